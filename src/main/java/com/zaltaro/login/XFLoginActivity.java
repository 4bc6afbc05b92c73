/*
 * Hosts a login through XFLoginSdk and reports one LoginResult to a static listener before
 * finishing. onCreate attaches the activity's handler to BaseHandleMessage, builds the SDK from
 * AppConfig credentials and starts the login. When isJalmenixAppSetUp returns false on Android 6.0
 * or later, it first asks for storage permission. The SDK answers through handler messages: an
 * authorization intent to launch, then code, access-token and user-info results, each success
 * issuing the next request. The authorization screen's answer returns through onActivityResult.
 * Failures and the final profile go to callback(), which detaches the handler, notifies and clears
 * the listener and finishes the activity.
 */
package com.zaltaro.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.zaltaro.common.AppConfig;
import com.jalmenix.opensdk.Constants;
import com.jalmenix.opensdk.XFLoginSdk;
import com.jalmenix.opensdk.utils.BaseHandleMessage;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class XFLoginActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback{

    /**
     * Serves as the request code for the authorization screen: AUTH_TYPE launches it and
     * xfCallBack checks replies against this value, so the two must stay equal.
     */
    private static final int AUTH_TYPE_LOGIN = 8;
    /**
     * Passed both to the SDK constructor and to getCode.
     */
    private static final String SCOPE="super";

    private XFLoginSdk xfLoginSdk;
    private String xfAppid ="";
    private String xfAppKey = "";
    private int AUTH_TYPE = AUTH_TYPE_LOGIN;

    private LoginResult mXFLoginResult;
    /**
     * Static so a listener set before the system creates this activity reaches the new instance;
     * callback() clears it after one report.
     */
    private static LoginListener mLoginListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler field is initialised when the activity is constructed, so it exists here. It
        // is attached before the login starts so the SDK's replies can reach it.
        BaseHandleMessage.getInstance().addBaseHandleMessage(handler);

        xfAppid = AppConfig.get(this).getXFAppId();
        xfAppKey = AppConfig.get(this).getXFAppKey();
        xfLoginSdk = new XFLoginSdk(this, xfAppid , xfAppKey , "1" , SCOPE);

        intentXFLoginActivity();
    }

    /**
     * callback() sets the listener back to null, so each new login needs a new call before the
     * activity is started.
     */
    public static void setListener(LoginListener listener){
        mLoginListener = listener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also detaches the handler when the activity closes without callback() having run.
        BaseHandleMessage.getInstance().removeBaseHandleMessage(handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded; xfCallBack decides by request code and result code.
        xfCallBack(requestCode,resultCode,data);
    }

    public void intentXFLoginActivity(){
        if(null != xfLoginSdk){
            boolean setup = xfLoginSdk.isJalmenixAppSetUp();
            // Permission is requested only when the setup check is false and the device runs API
            // 23 or later; in every other case the login starts at once.
            if (!setup && Build.VERSION.SDK_INT >= 23) {
                int storagePermission = ContextCompat.checkSelfPermission
                        (XFLoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                    // Request code 222 must match the case in onRequestPermissionsResult, where
                    // the login resumes after the user answers.
                    ActivityCompat.requestPermissions(XFLoginActivity.this, PERMISSIONS_STORAGE, 222);
                    return;
                }

            }
            xfLoginSdk.XFLogin();
        }

    }
    /**
     * Asks for read and write; the grant check below looks only at the first entry, which is
     * READ_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("XFLoginSdk", "onRequestPermissionsResult requestCode " +requestCode);
        switch (requestCode) {
            case 222:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (null != xfLoginSdk) {
                        xfLoginSdk.XFLogin();
                    }
                } else {
                    // A denial ends the login: callback() reports it and finishes the activity.
                    callback(new LoginResult(1, "permission denied"));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Any non-OK result, whatever its request code, is reported as a cancel; an OK result with
     * another request code is ignored. With RESULT_OK, data is read without a null check.
     */
    public void xfCallBack(int requestCode , int resultCode , Intent data){
        if(Activity.RESULT_OK == resultCode ){
            if (requestCode == AUTH_TYPE_LOGIN) {
                int errorcode = data.getIntExtra("ERRORCODE", -1);
                String result = data.getStringExtra("RESULT");
                Log.d("XFLoginSdk", "xfCallBack errorcode " +errorcode +",result "+result);
                // A nonzero ERRORCODE is passed through as the result code, with the RESULT text
                // as its message.
                if(errorcode != 0) {
                    /**
                     * 授权失败返回
                     */
                    mXFLoginResult = new LoginResult();
                    mXFLoginResult.code = errorcode;
                    mXFLoginResult.msg = result;
                    callback(mXFLoginResult);
                }else{
                    if(null != xfLoginSdk){
                        // Success continues by requesting a code with the returned RESULT; the
                        // answer arrives as an OPENSDK_GET_CODE message.
                        xfLoginSdk.getCode(result,SCOPE);
                    }
                }
            }
        }else{
            callback(new LoginResult(1, "user cancel"));
        }

    }

    /**
     * Handler(Callback) binds to the looper of the thread constructing the activity, so SDK
     * messages are handled on that thread. Returning false lets the Handler's own handleMessage
     * also run.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                /**
                 * 获取code结果
                 */
                case Constants.OPENSDK_GET_CODE:
                    String result = (String) msg.obj;
                    Log.d("XFLoginSdk", "getCode  result " +result);
                    try{
                        JSONObject json = new JSONObject(result);
                        // A reply without the error object or errorCode throws; that JSONException
                        // is only logged, so no LoginResult is sent and the activity stays open.
                        int errorCode = json.getJSONObject("error").getInt("errorCode");
                        if(errorCode == 0){
                            String code = json.getJSONObject("data").getString("code");
                            /**
                             * 请求token
                             */
                            if(null != xfLoginSdk){
                                // The token reply arrives as OPENSDK_GETACCESSTOKEN.
                                xfLoginSdk.getAccessToken(code);
                            }
                        }else{
                            // optString yields an empty message when the error object has no msg.
                            callback(new LoginResult(errorCode, json.getJSONObject("error").optString("msg")));
                        }
                        Log.d("XFLoginSdk", "getCode  result " +result);

                    }catch(JSONException e){
                        Log.d("XFLoginSdk", "getCode JSONException  e " +e);
                    }
                    break;
                /**
                 * 获取token结果
                 */
                case Constants.OPENSDK_GETACCESSTOKEN:
                    String tokenResult = (String) msg.obj;
                    // the result carries the access token, so it is not logged
                    Log.d("XFLoginSdk", "getToken  result received");
                    try{
                        JSONObject json = new JSONObject(tokenResult);
                        int errorCode = json.getJSONObject("error").getInt("errorCode");
                        if(errorCode == 0){
                            // The token and userId feed getUserInfo, whose reply arrives as
                            // OPENSDK_GETUSERINFO.
                            String accessToken = json.getJSONObject("data").getString("access_token");
                            String userId = json.getJSONObject("data").getString("userId");
                            /**
                             * 请求用户信息
                             */
                            if(null != xfLoginSdk){
                                xfLoginSdk.getUserInfo(accessToken,userId);
                            }

                        }else{
                            callback(new LoginResult(errorCode, json.getJSONObject("error").optString("msg")));
                        }

                    }catch(JSONException e){
                        Log.d("XFLoginSdk", "getToken  e " +e);
                    }
                    break;
                /**
                 * 获取用户信息结果
                 */
                case Constants.OPENSDK_GETUSERINFO:
                    String userInfoResult = (String) msg.obj;
                    try{
                        Log.d("XFLoginSdk", "getUserInfo  result " + userInfoResult);
                        JSONObject json = new JSONObject(userInfoResult);
                        int errorCode = json.getJSONObject("error").getInt("errorCode");
                        // getString is used here, so a reply without msg throws, unlike the
                        // optString in the other cases.
                        String errMsg = json.getJSONObject("error").getString("msg");
                        if(errorCode == 0){
                            JSONObject jsonData = json.getJSONObject("data");
                            String userId = jsonData.getString("userId");
                            String username = jsonData.getString("username");
                            String headImage = jsonData.getString("headImage");
                            mXFLoginResult = new LoginResult();
                            mXFLoginResult.xfUserid = userId;
                            mXFLoginResult.xfUsername = username;
                            mXFLoginResult.xfHeadImgUrl = headImage;
                            // On success the result carries code 0 and the server's msg alongside
                            // the profile fields.
                            mXFLoginResult.code = errorCode;
                            mXFLoginResult.msg = errMsg;
                            callback(mXFLoginResult);

                        }else{
                            mXFLoginResult = new LoginResult();
                            mXFLoginResult.code = errorCode;
                            mXFLoginResult.msg = errMsg;
                            callback(mXFLoginResult);
                        }

                    }catch(JSONException e){
                        Log.d("XFLoginSdk", "getUserInfo  e " +e);
                    }

                    break;
                /**
                 * refreshToken 结果
                 */
                case Constants.OPENSDK_REFRESHTOKEN:
                    // A refreshed token leads into the same getUserInfo request as a newly issued
                    // one.
                    String refreshTokenResult = (String) msg.obj;
                    try{
                        JSONObject json = new JSONObject(refreshTokenResult);
                        int errorCode = json.getJSONObject("error").getInt("errorCode");
                        if(errorCode == 0){
                            String accessToken = json.getJSONObject("data").getString("access_token");
                            String userId = json.getJSONObject("data").getString("userId");
                            /**
                             * 请求用户信息
                             */
                            if(null != xfLoginSdk){
                                xfLoginSdk.getUserInfo(accessToken,userId);
                            }

                        }else{
                            callback(new LoginResult(errorCode, json.getJSONObject("error").optString("msg")));
                        }

                    }catch(JSONException e){
                        Log.d("XFLoginSdk", "refreshToken  e " +e);
                    }
                    break;
               /**
                 * 获取code失败
                 */
                case Constants.OPENSDK_GET_CODE_ERROR:
                    // Each failure message carries an IOException as obj; its message is appended
                    // to the reported text.
                    IOException codeFailure = (IOException) msg.obj;
                    Log.d("XFLoginSdk", "getCode  onFailure " +codeFailure);
                    callback(new LoginResult(1, "xf login, http error = " + codeFailure.getMessage()));
                    break;
                /**
                 * 获取token失败
                 */
                case Constants.OPENSDK_GETACCESSTOKEN_ERROR:
                    IOException tokenFailure = (IOException) msg.obj;
                    Log.d("XFLoginSdk", "getAccessToken  onFailure " +tokenFailure);
                    callback(new LoginResult(1, "xf login, http error = " + tokenFailure.getMessage()));
                    break;
                /**
                 * 获取用户信息失败
                 */
                case Constants.OPENSDK_GETUSERINFO_ERROR:
                    IOException userInfoFailure = (IOException) msg.obj;
                    Log.d("XFLoginSdk", "getUserInfo  onFailure " +userInfoFailure);
                    callback(new LoginResult(1, "xf login, http error = " + userInfoFailure.getMessage()));
                    break;
                /**
                 * refreshToken 失败
                 */
                case Constants.OPENSDK_REFRESHTOKEN_ERROR:
                    IOException refreshTokenFailure = (IOException) msg.obj;
                    Log.d("XFLoginSdk", "refreshToken  onFailure " +refreshTokenFailure);
                    callback(new LoginResult(1, "xf login, http error = " + refreshTokenFailure.getMessage()));
                    break;
                /**
                 * 需要用户授权
                 */
                case Constants.OPENSDK_XFLOGINACTIVITY:
                    // The SDK supplies the authorization intent; launching it with AUTH_TYPE
                    // routes its answer back through onActivityResult to xfCallBack.
                    Intent authorizeNoticeIntent = (Intent) msg.obj;
                    startActivityForResult(authorizeNoticeIntent,AUTH_TYPE);
                    break;

            }
            return false;
        }
    });

    /**
     * Detaching the handler, clearing the listener and finishing together end the flow after one
     * report. If callback() runs again, the listener is already null, so it only logs and
     * finishes.
     */
    private synchronized void callback(LoginResult result){
        Log.d("appsdk", "xf login callback ");
        // Reported once: later SDK messages, such as another login's replies, no longer reach it.
        BaseHandleMessage.getInstance().removeBaseHandleMessage(handler);
        if(mLoginListener != null){
            mLoginListener.onResult(result);
            mLoginListener = null;
        }else{
            Log.d("appsdk", "xf login listener not exist");
        }
        finish();
    }

}
