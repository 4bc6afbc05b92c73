/*
 * Computes MD5 digests of strings and renders them as lowercase hex through the hexDigits table.
 */
package com.jalmenix.opensdk.utils;

import java.security.MessageDigest;

public class MD5Util {
    /**
     * 16进制下数字到字符的映射数组
     */
    private final static String[] hexDigits = { "0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

    /**
     * Lowercase hex string of the given bytes.
     */
    private static String bytesToHex(byte[] b) {

        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Bytes are signed, so negatives are shifted into 0..255 first; -1 becomes 255, which
            // splits into 15 and 15 and yields "ff".
            int n = b[i];
            if (n < 0)
                n = 256 + n;
            int d1 = n / 16;
            int d2 = n % 16;
            resultSb.append(hexDigits[d1] + hexDigits[d2]);
        }
        return resultSb.toString();
    }


    private static String byteToHex(byte b) {
        int n = b;
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    /**
     * Returns the 32-character lowercase hex MD5 of origin, encoding the text with charsetName
     * when one is given.
     */
    public static String md5(String origin, String charsetName) {
        String resultString = null;
        try {
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Without a charset name the platform's default encodes the text.
            if (charsetName == null || "".equals(charsetName))
                resultString = bytesToHex(md.digest(resultString.getBytes()));
            else
                resultString = bytesToHex(md.digest(resultString.getBytes(charsetName)));
        } catch (Exception exception) {
        }
        return resultString;
    }

}
