/*
 * Starts a payment through LKPaySDK and forwards its success or failure to the game's
 * LKPayCallback.
 */
package com.seltedor;

import android.app.Activity;

import com.seltedor.lkpaysdk.LKPaySDK;
import com.seltedor.lkpaysdk.bean.AppPay;
import com.seltedor.pay.LKPayCallback;
import com.seltedor.pay.LKPayParams;

/**
 * The game's payment (LKPay finds it by name): pays through the pay SDK with the build's ids.
 */
public class LKPayImpl {

    public static void pay(Activity activity, LKPayParams params, final LKPayCallback callback) {
        // The pay SDK is initialised again on every pay call with ids from the manifest meta-data.
        // An APP_ID that is missing or not a number makes parseInt throw before any payment
        // starts.
        LKPaySDK.init(activity, Integer.parseInt(PackageInfos.getAppID()), PackageInfos.getAppKey());
        LKPaySDK.initWechat(PackageInfos.getWechatAppID(), PackageInfos.getWechatMchId());
        AppPay appPay = new AppPay();
        // The amount and type are passed as text, and orderId becomes the bill number.
        appPay.setAmount(String.valueOf(params.amount));
        appPay.setType(String.valueOf(params.type));
        appPay.setBillNo(params.orderId);
        LKPaySDK.pay(appPay, new LKPaySDK.LKPayListener() {
            @Override
            public void onSuccess(AppPay pay) {
                callback.onSuccess();
            }

            @Override
            public void onFail(AppPay pay, String msg) {
                // Only the failure message is forwarded; the AppPay object is ignored.
                callback.onFail(msg);
            }
        });
    }

    public static void setUserInfo(String token, String account) {
        LKPaySDK.setUserInfo(token, account);
    }
}
