/*
 * Holds string, byte and encryption helpers: a random string, UTF-8 conversion and DES-CBC
 * encryption. getUTF8Bytes never returns null, and getUTF8String returns an empty string for null
 * input or a failed decode.
 */
package com.zaltaro.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Utils {
	private static final String ENCODING_UTF8 = "UTF-8";
	public static final String LK_DES_KEY = "XXXXXXXX";

	public static String getRandomStr(int radix) {
		SecureRandom random = new SecureRandom();
		// 130 random non-negative bits are printed in the given radix; radix 32 gives at most 26
		// characters, and fewer when leading digits are zero.
		return new BigInteger(130, random).toString(radix);
	}

	// 返回 UTF8 编码 byte[]
	public static byte[] getUTF8Bytes(String string) {
		byte[] bs = null;
		if (string == null)
			bs = new byte[0];
		else {
			try {
				bs = string.getBytes(ENCODING_UTF8);
			} catch (UnsupportedEncodingException e) {
				try {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(bos);
					dos.writeUTF(string);
					byte[] jdata = bos.toByteArray();
					bos.close();
					dos.close();
					// 去掉 writeUTF 写入的2字节长度前缀
					bs = new byte[jdata.length - 2];
					System.arraycopy(jdata, 2, bs, 0, bs.length);
				} catch (IOException ioe) {
					bs = new byte[0];
				}
			}
		}
		return bs;
	}

	// 返回 UTF8 字符串
	public static String getUTF8String(byte[] b) {
		return b == null ? "" : getUTF8String(b, 0, b.length);
	}

	// 返回 UTF8 字符串
	public static String getUTF8String(byte[] b, int start, int length) {
		String s = "";
		try {
			// An out-of-range start or length throws, since only the encoding exception is caught.
			s = b == null ? "" : new String(b, start, length, ENCODING_UTF8);
		} catch (UnsupportedEncodingException e) {
		}
		return s;
	}

	// 字符串==》DES加密==》返回加密后的字节数组
	public static byte[] DES_Encrypt(String message,String key) throws Exception {
		// Only the first eight characters of key are used; a shorter key throws.
		DESKeySpec desKeySpec = new DESKeySpec(key.substring(0, 8).getBytes(ENCODING_UTF8));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

		IvParameterSpec ips = new IvParameterSpec(iv);
		// PKCS5 padding rounds the output up to the next multiple of 8 bytes: a 5-byte message
		// gives 8 and an 8-byte message gives 16.
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, ips);
		return cipher.doFinal(message.getBytes(ENCODING_UTF8));
	}

	/**
	 * Every call uses this same eight-byte IV, so decryption needs the same bytes.
	 */
	private static byte[] iv = { 0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF };

}
