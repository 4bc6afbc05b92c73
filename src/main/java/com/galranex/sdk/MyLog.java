/*
 * Forwards debug and info lines straight to android.util.Log under the caller's tag.
 */
package com.galranex.sdk;

import android.util.Log;

/**
 * The voice SDK's log.
 */
public class MyLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
