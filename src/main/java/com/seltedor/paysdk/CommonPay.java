/*
 * Entry point for payments. init stores the activity and credentials in static fields. pay then
 * hands each request to the provider chosen by params.payType, running it on that activity's UI
 * thread.
 */
package com.seltedor.paysdk;

import android.app.Activity;
import android.util.Log;

import com.seltedor.paysdk.bean.PayParams;
import com.seltedor.paysdk.xfpay.XFPay;

public class CommonPay {
    public final static String TAG = "CommonPay";
    private static String appId;
    private static String appKey;
    /**
     * Null until init runs, so pay must not be called before init.
     */
    private static Activity activity;
	
    public interface PAY_TYPE {
        int XIANFENG = 1;
    }

    public final static String KEY_PAY_TYPE = "KEY_PAY_TYPE";

    public static void init(Activity act, String appId_, String appKey_) {
        activity = act;
        appId = appId_;
        appKey = appKey_;
    }

    public static void pay(final PayParams params, final PayListener listener) {
    	
    	Log.d(TAG, "pay type="+params.payType);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only XIANFENG is routed. Any other payType does nothing, and the listener is
                // never called.
                switch (params.payType) {
                    case PAY_TYPE.XIANFENG:
                        XFPay.getInstance().pay(activity, params, listener);
                        break;
                }
            }
        });
    }


    
}
