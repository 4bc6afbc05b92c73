/*
 * Lets an app sign in and pay through a separate player app. The constructor caches the caller's
 * package name, app name and signature MD5. getCode, getAccessToken, getUserInfo and refreshToken
 * each build a URL and send it through OkHttpUtils, and each has its own callback class that
 * reports the outcome through BaseHandleMessage. XFLogin and XFPay first call isJalmenixAppSetUp.
 * If the player app is installed with a version code above 500400, they post an explicit Intent to
 * BaseHandleMessage; if not, they queue a download of the player app.
 */
package com.jalmenix.opensdk;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jalmenix.opensdk.utils.AppSigning;
import com.jalmenix.opensdk.utils.BaseHandleMessage;
import com.jalmenix.opensdk.utils.DownloadManagerUtil;
import com.jalmenix.opensdk.utils.OkHttpUtils;

import java.util.List;

public class XFLoginSdk {

    private Context context;
    private String clientId = "";
    private String clientSecret = "";
    /**
     * The constructor replaces this default of "1" with the value passed in, and it does the same
     * for clientId and clientSecret.
     */
    private String responseType = "1";
    private String scope;
    private String appSign;
    private String appPackage;
    private String appName;

    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Reads appPackage, appName and appSign once from the given context, and every later request
     * and intent reuses these cached values.
     */
    public XFLoginSdk(Context context, String clientId, String clientSecret, String responseType, String scope) {
        this.context = context;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.responseType = responseType;
        this.scope = scope;
        appPackage = context.getPackageName();
        appName = AppSigning.getAppName(context);
        appSign = AppSigning.getPackageSignatureMd5(context, appPackage);
    }

    /**
     * Builds the authorize URL from userId, the client credentials, the package, the signature,
     * the response type and randomCode. The answer arrives later as OPENSDK_GET_CODE or
     * OPENSDK_GET_CODE_ERROR.
     */
    public void getCode(String userId,String randomCode) {
        String url = AppSigning.buildAuthorizeUrl(
                userId, clientId, clientSecret, appPackage, appSign, responseType, randomCode);

        OkHttpUtils.doGet(url, new GetCodeCallback(this));
    }

    public void getAccessToken(String code) {
        String url = AppSigning.buildAccessTokenUrl(
                code, clientId, clientSecret, appPackage, appSign);

        // All parameters travel in the URL query, so the POST sends an empty body.
        OkHttpUtils.doPost(url, "", new GetAccessTokenCallback(this));
    }

    public void getUserInfo(String accessToken, String userId) {
        // USER_INFO_URL already ends in "access_token=", so the token becomes that value and
        // userId follows as a second parameter; e.g. token abc and user 7 give
        // ...getInfo?access_token=abc&userId=7.
        String url = Constants.USER_INFO_URL + accessToken + "&userId=" + userId;
        OkHttpUtils.doGet(url, new GetUserInfoCallback(this));
    }

    public void refreshToken(String refreshToken) {
        // REFRESH_TOKEN_URL ends in "?", so refresh_token becomes the first query parameter.
        String url = Constants.REFRESH_TOKEN_URL + "refresh_token=" + refreshToken;

        OkHttpUtils.doPost(url, "", new RefreshTokenCallback(this));
    }

    private void downloadJalmenixApp(){
        // XFLogin and XFPay reach this when isJalmenixAppSetUp returns false.
        DownloadManagerUtil util = new DownloadManagerUtil(context);
        util.enqueueDownload("https://index.mediavendor.example:9000/player_sdk_app.apk", "视频播放器", "正在下载...");
    }


    /** Check if it's an old version of the player app. */
    private static boolean isOldVersionInstalled(String packageName, Context context) {
        int VERSION = 500400;
        boolean isOld = false;
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            final String appPackage = pinfo.get(i).packageName;
            final int appVersionCode = pinfo.get(i).versionCode;
            if (appPackage.equalsIgnoreCase(packageName)) {
                // The limit includes 500400 itself: version code 500400 counts as old, while
                // 500401 does not. The loop stops at the first old entry that matches.
                if (appVersionCode <= VERSION) {
                    isOld = true;
                    break;
                }
            }
        }
        return isOld;
    }

    /** Check whether a current version of the player app has been installed. */
    public boolean isJalmenixAppSetUp() {
        boolean setUp = false;
        // Both conditions must hold: the package is installed, and no installed entry named
        // Constants.JALMENIX_PACKAGE, compared without case, has version code 500400 or lower.
        // E.g. 500401 gives true, while 500400 or a missing app gives false.
        boolean isXfaInstalled = AppSigning.isPackageInstalled(Constants.JALMENIX_PACKAGE, context);

        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        boolean isOld = false;
        for (int i = 0; i < pinfo.size(); ++i) {
            String appPackage = pinfo.get(i).packageName;
            int appVersionCode = pinfo.get(i).versionCode;
            if (appPackage.equalsIgnoreCase(Constants.JALMENIX_PACKAGE)) {
                if (appVersionCode <= 500400){
                    isOld = true;
                    break;
                }
            }
        }

        if (isXfaInstalled && !isOld) {
            setUp = true;
        }
        return setUp;
    }


    public void XFLogin() {
        if (isJalmenixAppSetUp()) {
            //The authorization page is opened only when the player app is installed and up to date.
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(
                    Constants.JALMENIX_PACKAGE,
                    Constants.AUTHORIZE_ACTIVITY);
            Bundle bundle = new Bundle();
            // The signature is computed again here instead of read from appSign, and both come
            // from the same call on appPackage.
            String sign = AppSigning.getPackageSignatureMd5(context, appPackage);
            bundle.putString("APP_NAME", appName);
            bundle.putString("APP_PACKAGE", appPackage);
            bundle.putString("APP_SIGN", sign);
            bundle.putString("CLIENT_ID", clientId);
            bundle.putString("SECRET_ID", clientSecret);
            bundle.putString("SCOPE", scope);
            intent.putExtras(bundle);
            intent.setComponent(componentName);
            // The intent is not started here. It goes to BaseHandleMessage under
            // OPENSDK_XFLOGINACTIVITY, carrying the app's identity, client credentials and scope.
            BaseHandleMessage.getInstance().setHandlerMessage(Constants.OPENSDK_XFLOGINACTIVITY, intent);
        } else {
            //Player app missing or outdated: download it.
            downloadJalmenixApp();
        }
    }


    /**
     * Passes sign on unchanged and uses the appSign cached by the constructor. The result is
     * either an intent for PAY_ACTIVITY posted under OPENSDK_XF_PAY_ACTIVITY, or a download of the
     * player app.
     */
    public void XFPay(String userId, String orderId, String outTradeNo, String xfCoin, String body, String notifyUrl, String sign) {
        if (isJalmenixAppSetUp()) {
            //The payment page is opened only when the player app is installed and up to date.
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(
                    Constants.JALMENIX_PACKAGE,
                    Constants.PAY_ACTIVITY);
            Bundle bundle = new Bundle();
            bundle.putString("APP_PACKAGE", appPackage);
            bundle.putString("APP_SIGN", appSign);
            bundle.putString("OUT_TRADE_NO", outTradeNo);
            bundle.putString("CLIENT_ID", orderId);
            bundle.putString("BODY", body);
            bundle.putString("SCOPE", scope);
            bundle.putString("USERID", userId);
            bundle.putString("XFCOIN", xfCoin);
            bundle.putString("NOTIFY_URL", notifyUrl);
            bundle.putString("SIGN", sign);
            intent.putExtras(bundle);
            intent.setComponent(componentName);
            BaseHandleMessage.getInstance().setHandlerMessage(Constants.OPENSDK_XF_PAY_ACTIVITY, intent);
        } else {
            //Player app missing or outdated: download it.
            downloadJalmenixApp();
        }
    }

}
