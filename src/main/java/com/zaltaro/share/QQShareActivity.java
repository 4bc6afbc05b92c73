/*
 * Runs one QQ share inside its own Activity. ShareManager first stores the parameters and the
 * listener in static fields, then starts the Activity. onCreate copies the parameters, creates the
 * Tencent instance and calls share, which checks them and calls shareToQQ. QQ's reply comes back
 * through onActivityResult into Tencent, which calls mIUiListener, and callback then finishes the
 * Activity and reports to the listener once.
 */
package com.zaltaro.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

/**
 * 分享到QQ的回调页面
 */
public class QQShareActivity extends Activity {

    private static final String TAG = "QQShareActivity";

    /**
     * 必须
     */
    private String qqAppId;
    /**
     * Copied from mShareParams in onCreate, so a later setShareParams does not change a share
     * already in progress.
     */
    private String shareType;
    private String platform;
    private String content;
    private String title;
    private String url;
    private String imagePath;


    private Tencent mTencent;
    /**
     * Created in share only after the checks pass, and given to Tencent both to start the share
     * and to read its result.
     */
    private IUiListener mIUiListener;

    /**
     * Static because ShareManager sets it before starting this Activity; onCreate reads it and
     * fails the share if it is not set, as after the process was restarted.
     */
    private static ShareParams mShareParams;

    /**
     * Static so it can be set before the Activity exists; callback clears it after the first
     * report.
     */
    private static ShareListener callbackListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without handed-over parameters, the share fails at once with code 1 and no Tencent
        // instance is created.
        if (mShareParams == null) {
            callback(1, "share params error");
            return;
        }
        qqAppId = mShareParams.qqAppId;
        shareType =mShareParams.shareType;
        platform = mShareParams.platform;
        content = mShareParams.content;
        title = mShareParams.title;
        url = mShareParams.url;
        imagePath =mShareParams.imagePath;

        // 获取单例Tencent，其中APP_ID是分配给第三方应用的appid，
        mTencent = Tencent.createInstance(qqAppId, getApplicationContext());

        // Runs straight from onCreate, so the share begins as soon as the Activity is created.
        share();
    }

    /**
     * Must be called before the Activity starts, because onCreate can lead straight to callback.
     */
    public static void setCallbackListener(ShareListener listener) {
        QQShareActivity.callbackListener = listener;
    }

    /**
     * Must be called before the Activity starts, because onCreate reads it at once.
     */
    public static void setShareParams(ShareParams shareParams) {
        QQShareActivity.mShareParams = shareParams;
    }


    /**
     * QQ图文分享
     */
    public void share() {

        //qq分享参数
        if(ShareParams.TYPE_WEBSITE.equals(shareType)){
            // A website share needs a non-empty url and title.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {
                callback(1,"share params url or title error");
                return;
            }
        }else if(ShareParams.TYPE_IMAGE.equals(shareType)){
            // An image share needs a non-empty imagePath that names an existing file.
            if(TextUtils.isEmpty(imagePath)){
                callback(1,"share params imagePath error");
                return;
            }
            File picFile =new File(imagePath);
            if (!picFile.exists()) {
                callback(1,"share params imagePath error");
                return;
            }
        }else{
            // Any other type, null included, fails here.
            callback(1,"share params shareType error");
            return;
        }

        //mIUiListener监听回调
        mIUiListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                Log.d(TAG, "qqshare onComplete");
                // Success is reported with code 0 whatever response holds.
                callback(0, "success");
            }

            @Override
            public void onError(UiError uiError) {
                Log.d(TAG, "qqshare onError" + uiError.errorCode + "," + uiError.errorMessage + "," + uiError.errorDetail);
                // The message from UiError becomes the msg passed to the listener.
                callback(1,uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "qqshare onCancel");
                callback(1,"cancel");
            }
        };
        //分享Bundle
        Bundle bundle = new Bundle();
        // All four keys are set for both types, even when the value is null, such as imagePath on
        // a website share.
        bundle.putString("targetUrl", url);//分享文章链接地址
        bundle.putString("title", title);//分享标题
        bundle.putString("imageLocalUrl", imagePath);//分享本地存储的图片地址
        bundle.putString("summary", content);//分享内容

        // req_type tells the two supported types apart: 1 for website and 5 for image.
        if(ShareParams.TYPE_WEBSITE.equals(shareType)){
            bundle.putInt("req_type", 1);//分享类型:图片、文章
        }else if(ShareParams.TYPE_IMAGE.equals(shareType)){
            bundle.putInt("req_type", 5);
        }else{
            callback(1,"share params shareType error");
            return;
        }
        // The result returns later through onActivityResult and mIUiListener.
        mTencent.shareToQQ(QQShareActivity.this, bundle, mIUiListener);//分享到QQ
    }

    /**
     * Only results with request code 10103 go to Tencent, which dispatches them to mIUiListener;
     * all other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //QQ回来了
        if(requestCode==10103){
            Log.d(TAG, "requestCode="+requestCode+",resultCode=" + resultCode + ",data=" + data);
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        }
    }

    /**
     * finish runs even when no listener is set; clearing the listener means any later call, such
     * as onError after onCancel, reports nothing.
     */
    private void callback(int code, String msg) {
        finish();

        if (callbackListener != null) {
            callbackListener.onResult(code, msg);
            callbackListener = null;
        }
    }
}
