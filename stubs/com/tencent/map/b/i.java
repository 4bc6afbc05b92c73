/*
 * Stand-in for a helper of the Tencent map SDK's key check (a third-party fragment):
 * the character values, the key alphabet and the checksum table that a.a(appName, signature) uses.
 */
package com.tencent.map.b;

final class i {

    /** The 32 characters a key's check characters are drawn from. */
    static final String a = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    /** The table of the key's checksum (CRC-16/ARC's polynomial, reflected). */
    static final int[] b = new int[256];

    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int bit = 0; bit < 8; bit++) {
                c = (c & 1) != 0 ? (c >>> 1) ^ 0xA001 : c >>> 1;
            }
            b[n] = c;
        }
    }

    private i() {
    }

    /** The value of a key or name character. */
    static int a(char c) {
        return c & 0xffff;
    }

    /** An app name is checked when it has text. */
    static boolean a(String appName) {
        return appName != null && appName.trim().length() > 0;
    }

    /** A key has 29 characters or more, each from the key alphabet. */
    static boolean b(String signature) {
        if (signature == null || signature.length() < 29) {
            return false;
        }
        for (int index = 0; index < signature.length(); index++) {
            if (a.indexOf(signature.charAt(index)) < 0) {
                return false;
            }
        }
        return true;
    }
}
