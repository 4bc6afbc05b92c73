/*
 * Stand-in for the QQ open SDK's user info call (a sign-in service; the QQ SDK is not served):
 * answers the profile of the signed-in stand-in account on the main thread, or an error when no
 * one is signed in.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String openId = token.getOpenId();
                if (openId == null || token.getAccessToken() == null) {
                    listener.onError(new UiError(100030, "not signed in", null));
                    return;
                }
                String figure = "https://qzapp.qlogo.cn/qzapp/" + token.getAppId() + "/" + openId;
                try {
                    listener.onComplete(new JSONObject()
                            .put("ret", 0).put("msg", "")
                            .put("nickname", "QQ user " + openId.substring(0, 6))
                            .put("gender", openId.charAt(0) % 2 == 0 ? "男" : "女")
                            .put("figureurl", figure + "/30").put("figureurl_1", figure + "/50")
                            .put("figureurl_2", figure + "/100").put("figureurl_qq_1", figure + "/40")
                            .put("figureurl_qq_2", figure + "/100")
                            .put("is_yellow_year_vip", "0").put("yellow_vip_level", "0")
                            .put("vip", "0").put("level", "0"));
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                }
            }
        });
    }
}
