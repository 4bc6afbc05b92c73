package com.seltedor;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The build's settings, kept as meta-data in the manifest: the app's id and key, its WeChat, QQ
 * and XF ids, and the SDK's name.
 */
public class PackageInfos {

    /**
     * setActivity must run before any getter, as every lookup goes through it.
     */
    private static Activity activity;

    public static void setActivity(Activity act) {
        activity = act;
    }

    /** The meta-data value as text; "" when the manifest has none. */
    private static String meta(String key) {
        try {
            // Read on every call; nothing is cached.
            Bundle meta = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            // Manifest values that look like numbers come back as numbers, so String.valueOf turns
            // them back to text, e.g. 12345 reads as "12345".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package reads the same as a missing key.
            return "";
        }
    }

    public static String getAppID() {
        return meta("APP_ID");
    }

    public static String getAppKey() {
        return meta("APP_KEY");
    }

    public static String getWechatAppID() {
        return meta("WECHAT_APP_ID");
    }

    public static String getWechatAppSecret() {
        return meta("WECHAT_APP_SECRET");
    }

    public static String getWechatMchId() {
        return meta("WECHAT_MCH_ID");
    }

    public static String getQQAppID() {
        return meta("QQ_APP_ID");
    }

    public static String getQQAppKey() {
        return meta("QQ_APP_KEY");
    }

    public static String getXFAppID() {
        return meta("XF_APP_ID");
    }

    public static String getXFAppKey() {
        return meta("XF_APP_KEY");
    }

    public static String getSDK_NAME() {
        return meta("SDK_NAME");
    }
}
