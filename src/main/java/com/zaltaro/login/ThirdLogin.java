/*
 * Sends a third-party account login to a remote login service over HTTP GET and reports a
 * LoginResult to an optional LoginListener. Three constructors fill the shared request fields and
 * read app id, app key and spreader from AppConfig; the first takes a unionid, the other two take
 * a user name and password. startIsBind queries the binding endpoint with the unionid, while start
 * calls the login endpoint with the credentials. Each builds a random nonce, signs the joined
 * fields with MD5, URL-encodes the parameters and branches on the reply's RetCode. Results arrive
 * asynchronously through callback, so setListener must run before either start method.
 */
package com.zaltaro.login;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zaltaro.common.AppConfig;
import com.zaltaro.util.SecurityUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.SecureRandom;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class ThirdLogin {

    private String userName;
    private String password;
    private int userType;
    private String partner;
    private Context context;
    private String nickname;
    private String headImgUrl;
    private String sex;
    private String phoneNumber;
    private String systemType;
    /**
     * Set from startIsBind's reply as the decimal text of the isBind integer.
     */
    private String isBind;
    private String unionid;
    /**
     * The first two constructors fill source from the spreader config value; the third takes it
     * from the caller.
     */
    private String source;

    private String lkAppId;
    private String lkAppKey;
    /**
     * uid and token are overwritten from each successful reply just before the success result is
     * built.
     */
    private String uid;
    private String token;
    private String spreader;

    /**
     * Optional; without it callback only logs.
     */
    private LoginListener listener;

    /**
     * Meant for startIsBind: userName and password stay null here, and start URL-encodes them,
     * which URLEncoder.encode does not accept for null.
     */
    ThirdLogin(Context context,String partner,String unionid,String phoneNumber,int userType,String nickname,String headImgUrl,String sex)
    {
        this.context = context;
        this.unionid =unionid;
        this.userType=userType;
        this.partner=partner;
        this.nickname=nickname;
        this.headImgUrl=headImgUrl;
        this.sex=sex;
        this.phoneNumber=phoneNumber;
        this.systemType="android";
        this.lkAppId = AppConfig.get(context).getAppId();
        this.lkAppKey = AppConfig.get(context).getAppKey();
        this.spreader =AppConfig.get(context).getSpreader();
        this.source = AppConfig.get(context).getSpreader();

    }
    /**
     * Same as the first constructor but with credentials and no unionid, so it fits start;
     * startIsBind would try to encode a null unionid.
     */
    ThirdLogin(Context context,String partner, String user, String password,String phoneNumber, int userType,String nickname,String headImgUrl,String sex) {
        this.context = context;
        this.userName = user;
        this.password = password;
        this.userType = userType;
        this.partner = partner;
        this.nickname=nickname;
        this.headImgUrl=headImgUrl;
        this.sex=sex;
        this.phoneNumber=phoneNumber;
        this.systemType="android";
        this.lkAppId = AppConfig.get(context).getAppId();
        this.lkAppKey = AppConfig.get(context).getAppKey();
        this.spreader =AppConfig.get(context).getSpreader();
        this.source = AppConfig.get(context).getSpreader();
    }

    /**
     * Profile fields default to empty strings so they encode and sign as empty text rather than
     * null.
     */
    ThirdLogin(Context context,String partner, String user, String password, int userType,String nickname,String source) {
        this.context = context;
        this.userName = user;
        this.password = password;
        this.userType = userType;
        this.partner = partner;
        this.nickname=nickname;
        this.headImgUrl="";
        this.sex="";
        this.phoneNumber="";
        this.systemType="android";
        this.source=source;
        this.lkAppId = AppConfig.get(context).getAppId();
        this.lkAppKey = AppConfig.get(context).getAppKey();
        this.spreader =AppConfig.get(context).getSpreader();
    }

    void setListener(LoginListener listener) {
        this.listener = listener;
    }

    void startIsBind() {
        // do http request
        String wholeUrl = null;
        SecureRandom random = new SecureRandom();
        // A 130-bit random number has at most 33 hex digits; the first 16 serve as the nonce sent
        // as RandNum and mixed into the sign.
        String randomHex = new BigInteger(130, random).toString(16);
        String ranNum = randomHex.substring(0, 16);
        // The sign is the MD5 of these fields joined with no separators. The app key is only
        // signed, never sent, while Spreader, systemType and sex are sent but not signed.
        String signStr = lkAppId + lkAppKey + ranNum + unionid+partner+source+nickname+headImgUrl;
        String sign = SecurityUtils.getMD5Str(signStr);
        try {
            String url = "https://api.seltedor.com/Login/IsBind";
            // Each value is URL-encoded in UTF-8 before it is appended; an
            // UnsupportedEncodingException becomes an encoding failure result and no request is
            // made.
            String  appId = URLEncoder.encode(lkAppId, "utf-8") ;
            String  encodedRandNum = URLEncoder.encode(ranNum, "utf-8") ;
            String encodedUnionid=URLEncoder.encode(unionid,"utf-8");
            String tmpPartner=URLEncoder.encode(partner,"utf-8");
            String tmpSource =URLEncoder.encode(source,"utf-8");
            String tmpNickname =URLEncoder.encode(nickname,"utf-8");
            String tmpHeadImgUrl =URLEncoder.encode(headImgUrl,"utf-8");
            String tmpSystemType=URLEncoder.encode(systemType,"utf-8");
            String tmpSex=URLEncoder.encode(sex,"utf-8");
            String tmpSpreader=URLEncoder.encode(spreader,"utf-8");

            wholeUrl =  (url + "?AppId=" + appId + "&RandNum=" + encodedRandNum+"&unionId="+encodedUnionid+"&Partner="+tmpPartner+"&Spreader="+tmpSpreader
                    + "&Source="+tmpSource+"&nickName="+tmpNickname+"&headImgUrl="+tmpHeadImgUrl+"&systemType="+tmpSystemType
                    +"&sex="+tmpSex+"&sign=" + sign);
        } catch (UnsupportedEncodingException e) {
            LoginResult result = new LoginResult(1, "third login , encoding error");
            callback(result);
            return;
        }

        Log.d("appsdk", "wholeUrl = " + wholeUrl);
        // The request runs asynchronously: startIsBind returns at once and the result arrives
        // later through onError or onResponse.
        OkHttpUtils
                .get()
                .url(wholeUrl)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoginResult result = new LoginResult(1, "third login , http error = " + e.getMessage());
                        callback(result);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("appsdk", "third login , response = " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // RetCode and msg are read before branching, so a reply lacking either
                            // key becomes the json error result.
                            int code = jsonObject.getInt("RetCode");
                            String msg = jsonObject.getString("msg");
                            // A non-zero RetCode passes the server's msg through unchanged as the
                            // failure message.
                            if (code != 0) {
                                LoginResult result = new LoginResult(1, msg);
                                callback(result);
                            } else {
                                // A zero RetCode with this exact msg text still counts as a
                                // failure: the accounts value is shown in a short Toast and also
                                // returned with code 1.
                                if (code ==0&&"冷库中的用户,请输密码".equals(msg)){
                                    String account = jsonObject.getString("accounts");
                                    Toast.makeText(context,account+"账号异常，请联系客服",Toast.LENGTH_SHORT).show();
                                    LoginResult result=new  LoginResult(1,account+"账号异常，请联系客服") ;
                                    callback(result);
                                }else {
                                    // isBind, openId and Token must all be present, or the json
                                    // error result is sent instead of success.
                                    isBind = jsonObject.getInt("isBind") + "";
                                    uid = jsonObject.getString("openId");
                                    token = jsonObject.getString("Token");

                                    LoginResult mLoginResult = new LoginResult();
                                    // userType goes in as decimal text, for example 2 becomes "2";
                                    // userName and password are whatever the constructor left,
                                    // which is null for the unionid constructor.
                                    mLoginResult.setLkLoginResult(0, "", userName, password, userType + "", token, uid, nickname, headImgUrl, sex, phoneNumber);
                                    callback(mLoginResult);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LoginResult result = new LoginResult(1, "third login, json error");
                            callback(result);
                        }
                    }
                });
    }

    void start() {
        // do http request
        String wholeUrl = null;
        try {
            SecureRandom random = new SecureRandom();
            String randomHex = new BigInteger(130, random).toString(16);
            String ranNum = randomHex.substring(0, 16);
            // Same signing scheme as startIsBind, but over user name, password and systemType in
            // place of unionid; Spreader and sex are sent unsigned.
            String signStr = lkAppId + lkAppKey + ranNum + userName + password +partner+source+nickname+headImgUrl+systemType;
            String sign = SecurityUtils.getMD5Str(signStr);
            Log.d("appsdk", "after sign = " + sign);

            // The password is sent in the query string as well as mixed into the signature.
            String url = "https://api.seltedor.com/Login/Do";
            String  appId = URLEncoder.encode(lkAppId, "utf-8") ;
            String  encodedRandNum = URLEncoder.encode(ranNum, "utf-8") ;
            String  tmpUserName = URLEncoder.encode(userName, "utf-8") ;
            String  tmpPassword = URLEncoder.encode(password, "utf-8") ;
            String tmpPartner=URLEncoder.encode(partner,"utf-8");
            String tmpSource =URLEncoder.encode(source,"utf-8");
            String tmpNickname =URLEncoder.encode(nickname,"utf-8");
            String tmpHeadImgUrl =URLEncoder.encode(headImgUrl,"utf-8");
            String tmpSystemType=URLEncoder.encode(systemType,"utf-8");
            String tmpSex=URLEncoder.encode(sex,"utf-8");
            String tmpSpreader=URLEncoder.encode(spreader,"utf-8");

            wholeUrl =  (url + "?AppId=" + appId + "&RandNum=" + encodedRandNum+ "&UserName=" + tmpUserName + "&Password=" + tmpPassword+"&Partner="+tmpPartner
                    +"&Source="+tmpSource+"&Spreader="+tmpSpreader+"&nickName="+tmpNickname+"&headImgUrl="+tmpHeadImgUrl+"&systemType="+tmpSystemType
                    +"&sex="+tmpSex+"&sign=" + sign);
        } catch (UnsupportedEncodingException e) {
            LoginResult result = new LoginResult(1, "third login , encoding error");
            callback(result);
            return;
        }

        OkHttpUtils
                .get()
                .url(wholeUrl)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoginResult result = new LoginResult(1, "third login , http error = " + e.getMessage());
                        callback(result);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("appsdk", "third login , response = " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("RetCode");
                            // This endpoint's reply uses RetMsg and OpenID, not the msg and openId
                            // keys of the binding reply, so the two parsers are not
                            // interchangeable.
                            String msg = jsonObject.getString("RetMsg");
                            if (code != 0) {
                                LoginResult result = new LoginResult(1, msg);
                                callback(result);
                            } else {
                                uid = jsonObject.getString("OpenID");
                                token = jsonObject.getString("Token");

                                LoginResult mLoginResult = new LoginResult();
                                mLoginResult.setLkLoginResult(0, "", userName, password, userType + "", token, uid,nickname,headImgUrl,sex,phoneNumber);
                                callback(mLoginResult);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LoginResult result = new LoginResult(1, "third login, json error");
                            callback(result);
                        }
                    }
                });

    }

    /**
     * Unlike the QQ activity's callback, this one keeps the listener, so it is called again for
     * every request made on the same instance.
     */
    private void callback(LoginResult result) {
        Log.d("appsdk", "third login callback ");
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
