package com.seltedor.lkpaysdk.fragment;

import com.alipay.sdk.app.PayTask;
import com.seltedor.lkpaysdk.activity.AppPayActivity;
import com.seltedor.lkpaysdk.bean.AppAlipay;
import com.seltedor.lkpaysdk.http.ApiAsyncTask;
import com.seltedor.lkpaysdk.http.ApiRequestListener;
import com.seltedor.lkpaysdk.http.ApiSdk;

import java.util.Map;

/**
 * The Alipay pay page: the WeChat page's amount, coupon and confirm, then the Alipay order from
 * the server, then the Alipay wallet, whose answer reaches AppPayActivity.AppPayResult.
 */
public class AlipayFragment extends WechatPayFragment {
    public static final String PAYCLASS_ALIPAY = "AlipayQuick";

    @Override
    protected String payClass() {
        return PAYCLASS_ALIPAY;
    }

    @Override
    protected ApiAsyncTask requestOrder(String orderId, String amount, ApiRequestListener listener) {
        return ApiSdk.get().startPayWithAlipaySDK(activity, orderId, amount, subject, type,
                currentCoupon.getCode(), listener);
    }

    @Override
    protected void payInWallet(Object serverOrder) {
        // The reply must be an AppAlipay; the parent's handler passes it on only after isResult()
        // is true.
        final String orderId = ((AppAlipay) serverOrder).getOrderId();
        // The amount is this page's, not the server's: order "A1" at amount "30" gives
        // out_trade_no=A1&total_amount=30.
        final String orderInfo = "out_trade_no=" + orderId + "&total_amount=" + amount;
        // the wallet call blocks until the user leaves the wallet
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                // Only resultStatus "9000" counts as paid. Any other status, or none, reports
                // close with the wallet's memo.
                boolean paid = "9000".equals(result.get("resultStatus"));
                ((AppPayActivity) activity).AppPayResult(
                        paid ? AppPayActivity.PAY_RESULT_SUCCESS : AppPayActivity.PAY_RESULT_CLOSE,
                        paid ? orderId : result.get("memo"));
            }
        }).start();
    }
}
