package com.zaltaro.util;

import com.jalmenix.opensdk.utils.MD5Util;

/**
 * Digests the SDK signs its requests with.
 */
public class SecurityUtils {

    /** Lowercase hex MD5 of the text. */
    public static String getMD5Str(String text) {
        // The second argument names the charset the text is hashed in. None is given here.
        return MD5Util.md5(text, null);
    }
}
