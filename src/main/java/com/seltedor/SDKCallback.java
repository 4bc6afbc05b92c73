package com.seltedor;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.ScriptSide;

import java.util.HashMap;
import java.util.Map;

/**
 * The bridge between the game's scripts and Java: the scripts' platform calls are dispatched by
 * name to the handlers in androidPCFs, and replies go back to script callbacks by their ids.
 */
public class SDKCallback {

    /** The meta-data the build's channel is read from. */
    static final String CHANNEL_META = "CHANNEL";

    public interface AndroidPlatformCall {
        PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes,
                double[] paramDoubles, String[] paramStrings);
    }

    public interface PackageInfoProvider {
        Cocos2dxActivity getMainActivity();
    }

    /**
     * A plain HashMap, not synchronized: fill it before the scripts call in, or on their thread.
     */
    public static final Map<String, AndroidPlatformCall> androidPCFs = new HashMap<String, AndroidPlatformCall>();

    /** Run when the scripts drop all their callbacks. */
    public static Runnable onClearAllCallbacks;

    private static PackageInfoProvider pkgInfoProvider;

    public static void setPkgInfoProvider(PackageInfoProvider provider) {
        pkgInfoProvider = provider;
    }

    /** True while no handler is registered yet. */
    public static boolean checkAndroidPCFsInited() {
        return androidPCFs.isEmpty();
    }

    /** The scripts dropped all their callbacks. */
    public static void clearAllCallbacks() {
        if (onClearAllCallbacks != null) {
            onClearAllCallbacks.run();
        }
    }

    public static PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes,
            double[] paramDoubles, String[] paramStrings) {
        // An unknown name answers code 0 rather than throwing.
        AndroidPlatformCall call = androidPCFs.get(func);
        if (call == null) {
            return new PlatformCallResult(0);
        }
        // func is passed on, so one handler can serve several names.
        return call.platformCall(func, callbackid, paramNum, paramTypes, paramDoubles, paramStrings);
    }

    public static boolean platformSupports(String func) {
        return androidPCFs.containsKey(func);
    }

    /** Sends a reply to the script callback of that id; id 0 means no script waits. */
    public static void nativePlatformCallback(long callbackId, boolean once, int paramNum, int[] paramTypes,
            double[] paramDoubles, String[] paramStrings) {
        if (callbackId == 0) {
            return;
        }
        ScriptSide.receive(callbackId, once, paramNum, paramTypes, paramDoubles, paramStrings);
    }

    /** Tells the scripts the main activity's orientation. */
    public static void reportOrientation() {
        // With no provider or no activity the orientation is left as it was.
        if (pkgInfoProvider != null && pkgInfoProvider.getMainActivity() != null) {
            int orientation = pkgInfoProvider.getMainActivity().getResources().getConfiguration().orientation;
            // Anything other than landscape, square or undefined included, reports portrait.
            ScriptSide.orientation = orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
        }
    }

    /** The channel the manifest's meta-data names, or null when it names none. */
    public static String getChannelFromMeta(Activity activity) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = activity.getPackageManager()
                .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
        Bundle meta = info.metaData;
        Object channel = meta == null ? null : meta.get(CHANNEL_META);
        // A numeric channel comes back as text.
        return channel == null ? null : String.valueOf(channel);
    }
}
