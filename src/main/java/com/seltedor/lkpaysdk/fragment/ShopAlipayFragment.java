package com.seltedor.lkpaysdk.fragment;

import com.alipay.sdk.app.PayTask;
import com.seltedor.lkpaysdk.activity.ShopAppPayActivity;

/** The shop item paid with Alipay. */
public class ShopAlipayFragment extends ShopPayFragment {
    @Override
    protected String payWay() {
        return ShopAppPayActivity.PAYFLATCODE_ALIPAY;
    }

    @Override
    protected void payInWallet(final String orderId, final String amount) {
        // the wallet call blocks until the user leaves the wallet
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The blocking call runs on the worker thread, and getActivity() is read from
                // there too.
                String status = new PayTask(getActivity())
                        .payV2("out_trade_no=" + orderId + "&total_amount=" + amount, true).get("resultStatus");
                // What 2 carries a Boolean to the handler's paid branch; only "9000" gives true.
                sendMessage(handler, 2, "9000".equals(status));
            }
        }).start();
    }
}
