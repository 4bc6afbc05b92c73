/*
 * Stand-in for the QQ open SDK's entry point (a sign-in service; the QQ SDK is not served).
 * Without the QQ app, login signs in a stand-in account derived from the app id, and shares
 * complete. Every answer reaches its listener on the main thread, as the real SDK's do.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInServer;

public class Tencent {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        String appId = token.getAppId();
        if (appId == null || appId.isEmpty()) {
            deliverError(listener, new UiError(-5, "appid is empty", null));
            return;
        }
        try {
            String openId = StandInServer.derive(32, "qq-user", appId).toUpperCase();
            final JSONObject response = new JSONObject()
                    .put("ret", 0)
                    .put("openid", openId)
                    .put("access_token", StandInServer.derive(32, "qq-token", openId, scope).toUpperCase())
                    .put("pay_token", StandInServer.derive(32, "qq-pay", openId).toUpperCase())
                    .put("expires_in", 7776000)
                    .put("pf", "desktop_m_qq-10000144-android-2002-")
                    .put("pfkey", StandInServer.derive(32, "qq-pf", openId))
                    .put("msg", "");
            deliver(listener, response);
        } catch (JSONException e) {
            deliverError(listener, new UiError(-4, e.getMessage(), null));
        }
    }

    /** The stand-in answers its listeners directly, so no QQ result comes back through an activity. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    /**
     * Nothing is shared: the activity and every parameter but req_type are ignored and success is
     * answered at once, where the real SDK hands the share to QQ.
     */
    private void share(Bundle params, IUiListener listener) {
        try {
            deliver(listener, new JSONObject().put("ret", 0).put("req_type", params.getInt("req_type")));
        } catch (JSONException e) {
            deliverError(listener, new UiError(-4, e.getMessage(), null));
        }
    }

    static void deliver(final IUiListener listener, final Object response) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    static void deliverError(final IUiListener listener, final UiError error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
