package com.seltedor.lkpaysdk.utils;

import com.jalmenix.opensdk.utils.MD5Util;

/** The digest pay requests are signed with. */
public class MD5 {
	/** Lowercase hex MD5 of the text. */
	public static String getMD5Str(String text) {
		return MD5Util.md5(text, null);
	}
}
