/*
 * ShareManager is a shared singleton that routes each share request by its platform field. WeChat
 * shares go through a new WeChatShareProxy built on the application context. QQ and Qzone shares
 * put the parameters and mShareListener into the matching Activity's static fields and then start
 * that Activity. Every result passes through mShareListener to callbackListener, which each share
 * call replaces, so only the most recent caller's listener receives results.
 */
package com.zaltaro.share;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zaltaro.common.AppConfig;

/**
 * 需要分享的逻辑返回给此类，然后分享到哪个SNS由哪个类完成
 *
 */

public class ShareManager {
    private static final String TAG = "ShareManager";

    /**
     * The application context, used for AppConfig lookups, the WeChat proxy and starting the share
     * Activities.
     */
    private Context context;
    private static ShareManager instance;
    /**
     * The parameters of the latest share; the helper methods write app ids into this same object
     * before use.
     */
    private ShareParams mShareParams;
    /**
     * A fixed relay given to every share route; it forwards to whatever callbackListener is
     * current when a result arrives, and drops the result if that listener is null.
     */
    private ShareListener mShareListener = new ShareListener() {
        @Override
        public void onResult(int code, String msg) {
            if(callbackListener!=null){
                callbackListener.onResult(code,msg);
            }
        }
    };
    private ShareListener callbackListener;


    private ShareManager(Context context) {
        this.context = context.getApplicationContext(); //应用程序上下文;
    }

    /**
     * Builds the instance on the first call; later context arguments are ignored.
     */
    public static ShareManager get(Context context) {
        if (instance == null) {
            instance = new ShareManager(context);
        }
        return instance;
    }

    private void setCallbackListener(final ShareListener listener) {
        this.callbackListener = new ShareListener() {
            @Override
            public void onResult(int code, String msg) {
                listener.onResult(code,msg);
            }
        };
    }

    /** 分享
     * @param shareParams 分享的参数等
     * @param listener 回调接口
     */
    public void share(ShareParams shareParams, final ShareListener listener) {
        // shareParams must be non-null, since toString is called on it before anything else.
        Log.d(TAG, shareParams.toString());
        this.mShareParams = shareParams;
        // Replaces any earlier listener, so a result still pending from an earlier share goes to
        // this one.
        this.callbackListener = listener;

        String platform = shareParams.platform;
        // For a null or unknown platform no route runs and the listener is never called.
        if (ShareParams.PLATFORM_WECHAT_SESSION.equals(platform)) { //分享微信会话
            shareWeChatSession();
        } else if (ShareParams.PLATFORM_WECHAT_TIMELINE.equals(platform)) {
            shareWeChatTimeline();
        } else if (ShareParams.PLATFORM_QQ.equals(platform)) {
            shareQQ();
        } else if (ShareParams.PLATFORM_QZONE.equals(platform)) {
            shareQZONE();
        }
    }

    public void sendWeChatShareBroadcast(Context c, int errCode, String errString) {
        WeChatShare.sendWeChatShareBroadcast(c,errCode,errString);
    }

    /**
     * 微信分享(WeChatShareProxy使用的上下文是当前应用程序的上下文)
     */
    private void shareWeChatSession() {
        // Writes the configured WeChat app id into the caller's own ShareParams object.
        mShareParams.wxAppId = AppConfig.get(context).getWxAppId();
        WeChatShareProxy mWeChatShareProxy = new WeChatShareProxy(context, mShareParams, new ShareListener() {
            @Override
            public void onResult(int code, String msg) {
               mShareListener.onResult(code,msg);
            }
        });
        mWeChatShareProxy.share();
    }

    /**
     * 微信分享朋友圈(WeChatShareProxy使用的上下文是当前应用程序的上下文)
     */
    private void shareWeChatTimeline() {//发送到朋友圈内容
        // Fills in the WeChat app id just as the session share does; which target is chosen is
        // left to WeChatShareProxy.
        mShareParams.wxAppId = AppConfig.get(context).getWxAppId();
        WeChatShareProxy mWeChatShareProxy = new WeChatShareProxy(context, mShareParams, new ShareListener() {
            @Override
            public void onResult(int code, String msg) {
                mShareListener.onResult(code,msg);
            }
        });
        mWeChatShareProxy.share();
    }

    /**
     * QQ分享(由于此实现使用QQShareActivity显示分享(QQShareActivity重写Activity的onActivityResult方法调用Tencent.onActivityResultData(...))
     * 所以此处context指定是宿主程序的上下文)
     */
    private void shareQQ() {

        Intent intent = new Intent(context, QQShareActivity.class);
        // NEW_TASK is required because context is the application context, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mShareParams.qqAppId = AppConfig.get(context).getQQAppId();
        // The parameters and listener go into static fields before startActivity, so that onCreate
        // finds them.
        QQShareActivity.setShareParams(mShareParams);
        QQShareActivity.setCallbackListener(mShareListener);
        context.startActivity(intent);
    }

    /**
     * QZONE分享(由于此实现使用QzoneShareActivity显示分享(QzoneShareActivity重写Activity的onActivityResult方法调用Tencent.onActivityResultData(...))
     * 所以此处context指定是宿主程序的上下文)
     */
    private void shareQZONE() {
        Intent intent = new Intent(context, QzoneShareActivity.class);
        // NEW_TASK is needed for the same reason: the start comes from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mShareParams.qqAppId = AppConfig.get(context).getQQAppId();
        // Set before startActivity, because QzoneShareActivity reads these in onCreate.
        QzoneShareActivity.setShareParams(mShareParams);
        QzoneShareActivity.setCallbackListener(mShareListener);
        context.startActivity(intent);
    }

}
