/*
 * Stand-in for the Alipay SDK's pay call (billing; the wallet is not here): payV2 pays the order
 * named by out_trade_no in the order info as Billing says (unpaid unless a test said paid) and
 * answers Alipay's result fields. Like the real call it blocks, so it runs off the main thread.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * showPayLoading is ignored and no wallet screen shows, unlike Alipay's SDK.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String orderId = "";
        for (String pair : orderInfo.split("&")) {
            if (pair.startsWith("out_trade_no=")) {
                orderId = pair.substring("out_trade_no=".length());
            }
        }
        boolean paid = standin.Billing.pay(orderId);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "4000");
        result.put("memo", paid ? "" : "订单支付失败");
        result.put("result", paid ? "{\"out_trade_no\":\"" + orderId + "\"}" : "");
        return result;
    }
}
