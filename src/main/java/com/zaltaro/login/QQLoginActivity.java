/*
 * Runs a QQ sign-in inside a short-lived activity and reports one LoginResult to a static
 * LoginListener. onCreate builds a Tencent instance from the configured QQ app id and starts
 * login. The SDK's answer comes back through onActivityResult into BaseUiListener, which parses
 * the auth JSON into QQAuth, gives the token and openid to the Tencent instance and then calls
 * getUserInfo. The profile reply fills QQUserInfo and is merged with the stored QQAuth token and
 * openid into a success result. The success path, each failure path and a back-key press end in
 * callback, which notifies the listener, clears it and finishes the activity, so setListener must
 * be called before the activity starts.
 */
package com.zaltaro.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.zaltaro.common.AppConfig;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginActivity extends Activity {

    /**
     * Created in onCreate; login, getUserInfo and onActivityResult all use it, so none of them may
     * run before onCreate.
     */
    private Tencent mTencent;
    /**
     * Filled by BaseUiListener.onComplete; the profile success path reads access_token and openid
     * from it, so the auth step must finish before getUserInfo runs.
     */
    private QQAuth mQQAuth;
    private QQUserInfo mQQUserInfo;
    /**
     * Kept as a field because onActivityResult must hand the same listener that login registered
     * back to the SDK.
     */
    private IUiListener mIUiListener;

    private LoginResult mQQLoginResult;
    /**
     * Static so a caller can register it before the activity instance exists; callback clears it
     * after the first result, so each login needs a fresh setListener.
     */
    private static LoginListener mLoginListener;

    public static void setListener(LoginListener listener) {
        mLoginListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String qqAppId = AppConfig.get(this).getQQAppId();
        mTencent =  Tencent.createInstance(qqAppId, this.getApplicationContext());
        // Login starts on every onCreate, so a recreated activity restarts the whole flow.
        login();
    }

    /**
     * Holder for the auth reply, filled field by field in BaseUiListener.onComplete; only
     * access_token and openid reach the final result.
     */
    class QQAuth {
        int ret;
        String pay_token;
        String pf;
        int expires_in;
        String openid;
        String pfkey;
        String msg;
        String access_token;

        @Override
        public String toString() {
            return "QQAuth{" +
                    "ret=" + ret +
                    ", pay_token='" + pay_token + '\'' +
                    ", pf='" + pf + '\'' +
                    ", expires_in=" + expires_in +
                    ", openid='" + openid + '\'' +
                    ", pfkey='" + pfkey + '\'' +
                    ", msg='" + msg + '\'' +
                    ", access_token='" + access_token + '\'' +
                    '}';
        }
    }

    /**
     * Holder for the profile reply; only nickname, figureurl and gender are copied into the
     * LoginResult.
     */
    class QQUserInfo {
        String is_yellow_year_vip;
        int ret;
        String figureurl_qq_1;
        String figureurl_qq_2;
        String nickname;
        String yellow_vip_level;
        String msg;
        String figureurl_1;
        String vip;
        String level;
        String figureurl_2;
        String gender; //性别
        String figureurl; //头像

        @Override
        public String toString() {
            return "QQUserInfo{" +
                    "is_yellow_year_vip='" + is_yellow_year_vip + '\'' +
                    ", ret=" + ret +
                    ", figureurl_qq_1='" + figureurl_qq_1 + '\'' +
                    ", figureurl_qq_2='" + figureurl_qq_2 + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", yellow_vip_level='" + yellow_vip_level + '\'' +
                    ", msg='" + msg + '\'' +
                    ", figureurl_1='" + figureurl_1 + '\'' +
                    ", vip='" + vip + '\'' +
                    ", level='" + level + '\'' +
                    ", figureurl_2='" + figureurl_2 + '\'' +
                    ", gender='" + gender + '\'' +
                    ", figureurl='" + figureurl + '\'' +
                    '}';
        }
    }

    /**
     * The listener is stored before the SDK call so onActivityResult can route the login page's
     * result to it; "all" is the scope string handed to the SDK.
     */
    public void login() {
        //登錄的回調
        mIUiListener = new BaseUiListener();

        //all表示获取怕所有的权限
        mTencent.login(this, "all", mIUiListener);
    }

    public void getUserInfo()
    {
        // Built from the token the SDK now holds, which BaseUiListener set just before calling
        // this method.
        UserInfo mUserInfo = new UserInfo(getApplicationContext(), mTencent.getQQToken());
        mUserInfo.getUserInfo(new IUiListener() {

            @Override
            public void onComplete(Object response) {
                try {
                    JSONObject json = (JSONObject)response;
                    // getString and getInt throw JSONException when a key is missing, so one
                    // absent profile field turns the whole reply into the json error result
                    // instead of a partial profile.
                    mQQUserInfo = new QQUserInfo();
                    mQQUserInfo.is_yellow_year_vip = json.getString("is_yellow_year_vip");
                    mQQUserInfo.ret = json.getInt("ret");
                    mQQUserInfo.figureurl_qq_1 = json.getString("figureurl_qq_1");
                    mQQUserInfo.figureurl_qq_2 = json.getString("figureurl_qq_2");
                    mQQUserInfo.nickname = json.getString("nickname");
                    mQQUserInfo.yellow_vip_level = json.getString("yellow_vip_level");
                    mQQUserInfo.msg = json.getString("msg");
                    mQQUserInfo.figureurl_1 = json.getString("figureurl_1");
                    mQQUserInfo.vip = json.getString("vip");
                    mQQUserInfo.level = json.getString("level");
                    mQQUserInfo.figureurl_2 = json.getString("figureurl_2");
                    mQQUserInfo.gender = json.getString("gender");
                    mQQUserInfo.figureurl = json.getString("figureurl");

                    Log.d("QQLoginActivity", mQQUserInfo.toString());

                    mQQLoginResult = new LoginResult();
                    // Code 0 with an empty message marks success; the token and openid come from
                    // mQQAuth, which must already be filled.
                    mQQLoginResult.setQQLoginResult(0, "",
                            mQQUserInfo.nickname, mQQUserInfo.figureurl, mQQUserInfo.gender,
                            mQQAuth.access_token, mQQAuth.openid);

                    callback(mQQLoginResult);
                } catch (JSONException e) {
                    e.printStackTrace();

                    // Failures use code 1 with a message naming the step that failed, here the
                    // profile parse.
                    LoginResult mLoginResult = new LoginResult(1, "qq get userInfo json error");
                    callback(mLoginResult);
                }
            }

            @Override
            public void onCancel() {
                Log.d("QQLoginActivity", "UserInfo onCancel");

                LoginResult mLoginResult = new LoginResult(1, "qq get userInfo cancel ");
                callback(mLoginResult);
            }

            @Override
            public void onError(UiError error) {
                Log.d("QQLoginActivity", "UserInfo onError=" + error.errorCode + "," +
                        error.errorMessage + "," +
                        error.errorDetail);
                LoginResult mLoginResult = new LoginResult(1, "qq get userInfo error msg = " +error.errorMessage);
                callback(mLoginResult);
            }
        });
    }

    //构造一个IUiListener监听器
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

            // Every auth key is read with a throwing getter, so a missing key skips the rest and
            // falls through to the auth json error result below.
            JSONObject object = (JSONObject) response;
            mQQAuth = new QQAuth();

            try {
                //解析出openid与access_token等结果，并作为参数传入方法中
                mQQAuth.ret = object.getInt("ret");
                mQQAuth.pay_token = object.getString("pay_token");
                mQQAuth.pf = object.getString("pf");
                mQQAuth.expires_in = object.getInt("expires_in");
                mQQAuth.openid = object.getString("openid");
                mQQAuth.pfkey = object.getString("pfkey");
                mQQAuth.msg = object.getString("msg");
                mQQAuth.access_token = object.getString("access_token");
                Log.d("QQLoginActivity", "QQAuth ret=" + mQQAuth.ret + ", expires_in=" + mQQAuth.expires_in);

                // The SDK credentials are set only when token and openid are non-empty; expires_in
                // is passed as its decimal text, for example 3600 becomes "3600".
                if (!TextUtils.isEmpty(mQQAuth.access_token) && !TextUtils.isEmpty(mQQAuth.expires_in+"") && !TextUtils.isEmpty(mQQAuth.openid)){
                    mTencent.setAccessToken(mQQAuth.access_token,mQQAuth.expires_in+"");
                    mTencent.setOpenId(mQQAuth.openid);
                }

                // On success control passes to getUserInfo and returns here, so the error result
                // below is reached only after a JSONException.
                getUserInfo();
                return ;
            } catch(JSONException e) {
                e.printStackTrace();
            }

            LoginResult mLoginResult = new LoginResult(1, "qq auth json error");
            callback(mLoginResult);
        }

        @Override
        public void onCancel() {
            Log.d("QQLoginActivity", "QQAuth onCancel");

            LoginResult mLoginResult = new LoginResult(1, "qq auth cancel ");

            callback(mLoginResult);
        }

        @Override
        public void onError(UiError error) {
            Log.d("QQLoginActivity", "QQAuth onError=" + error.errorCode + "," +
                    error.errorMessage + "," +
                    error.errorDetail);

            LoginResult mLoginResult = new LoginResult(1, "qq auth error msg = " +error.errorMessage);

            callback(mLoginResult);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code of the QQ login page
        if (requestCode == 11101) {
            // Hands the login page's result to the SDK, which then calls onComplete, onCancel or
            // onError on the listener that login registered.
            Tencent.onActivityResultData(requestCode,resultCode,data,mIUiListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and reported as a user cancel; callback then finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LoginResult result = new LoginResult(1, "user cancel login");
            callback(result);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Being synchronized and clearing the static listener after notifying means one registration
     * receives at most one result, even if a back press and an SDK answer both arrive; later calls
     * only log. finish runs in every case.
     */
    private synchronized void callback(LoginResult result) {
        Log.d("appsdk", "qq login callback ");
        if (mLoginListener != null) {
            mLoginListener.onResult(result);
            mLoginListener = null;
        } else {
            Log.d("appsdk", "qq login listener not exist");
        }

        finish();
    }

}
