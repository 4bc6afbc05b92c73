/*
 * Lazily created singleton that checks an app name against a signature string, with a helper that
 * sums characters weighted by length.
 */
package com.tencent.map.b;

/**
 * 签名逻辑的验证器
 */
public final class a {
	
	private static a a = null;
	
	private a() {
	}
	
	/**
	 * synchronized, so first calls on several threads at once still create only one instance.
	 */
	public static synchronized a a() {
		if (a == null) {
			a = new a();
		}
		return a;
	}
	
	// Length-weighted checksum over the characters, used by the nested verifier.
	private int a(String text) {
		int length = text.length();
		int sum = 0;
		for (int index = 0; index < length; index++) {
			sum = i.a(text.charAt(index)) + sum;
		}
		// Addition binds tighter than XOR, so this is (length * 129) ^ sum; e.g. a 3-character
		// text gives 387 ^ sum.
		return (length << 7) + length ^ sum;
	}
	
	/**
	 * Runs a table-driven CRC over characters 0 to 26 only once the three checks before it pass.
	 * Characters 27 and 28 must then match i.a at crc & 31 and at (crc >> 5) & 31.
	 */
	public final boolean a(String appName, String signature) {
		boolean result = false;
		if (i.a(appName) && i.b(signature)
				&& new a$1(this, (byte) 0).
					a(appName, signature)) {
			int crc = 0;
			for (int index = 0; index < 27; index++) {
				crc = (crc >> 8 & 0xff) 
						^ i.b[(crc ^ i.a(signature.charAt(index))) & 0xff];
			}
			if (signature.charAt(27) == i.a.charAt(crc & 0x001f) 
					&& signature.charAt(28) == i.a.charAt(crc >> 5 & 0x001f)) {
				result = true;
			}
		}
		return result;
	}
}
