/*
 * Runs a WeChat OAuth login in three asynchronous stages and reports one LoginResult to a
 * listener. start() loads the app id and secret from AppConfig, registers a local broadcast
 * receiver, then asks the WeChat app for an auth code. The code comes back as a local broadcast
 * sent through sendWeChatAuthBroadcast, and is exchanged over HTTP first for an access token and
 * then for the user's profile. The token, openid and profile fields are instance state written by
 * those HTTP callbacks and read when the final result is built. Each reported outcome goes through
 * callback(), which unregisters the receiver before notifying the listener.
 */
package com.zaltaro.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.zaltaro.common.AppConfig;
import com.zaltaro.util.Utils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：微信登录，内部类
 */
class WeChatLogin {

    /**
     * Used for AppConfig, for creating the WeChat API object and for reaching the
     * LocalBroadcastManager on registration, unregistration and broadcast.
     */
    private Context context;
    private String wxAppId;
    private String wxAppSecret;
    /**
     * Created anew by regToWX on every start(), replacing any earlier instance.
     */
    private IWXAPI wxApi;
    /**
     * Non-null only between registerWeChatAuthReceiver and callback(); the null state is what
     * makes registering and unregistering each happen at most once per flow.
     */
    private WeChatAuthReceiver mWeChatAuthReceiver;
    /**
     * May be null, in which case callback() still unregisters but the result is dropped.
     */
    private LoginListener mWeChatLoginListener;

    //userinfo
    private String wxToken;
    /**
     * Set first from the token reply, then overwritten by the openid in the profile reply.
     */
    private String wxOpenid;
    private String wxUnionid;
    private String wxNickname;
    private String wxSex;
    private String wxProvince;
    private String wxCity;
    private String wxCountry;
    private String wxHeadimgurl;

    /**
     * Only stores the context; nothing is read from it until start().
     */
    WeChatLogin(Context context){
        this.context = context;
    }

    /**
     * Read at report time, so it can be set any time before the flow ends.
     */
    void setListener(LoginListener listener) {
        this.mWeChatLoginListener = listener;
    }

    /**
     * Credentials must load before regToWX, which uses wxAppId. The receiver is registered before
     * the auth request because the answer arrives later as a broadcast. If wxAuth fails at once,
     * callback() unregisters the receiver that was just registered.
     */
    void start(){
        initData();
        registerWeChatAuthReceiver();
        startAuth();
    }

    private void initData(){
        wxAppId = AppConfig.get(context).getWxAppId();
        wxAppSecret = AppConfig.get(context).getWxAppSecret();
    }

    private void startAuth(){
        regToWX();
        wxAuth();
    }

    /**
     * 微信初始化
     */
    private void regToWX() {
        wxApi = WXAPIFactory.createWXAPI(context, wxAppId, true); //初始化微信api
        wxApi.registerApp(wxAppId); //注册到微信
    }

    /**
     * 微信授权登录
     */
    private void wxAuth() {
        // Build here is the WeChat SDK's class, not Android's, so the installed app's supported
        // API level is compared with the SDK's own level.
        if (wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= Build.SDK_INT) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The "" + concatenation turns what getRandomStr returns into the request's state
            // string.
            req.state = "" + Utils.getRandomStr(16);
            wxApi.sendReq(req);
        }
        else {
            // Code 1 is the generic failure code used throughout this class; 0 marks success.
            LoginResult result = new LoginResult(1, "wechat not install or not support");
            callback(result);
        }
    }


    /**
     * 获取微信token
     * 微信授权界面返回的是一个code
     * 用这个code去获取token
     * @param code
     */
    private void startGetTokenByCode(String code){
        // Assigned only inside the try; the catch returns, so it is definitely set before the
        // request is built.
        String wholeUrl;
        try {
            String url = "https://api.weixin.qq.com/sns/oauth2/access_token";
            // Each value is URL-encoded so characters such as & or = cannot break the query
            // string; UTF-8 is a charset every Java platform must support.
            String appId = URLEncoder.encode(wxAppId, "utf-8");
            String secret = URLEncoder.encode(wxAppSecret, "utf-8");
            String encodedCode = URLEncoder.encode(code, "utf-8");
            String grantType = URLEncoder.encode("authorization_code", "utf-8");
            wholeUrl = url + "?appid=" + appId + "&secret=" + secret + "&code=" + encodedCode + "&grant_type=" + grantType;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LoginResult result = new LoginResult(1, "wechat get token , encoding error");
            callback(result);
            return;
        }

        // The request runs asynchronously: the method returns at once and the outcome arrives in
        // one of the two callbacks.
        OkHttpUtils
                .get()
                .url(wholeUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("appsdk", "startGetTokenByCode , error = " + e.getMessage());
                        LoginResult result = new LoginResult(1, "wechat get token , http error");
                        callback(result);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        // the response carries the access token, so it is not logged
                        Log.d("appsdk", "startGetTokenByCode , response received");
                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply without access_token or openid makes getString throw, so
                            // such a reply is reported as a json error.
                            wxToken = jsonObject.getString("access_token");
                            wxOpenid = jsonObject.getString("openid");
                            // The token stays in wxToken because the final result needs it after
                            // the second request.
                            startGetUserInfo(wxToken , wxOpenid);
                        }
                        catch(JSONException e){
                            e.printStackTrace();
                            LoginResult result = new LoginResult(1, "wechat get token , json error");
                            callback(result);
                        }
                    }
                });
    }


    /**
     * 获取微信用户信息
     * @param accessToken
     * @param openid
     */
    private void startGetUserInfo(String accessToken, String openid){
        String wholeUrl;
        try {
            String url = "https://api.weixin.qq.com/sns/userinfo";
            String token = URLEncoder.encode(accessToken, "utf-8");
            String openId = URLEncoder.encode(openid, "utf-8");
            wholeUrl = url + "?access_token=" + token + "&openid=" + openId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LoginResult result = new LoginResult(1, "wechat get userInfo , encoding error");
            callback(result);
            return;
        }

        OkHttpUtils
                .get()
                .url(wholeUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("appsdk", "startGetTokenByCode , error = " + e.getMessage());
                        LoginResult result = new LoginResult(1, "wechat get userInfo , http error");
                        callback(result);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("appsdk", "startGetUserInfo , response = " + response);
                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            // The profile's openid replaces the one from the token reply.
                            wxOpenid = jsonObject.getString("openid");
                            wxNickname = jsonObject.getString("nickname");
                            // sex is read as a number and stored as its decimal text, for example
                            // 1 becomes "1".
                            wxSex = "" + jsonObject.getInt("sex");
                            wxProvince = jsonObject.getString("province");
                            wxCity = jsonObject.getString("city");
                            wxCountry = jsonObject.getString("country");
                            wxHeadimgurl = jsonObject.getString("headimgurl");
                            // Only an app bound to an open-platform account gets a unionid; else
                            // the user is known by the openid.
                            wxUnionid = jsonObject.optString("unionid", wxOpenid);

                            // Code 0 with an empty message marks success.
                            LoginResult mLoginResult = new LoginResult();
                            mLoginResult.setWXLoginResult(0,"",wxNickname,wxHeadimgurl,wxSex,
                                    wxToken,wxOpenid,wxUnionid,wxProvince,wxCity,wxCountry);
                            callback(mLoginResult);
                        }
                        catch(JSONException e){
                            e.printStackTrace();
                            LoginResult result = new LoginResult(1, "wechat get userInfo , json error");
                            callback(result);
                        }
                    }
                });
    }


    /**
     * An inner class, so onReceive can call the enclosing instance's startGetTokenByCode and
     * callback.
     */
    class WeChatAuthReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("appsdk", "WeChatAuthReceiver");
            // A broadcast without errCode defaults to -2 and so falls into the final branch.
            int errcode = intent.getIntExtra("errCode", -2);
            String code = intent.getStringExtra("code");
            Log.d("appsdk", "WeChatAuthReceiver errcode=" + errcode + ",code=" + code);
            // Mapping: 0 starts the token exchange, -4 is reported as a refusal, and any other
            // value, the -2 default included, as a cancel.
            if (errcode == 0) {
                startGetTokenByCode(code);
            }
            else if (errcode == -4) {
                LoginResult result = new LoginResult(1, "user refuse auth");
                callback(result);

            }
            else {
                LoginResult result = new LoginResult(1, "user cancel");
                callback(result);
            }
        }
    }

    /**
     * The null check stops a second start() during a pending flow from registering a second
     * receiver.
     */
    private void registerWeChatAuthReceiver(){
        if (mWeChatAuthReceiver == null) {
            mWeChatAuthReceiver = new WeChatAuthReceiver();
            IntentFilter filter = new IntentFilter();
            // Must match the action used in sendWeChatAuthBroadcast exactly, or the auth answer
            // never arrives.
            filter.addAction("android.intent.action.WeChatAuth");
            LocalBroadcastManager.getInstance(context).registerReceiver(mWeChatAuthReceiver, filter);
        }
    }

    /**
     * Clearing the field lets a later start() register a fresh receiver.
     */
    private void unregisterWeChatAuthReceiver(){
        if (mWeChatAuthReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mWeChatAuthReceiver);
            mWeChatAuthReceiver = null;
        }
    }

    /**
     * Static so code holding no WeChatLogin instance can deliver the auth answer; local broadcasts
     * stay inside this process.
     */
    static void sendWeChatAuthBroadcast(Context c, int errCode, String code){
        Intent intent = new Intent("android.intent.action.WeChatAuth");
        intent.putExtra("code", code);
        intent.putExtra("errCode", errCode);
        LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
    }

    /**
     * Unregistering first means a later auth broadcast cannot start another token exchange after a
     * result has been reported.
     */
    private void callback(LoginResult result){
        Log.d("appsdk", "weixin login callback ");
        unregisterWeChatAuthReceiver();
        if(mWeChatLoginListener != null){
            mWeChatLoginListener.onResult(result);
        }
    }
}
