/*
 * Holds the app's settings as one process-wide instance that caches each value in a field and
 * writes it through to an AppSharedPreferences store named app_params. Callers fill a ConfigParams
 * and pass it to config, which forwards only non-empty entries to the matching setters, so an
 * empty entry leaves an earlier value in place. Each getter returns the cached field and, when
 * that is empty, reloads it from the store, so a stored value is served even if it was never set
 * in this process. openVoucherashx and the key map are the exceptions and live only in memory.
 */
package com.zaltaro.common;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {

    /**
     * Name of the preferences store given to AppSharedPreferences; the constants after it are the
     * keys under which each setting is stored there.
     */
    public static final String APP_PARAMS = "app_params";
    public static final String APPID = "appId";
    public static final String APPKEY = "appKey";
    public static final String SPREADER = "spreader";
    public static final String IS_TEST = "is_test";
    public static final String TOKEN = "lk_token";
    public static final String GAME_NAME = "game_name";
    public static final String WX_APPID = "weixin_appid";
    public static final String WX_APPSECRET = "weixin_appsecret";
    public static final String WX_APPKEY = "weixin_appkey";
    public static final String WX_APPMCHID = "weixin_app_mch_id";
    public static final String QQ_APPID = "qq_appid";
    public static final String QQ_APPKEY = "qq_appkey";
    public static final String XF_APPID = "xf_appid";
    public static final String XF_APPKEY = "xf_appkey";

    private Context appContext;
    private String appId;
    private String appKey;
    private String spreader;
    /**
     * Held only in memory: its setter never writes to the store, and its getter turns null into an
     * empty string.
     */
    private String openVoucherashx;
    private String token;
    /**
     * Set from the stored text in the constructor and refreshed from the store by isTest() on
     * every call.
     */
    private boolean isTest;
    private String gameName;

    private String wxAppId;
    private String wxAppSecret;
    private String wxAppkey;
    private String wxAppMchId;
    private String qqAppId;
    private String qqAppKey;
    private String xfAppId;
    private String xfAppKey;
    /**
     * Cache for getAppIdOrAppKey; keys are caller-chosen strings, and only non-empty values are
     * kept in it.
     */
    private Map<String, String> appIdAndAppKeyMap;
    private AppSharedPreferences mAppSharedPreferences;

    private static volatile AppConfig singleton = null;

    private AppConfig(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an Activity.
        appContext = context.getApplicationContext();
        mAppSharedPreferences = new AppSharedPreferences(appContext, APP_PARAMS);
        appIdAndAppKeyMap = new HashMap<>();
        try {
            // A missing or empty stored flag parses to false, as does any text other than true in
            // any letter case.
            isTest = Boolean.parseBoolean(mAppSharedPreferences.getString(IS_TEST, ""));
        }catch (Exception e){
            isTest = false;
        }
    }

    /**
     * Lazy singleton; the context is used only on first creation and ignored afterwards. The check
     * is synchronized, so threads racing on the first call share one instance.
     */
    public static synchronized AppConfig get(Context context) {
        if (singleton == null) {
            singleton = new AppConfig(context);
        }

        return singleton;
    }

    /**
     * Used by config and setAppIdOrAppKey so that null or empty input never overwrites a value.
     */
    private boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Applies a batch of settings: each null or empty field is skipped and keeps its current
     * value, and every other field goes through its setter, which also writes it to the store. A
     * null params throws NullPointerException at the first field access.
     */
    public void config(ConfigParams params) {

        if(!isNullOrEmpty(params.appId)) {
            setAppId(params.appId);
        }
        if(!isNullOrEmpty(params.appKey)) {
            setAppKey(params.appKey);
        }
        if(!isNullOrEmpty(params.spreader)) {
            setSpreader(params.spreader);
        }
        if(!isNullOrEmpty(params.openVoucherashx)) {
            setOpenVoucherashx(params.openVoucherashx);
        }
        // Only the exact lowercase string true turns test mode on; for example "TRUE" or "1" both
        // store false, while an empty isTest leaves the flag untouched.
        if(!isNullOrEmpty(params.isTest)) {
            if(params.isTest.equals("true")) {
                setTest(true);
            }else{
                setTest(false);
            }
        }
        if(!isNullOrEmpty(params.gameName)) {
            setGameName(params.gameName);
        }
        if(!isNullOrEmpty(params.wxAppId)) {
            setWxAppId(params.wxAppId);
        }
        if(!isNullOrEmpty(params.wxAppSecret)) {
            setWxAppSecret(params.wxAppSecret);
        }
        if(!isNullOrEmpty(params.wxAppkey)) {
            setWxAppKey(params.wxAppkey);
        }
        if(!isNullOrEmpty(params.wxAppMchId)) {
            setWxAppMchId(params.wxAppMchId);
        }
        if(!isNullOrEmpty(params.qqAppId)) {
            setQQAppId(params.qqAppId);
        }
        if(!isNullOrEmpty(params.qqAppKey)) {
            setQQAppKey(params.qqAppKey);
        }
        if(!isNullOrEmpty(params.xfAppId)) {
            setXFAppId(params.xfAppId);
        }
        if(!isNullOrEmpty(params.xfAppKey)) {
            setXFAppKey(params.xfAppKey);
        }
    }

    /**
     * Lazy read shared by each getter below that uses TextUtils.isEmpty: a null or empty field is
     * reloaded from the store, with "" as the default, so a value that is empty in the store is
     * looked up again on every call.
     */
    public synchronized String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = mAppSharedPreferences.getString(TOKEN, "");
        }
        return token;
    }

    /**
     * Updates the field and the store together; every setter below follows the same write-through
     * except setOpenVoucherashx.
     */
    public synchronized void setToken(String token) {
        this.token = token;
        mAppSharedPreferences.setString(TOKEN, token);
    }

    public synchronized String getAppId() {
        if (TextUtils.isEmpty(appId)) {
            appId = mAppSharedPreferences.getString(APPID, "");
        }
        return appId;
    }

    public synchronized void setAppId(String appId) {
        this.appId = appId;
        mAppSharedPreferences.setString(APPID, appId);
    }

    public synchronized String getAppKey() {
        if (TextUtils.isEmpty(appKey)) {
            appKey = mAppSharedPreferences.getString(APPKEY, "");
        }
        return appKey;
    }

    public synchronized void setAppKey(String appKey) {
        this.appKey = appKey;
        mAppSharedPreferences.setString(APPKEY, appKey);
    }

    public synchronized String getSpreader() {
        if (TextUtils.isEmpty(spreader)) {
            spreader = mAppSharedPreferences.getString(SPREADER, "");
        }
        return spreader;
    }

    public synchronized void setSpreader(String spreader) {
        this.spreader = spreader;
        mAppSharedPreferences.setString(SPREADER, spreader);
    }

    /**
     * Unlike the other getters it ignores the cached field and reads the store each time, then
     * caches the result; after setTest(true) the store holds "true" and this returns true.
     */
    public synchronized boolean isTest() {
        String tmpTest = mAppSharedPreferences.getString(IS_TEST, "");
        if (TextUtils.isEmpty(tmpTest)) {
            isTest = false;
        }else{
            isTest = Boolean.parseBoolean(tmpTest);
        }
        return isTest;
    }

    public synchronized void setTest(boolean isTest) {
        this.isTest = isTest;
        // Stored as the text true or false, the form that the constructor and isTest() parse back.
        mAppSharedPreferences.setString(IS_TEST, String.valueOf(isTest));
    }

    public synchronized String getOpenVoucherashx() {
        // Never returns null: an unset value becomes, and stays, the empty string.
        if (openVoucherashx == null){
            openVoucherashx = "";
        }
        return openVoucherashx;
    }

    public synchronized void setOpenVoucherashx(String openVoucherashx) {
        this.openVoucherashx = openVoucherashx;
    }

    public synchronized String getGameName() {
        if (TextUtils.isEmpty(gameName)) {
            gameName = mAppSharedPreferences.getString(GAME_NAME, "");
        }
        return gameName;
    }

    public synchronized void setGameName(String gameName) {
        this.gameName = gameName;
        mAppSharedPreferences.setString(GAME_NAME, gameName);
    }

    public synchronized String getWxAppId() {
        if (TextUtils.isEmpty(wxAppId)) {
            wxAppId = mAppSharedPreferences.getString(WX_APPID, "");
        }
        return wxAppId;
    }

    public synchronized void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
        mAppSharedPreferences.setString(WX_APPID, wxAppId);
    }

    public synchronized String getWxAppSecret() {
        if (TextUtils.isEmpty(wxAppSecret)) {
            wxAppSecret = mAppSharedPreferences.getString(WX_APPSECRET, "");
        }
        return wxAppSecret;
    }

    public synchronized void setWxAppSecret(String wxAppSecret) {
        this.wxAppSecret = wxAppSecret;
        mAppSharedPreferences.setString(WX_APPSECRET, wxAppSecret);
    }

    public synchronized String getWxAppKey() {
        if (TextUtils.isEmpty(wxAppkey)) {
            wxAppkey = mAppSharedPreferences.getString(WX_APPKEY, "");
        }
        return wxAppkey;
    }

    public synchronized void setWxAppKey(String wxAppKey) {
        this.wxAppkey = wxAppKey;
        mAppSharedPreferences.setString(WX_APPKEY, wxAppKey);
    }

    public synchronized String getWxAppMchId() {
        if (TextUtils.isEmpty(wxAppMchId)) {
            wxAppMchId = mAppSharedPreferences.getString(WX_APPMCHID, "");
        }
        return wxAppMchId;
    }

    public synchronized void setWxAppMchId(String wxAppMchId) {
        this.wxAppMchId = wxAppMchId;
        mAppSharedPreferences.setString(WX_APPMCHID, wxAppMchId);
    }

    public synchronized String getQQAppId() {
        if (TextUtils.isEmpty(qqAppId)) {
            qqAppId = mAppSharedPreferences.getString(QQ_APPID, "");
        }
        return qqAppId;
    }

    public synchronized void setQQAppId(String qqAppId) {
        this.qqAppId = qqAppId;
        mAppSharedPreferences.setString(QQ_APPID, qqAppId);
    }

    public synchronized String getQQAppKey() {
        if (TextUtils.isEmpty(qqAppKey)) {
            qqAppKey = mAppSharedPreferences.getString(QQ_APPKEY, "");
        }
        return qqAppKey;
    }

    public synchronized void setQQAppKey(String qqAppKey) {
        this.qqAppKey = qqAppKey;
        mAppSharedPreferences.setString(QQ_APPKEY, qqAppKey);
    }

    public synchronized String getXFAppId() {
        if (TextUtils.isEmpty(xfAppId)) {
            xfAppId = mAppSharedPreferences.getString(XF_APPID, "");
        }
        return xfAppId;
    }

    public synchronized void setXFAppId(String xfAppId) {
        this.xfAppId = xfAppId;
        mAppSharedPreferences.setString(XF_APPID, xfAppId);
    }

    public synchronized String getXFAppKey() {
        if (TextUtils.isEmpty(xfAppKey)) {
            xfAppKey = mAppSharedPreferences.getString(XF_APPKEY, "");
        }
        return xfAppKey;
    }

    public synchronized void setXFAppKey(String xfAppKey) {
        this.xfAppKey = xfAppKey;
        mAppSharedPreferences.setString(XF_APPKEY, xfAppKey);
    }

    /**
     * Looks up an arbitrary key first in the in-memory map, then in the store. A non-empty store
     * hit is cached and an empty one is not, so a key present only in the store is read from it
     * once and then served from the map, while a missing key is read from the store on every call.
     */
    public synchronized String getAppIdOrAppKey(String key) {
        String value = "";
        if(appIdAndAppKeyMap.containsKey(key)) {
            value = appIdAndAppKeyMap.get(key);
        }else{
            value = mAppSharedPreferences.getString(key, "");
            if(!TextUtils.isEmpty(value)) {
                appIdAndAppKeyMap.put(key, value);
            }
        }
        return value;
    }

    /**
     * Writes only to the in-memory map, not the store, and ignores null or empty keys and values,
     * so an entry cannot be cleared through this method.
     */
    public synchronized void setAppIdOrAppKey(String key, String value) {
        if(!isNullOrEmpty(key) && !isNullOrEmpty(value)) {
            appIdAndAppKeyMap.put(key, value);
        }
    }
}
