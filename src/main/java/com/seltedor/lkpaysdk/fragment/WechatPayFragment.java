/*
 * Runs the WeChat pay page and serves as the base for other channels, which override payClass,
 * requestOrder and payInWallet. onCreateView loads the amounts of payClass from
 * AppPayActivity.cardValue and starts a silent coupon query. The pay button creates a local
 * AppOrder, asks for confirmation, then sends the order through requestOrder. Every answer is
 * passed to the handler, which hands a successful reply to payInWallet or resets the page on
 * failure. The AppOrder is released on cancel, on failure, and once the wallet has been started.
 */
package com.seltedor.lkpaysdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.seltedor.lkpaysdk.LKPaySDK;
import com.seltedor.lkpaysdk.R;
import com.seltedor.lkpaysdk.activity.AppPayActivity;
import com.seltedor.lkpaysdk.bean.AppCouponItem;
import com.seltedor.lkpaysdk.bean.AppCoupons;
import com.seltedor.lkpaysdk.bean.AppOrder;
import com.seltedor.lkpaysdk.bean.AppSimpleMsg;
import com.seltedor.lkpaysdk.bean.AppWechatPay;
import com.seltedor.lkpaysdk.customui.DialogPayConfirm;
import com.seltedor.lkpaysdk.data.UserInfo;
import com.seltedor.lkpaysdk.http.ApiAsyncTask;
import com.seltedor.lkpaysdk.http.ApiRequestListener;
import com.seltedor.lkpaysdk.http.ApiSdk;
import com.seltedor.lkpaysdk.utils.NumUtil;

import standin.WalletActivity;

/**
 * The WeChat pay page: amount, coupon, confirm, then the WeChat order from the server, then the
 * WeChat wallet, whose answer reaches AppPayActivity as its WeChat pay result.
 */
public class WechatPayFragment extends PayFragment implements View.OnClickListener {
    public static final String TAG = "WechatPayFragment";
    public static final String PAYCLASS_WECHAT = "weixin";
    /** AppPayActivity's request code of the WeChat wallet. */
    private static final int REQUEST_CODE_WXPAY = 1;

    protected Button btnPayNow;
    /**
     * Null until pay now first creates an order, and never cleared afterwards. This is why the
     * failure branch checks it for null.
     */
    protected AppOrder order = null;
    /**
     * The running order request, which is passed to showProgress with the progress dialog.
     */
    private ApiAsyncTask task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured before the other steps, because requestOrder and payInWallet use it later,
        // outside the view code.
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_pay, null);
        initPage(view);
        // Amounts come from the activity's cardValue map keyed by payClass(), so a subclass
        // automatically reads its own channel's amounts. When the map is empty, dataList is left
        // untouched.
        if (AppPayActivity.instance.cardValue.size() != 0) {
            dataList = AppPayActivity.instance.cardValue.get(payClass());
        }
        initView(tvAmount, displayAmount, tvGameMoney);
        // Its answer lands in the handler. There the silent branch stores the list, preselects the
        // best coupon for the amount and makes the coupon chooser clickable, without showing the
        // chooser.
        queryConpousSilent(handler);
        return view;
    }

    /** The pay class whose amounts this page offers. */
    protected String payClass() {
        return PAYCLASS_WECHAT;
    }

    private void initPage(View view) {
        tvAmount = (TextView) view.findViewById(R.id.tv_amount);
        selectCoupon = (TextView) view.findViewById(R.id.tv_coupon_select);
        displayAmount = (TextView) view.findViewById(R.id.displayAmount);
        tvGameMoney = (TextView) view.findViewById(R.id.tv_game_money);
        tvExtMoney = (TextView) view.findViewById(R.id.tv_ext_money);
        btnPayNow = (Button) view.findViewById(R.id.pay_now);
        btnCoupon = (Button) view.findViewById(R.id.btn_coupon);
        tvConpouTips = (TextView) view.findViewById(R.id.tv_conpous_tips);
        tv_you_can_get = (TextView) view.findViewById(R.id.tv_you_can_get);
        selectCoupon.setOnClickListener(this);
        btnPayNow.setOnClickListener(this);
        btnCoupon.setOnClickListener(this);
        tvConpouTips.setVisibility(View.GONE);
        tvExtMoney.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The coupon chooser runs a visible coupon query. The coupon button opens the activity's
        // coupon page. Pay now builds an order.
        if (v.getId() == selectCoupon.getId()) {
            queryConpous(handler);
        } else if (v.getId() == btnCoupon.getId()) {
            ((AppPayActivity) activity).MyCoupon();
        } else if (v.getId() == btnPayNow.getId()) {
            // Long.parseLong needs amount to be a whole-number string. Game money is amount times
            // multiple cut to a long, so amount "6" with multiple 10 gives 60.
            AppOrder tmpOrder = AppOrder.create("" + NumUtil.getRandomStr(26), Long.parseLong(amount) + "", type,
                    (long) (Long.parseLong(amount) * multiple), appPay.getTag());
            // A null order means create refused to make one. A toast is shown, nothing is sent,
            // and the button stays clickable.
            if (tmpOrder == null) {
                LKPaySDK.showMyToast("充值过于频繁");
                return;
            }
            order = tmpOrder;
            // The button stays unclickable until cancel, a failed request or the wallet start
            // turns it back on.
            btnPayNow.setClickable(false);
            AppPayActivity.showConfirmDialog(getActivity(),
                    "您正在向账号" + UserInfo.getInstance().getAccount() + "充值" + displayAmount.getText().toString()
                            + gameMoney + "，支付金额为" + amount + "元，确认付款？", new DialogPayConfirm.OnCloseListener() {
                        @Override
                        public void onConfirm() {
                            // The request uses the order's own client id and amount rather than
                            // the page fields.
                            startHttp(order.getClientOrderId(), order.getAmount());
                        }

                        @Override
                        public void onCancel() {
                            btnPayNow.setClickable(true);
                            // Cancelling sends no request, re-enables the button and releases the
                            // order.
                            order.release();
                        }
                    });
        }
    }

    /** Asks the server for this channel's order, with the chosen coupon. */
    protected ApiAsyncTask requestOrder(String orderId, String amount, ApiRequestListener listener) {
        // Subclasses replace this with their own channel's request. Their reply must extend
        // AppSimpleMsg, because startHttp casts it to read the outcome.
        return ApiSdk.get().startPayWithWechat(activity, orderId, amount, type, currentCoupon.getCode(), listener);
    }

    private void startHttp(String orderId, String amount) {
        task = requestOrder(orderId, amount, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                // The progress dialog is closed before either branch, so every answer dismisses
                // it.
                disProgress();
                AppSimpleMsg reply = (AppSimpleMsg) obj;
                if (reply.isResult()) {
                    // A successful reply of any channel travels under FLAG_WECHAT_PAY. The handler
                    // passes it to payInWallet, which each subclass casts to its own reply type.
                    sendMessage(handler, LKPaySDK.FLAG_WECHAT_PAY, obj);
                } else {
                    sendMessage(handler, LKPaySDK.FLAG_REQUEST_FAILED, reply.getMsg());
                }
            }

            @Override
            public void onError(int statusCode) {
                disProgress();
                sendMessage(handler, LKPaySDK.FLAG_REQUEST_FAILED, "网络错误");
            }
        });
        showProgress("请求中", false, task);
    }

    /** Hands the server's order to the wallet. */
    protected void payInWallet(Object serverOrder) {
        AppWechatPay pay = (AppWechatPay) serverOrder;
        // Started from the activity, not this fragment, so the wallet's answer goes to the
        // activity's onActivityResult rather than the fragment's.
        activity.startActivityForResult(
                WalletActivity.intent(activity, WalletActivity.WECHAT, pay.getOrderId(), pay.getAmount()),
                REQUEST_CODE_WXPAY);
    }

    /**
     * Used after a failed request. It drops the chosen coupon by replacing it with an empty
     * AppCouponItem, and that item's code is what the next order sends.
     */
    public void resetView() {
        btnPayNow.setClickable(true);
        selectCoupon.setText(R.string.app_pay_select_conpous_title);
        initView(tvAmount, displayAmount, tvGameMoney);
        currentCoupon = new AppCouponItem();
        tvConpouTips.setVisibility(View.GONE);
        tvExtMoney.setVisibility(View.GONE);
    }

    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LKPaySDK.FLAG_WECHAT_PAY:
                    payInWallet(msg.obj);
                    // The button is re-enabled and the order released as soon as the wallet
                    // starts, without waiting for the wallet's answer.
                    btnPayNow.setClickable(true);
                    order.release();
                    break;
                case LKPaySDK.FLAG_REQUEST_FAILED:
                    // order is still null if no pay has been pressed yet, and this check covers
                    // that case.
                    if (order != null) {
                        order.release();
                    }
                    resetView();
                    LKPaySDK.showMyToast((String) msg.obj);
                    break;
                case LKPaySDK.FLAG_QUERY_CONPOUS:
                    // The visible query stores the list, picks the best coupon for the current
                    // amount and then shows the chooser.
                    couponList = ((AppCoupons) msg.obj).getList();
                    selectBestConpou(amount);
                    showSelectConpous(amount);
                    break;
                case LKPaySDK.FLAG_QUERY_CONPOUS_SILENT:
                    // The chooser only becomes clickable once the silent query has stored the list
                    // and preselected a coupon.
                    selectCoupon.setClickable(true);
                    couponList = ((AppCoupons) msg.obj).getList();
                    selectBestConpou(amount);
                    break;
            }
        }
    };
}
