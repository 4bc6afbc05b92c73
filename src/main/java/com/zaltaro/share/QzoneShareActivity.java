/*
 * Runs one Qzone share inside its own Activity, using the same static hand-off as the QQ share.
 * ShareManager sets the parameters and the listener, then starts the Activity. onCreate copies the
 * parameters, creates the Tencent instance and calls share. Only website shares pass the checks
 * and reach shareToQzone. The reply returns through onActivityResult to mIUiListener, and callback
 * finishes the Activity and reports once.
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

import java.util.ArrayList;

public class QzoneShareActivity extends Activity {
    private static final String TAG = "QzoneShareActivity";

    /**
     * 必须
     */
    private String qqAppId;
    /**
     * Copied from mShareParams in onCreate, so the share uses the values present at that moment.
     */
    private String shareType;
    private String platform;
    private String content;
    private String title;
    private String url;
    private String imagePath;


    private Tencent mTencent;
    /**
     * Set in share once the checks pass, and passed to Tencent both to start the share and to read
     * its result.
     */
    private IUiListener mIUiListener;

    /**
     * Static hand-off from ShareManager; if it is not set when the Activity starts, as after the
     * process was restarted, onCreate fails the share.
     */
    private static ShareParams mShareParams;

    /**
     * Static so ShareManager can set it before the Activity exists; callback clears it after the
     * first report.
     */
    private static ShareListener callbackListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails with code 1 when no parameters were handed over, without creating a Tencent
        // instance.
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

        share();
    }

    /**
     * Must be set before the Activity starts, since the share can end inside onCreate.
     */
    public static void setCallbackListener(ShareListener listener) {
        QzoneShareActivity.callbackListener = listener;
    }

    /**
     * Must be set before the Activity starts, because onCreate reads it at once.
     */
    public static void setShareParams(ShareParams shareParams) {
        QzoneShareActivity.mShareParams = shareParams;
    }


    /**
     * 分享到Qzone
     *
     */
    public void share() {

        //QZone分享参数
        if(ShareParams.TYPE_WEBSITE.equals(shareType)){
            // A website share needs a non-empty url and title.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {
                callback(1, "share params url or title error");
                return;
            }
        }else if(ShareParams.TYPE_IMAGE.equals(shareType)){
            // Image shares are turned away here with code 1.
            callback(1, "Qzone not support share Image");
            return;
        }else{
            // Any other type, null included, fails with code 1.
            callback(1, "share params shareType error");
            return;
        }

        //mIUiListener监听回调
        mIUiListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                Log.d(TAG, "qqshare onComplete");
                // Reports code 0 whatever response holds.
                callback(0, "success");
            }

            @Override
            public void onError(UiError uiError) {
                Log.d(TAG, "qqshare onError" + uiError.errorCode + "," + uiError.errorMessage + "," + uiError.errorDetail);
                // The UiError message becomes the msg passed to the listener.
                callback(1,uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "qqshare onCancel");
                callback(1,"cancel");
            }
        };
        //Qzone分享Bundle
        Bundle bundle = new Bundle();
        // All keys are set whatever their values, so null fields go into the Bundle as null.
        bundle.putString("targetUrl", url);//分享文章链接地址
        bundle.putString("title", title);//分享标题
        bundle.putString("imageLocalUrl", imagePath);//分享本地存储的图片地址
        bundle.putString("summary", content); //分享内容

        ArrayList<String> imageUrls = new ArrayList<String>();
        // imagePath is added even when null, so the list always holds exactly one entry.
        imageUrls.add(imagePath);
        bundle.putStringArrayList("imageUrl", imageUrls);

        // req_type is 1 for website and 5 for image.
        if(ShareParams.TYPE_WEBSITE.equals(shareType)){
            bundle.putInt("req_type", 1);//分享类型:图片、文章
        }else if(ShareParams.TYPE_IMAGE.equals(shareType)){
            bundle.putInt("req_type", 5);
        }else{
            callback(1,"share params shareType error");
            return;
        }

        mTencent.shareToQzone(QzoneShareActivity.this, bundle, mIUiListener);//分享到QQ空间
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with request code 10104 reach Tencent and mIUiListener; all others are
        // ignored.
        if(requestCode==10104){
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        }
    }

    /**
     * Finishes first, then reports once and clears the listener, so a second call reports nothing.
     */
    private void callback(int code, String msg) {
        finish();

        if (callbackListener != null) {
            callbackListener.onResult(code, msg);
            callbackListener = null;
        }
    }
}
