/*
 * Gives a game a static entry point for paying and for small UI helpers. init must run first
 * because it stores the host Activity and the game id and key in GameInfo. pay and showMyToast
 * both post work to that Activity's UI thread. pay keeps the caller's listener in a static field,
 * and payCallback later reports the outcome to it, so payCallback assumes a pay call came before
 * it.
 */
package com.seltedor.lkpaysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.EditText;

import com.seltedor.lkpaysdk.activity.AlipayActivity;
import com.seltedor.lkpaysdk.activity.AppPayActivity;
import com.seltedor.lkpaysdk.activity.ShopAppPayActivity;
import com.seltedor.lkpaysdk.activity.WeiXinPayActivity;
import com.seltedor.lkpaysdk.bean.AppPay;
import com.seltedor.lkpaysdk.common.MyToast;
import com.seltedor.lkpaysdk.data.GameInfo;
import com.seltedor.lkpaysdk.data.UserInfo;

public class LKPaySDK {
    /**
     * Shared by pay and showMyToast and set only by init, so init must run before either of them.
     */
    private static Activity gameActivity;
    /**
     * Replaced on each pay call, so payCallback reports to the listener from the latest pay.
     */
    private static LKPayListener payListener;
    private static final String TAG = "LKPaySDK";
    public static final int FLAG_USED = 49;
    public static final int FLAG_USED_LOCKED = 48;
    public static final int FLAG_ALIPAYSDK = 16;
    public static final int FLAG_ALIPAYSDK_RESULT = 17;
    public static final int FLAG_QUERY_CONPOUS = 32;
    public static final int FLAG_QUERY_CONPOUS_SILENT = 33;
    public static final int FLAG_PAY_RESULT = 80;
    public static final int FLAG_REQUEST_SUCCESS = 0;
    public static final int FLAG_REQUEST_FAILED = 1;
    public static final int FLAG_UNION_PAY = 96;
    public static final int FLAG_GET_PREPAY_ID = 65;
    public static final int FLAG_CHARGE_CONFIG = 144;
    public static final int FLAG_ALIPAYSDK_TYPE4 = 128;
    public static final int FLAG_WECHAT_PAY_TYPE4 = 112;
    public static final int FLAG_WECHAT_PAY = 64;

    public interface LKPayListener {
        void onSuccess(AppPay appPay);

        void onFail(AppPay appPay, String str);
    }

    /**
     * The numeric id is stored as its decimal string, so 1024 becomes "1024".
     */
    public static void init(Activity activity, int gameId, String gameKey) {
        gameActivity = activity;
        GameInfo.getInstance().setAppId(gameId + "");
        GameInfo.getInstance().setAppKey(gameKey);
    }

    public static void initWechat(String appId, String mchId) {
        GameInfo.getInstance().setWxAppId(appId);
        GameInfo.getInstance().setWxMchId(mchId);
    }

    public static void setUserInfo(String token, String accountId) {
        Log.i(TAG, "LKPaySDK  setUserInfo");
        Log.i(TAG, "token = ***");
        UserInfo.getInstance().setAccount(accountId);
        UserInfo.getInstance().setAccessToken(token);
    }

    /**
     * The screen is started inside a Runnable passed to runOnUiThread, so this may be called from
     * a thread other than the UI thread.
     */
    public static void pay(final AppPay pay, LKPayListener listener) {
        Log.i(TAG, "调用充值接口pay");
        payListener = listener;
        try {
            gameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent;
                    Log.i(LKPaySDK.TAG, "payInfo = " + pay.toString());
                    // Pick the payment screen by pay way, falling back to shop or plain pay
                    if (pay.getPayWay() == 1) {
                        intent = new Intent(LKPaySDK.gameActivity, AlipayActivity.class);
                    } else if (pay.getPayWay() == 2) {
                        intent = new Intent(LKPaySDK.gameActivity, WeiXinPayActivity.class);
                    } else if (pay.getDesc().length() > 0) {
                        intent = new Intent(LKPaySDK.gameActivity, ShopAppPayActivity.class);
                    } else {
                        intent = new Intent(LKPaySDK.gameActivity, AppPayActivity.class);
                    }
                    Bundle bundle = new Bundle();
                    // The chosen screen receives the order through the extras under the key
                    // "appPay", which is why AppPay is put as a Parcelable.
                    bundle.putParcelable("appPay", pay);
                    intent.putExtras(bundle);
                    LKPaySDK.gameActivity.startActivity(intent);
                    // The slide animations are applied to the transition into the payment screen
                    // that was just started.
                    LKPaySDK.gameActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "调用充值接口AppPayInterface 发生异常");
        }
    }

    /**
     * Chooses the callback by the flag and passes msg only on failure, where it goes to onFail
     * along with the order.
     */
    public static void payCallback(boolean isSuccess, AppPay pay, String msg) {
        if (isSuccess) {
            payListener.onSuccess(pay);
        } else {
            payListener.onFail(pay, msg);
        }
    }

    /**
     * The toast is built on the host Activity's UI thread, so this can be called from code that is
     * not running on that thread.
     */
    public static void showMyToast(final String msg) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyToast toast = new MyToast(LKPaySDK.gameActivity);
                toast.makeText(msg, 0);
                toast.show();
            }
        });
    }

    /**
     * Spans the whole message in the red resource color, from 0 to its length, then focuses the
     * field so its error indicator shows on the field the user is on.
     */
    public static void Error(Context context, EditText editText, String text) {
        int ecolor = editText.getResources().getColor(R.color.red);
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(text);
        ssbuilder.setSpan(fgcspan, 0, text.length(), 0);
        editText.requestFocus();
        editText.setError(ssbuilder);
    }
}
