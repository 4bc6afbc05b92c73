/*
 * Pays a shop order through the WeChat wallet. payInWallet starts the wallet activity for a
 * result, and onActivityResult turns its answer into ShopPayFragment's paid call.
 */
package com.seltedor.lkpaysdk.fragment;

import android.app.Activity;
import android.content.Intent;

import com.seltedor.lkpaysdk.activity.ShopAppPayActivity;

import standin.WalletActivity;

/** The shop item paid with WeChat. */
public class ShopWechatPayFragment extends ShopPayFragment {
    private static final int REQUEST_CODE_WXPAY = 1;

    @Override
    protected String payWay() {
        return ShopAppPayActivity.PAYFLATCODE_WECHAT;
    }

    @Override
    protected void payInWallet(String orderId, String amount) {
        startActivityForResult(WalletActivity.intent(getActivity(), WalletActivity.WECHAT, orderId, amount),
                REQUEST_CODE_WXPAY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_WXPAY) {
            // Only RESULT_OK with data whose respCode is "00" counts as paid. A cancel, missing
            // data or any other code reports PAY_RESULT_CLOSE.
            paid(resultCode == Activity.RESULT_OK && data != null && "00".equals(data.getStringExtra("respCode")));
        }
    }
}
