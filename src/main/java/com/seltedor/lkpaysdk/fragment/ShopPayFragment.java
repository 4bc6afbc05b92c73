package com.seltedor.lkpaysdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.seltedor.lkpaysdk.LKPaySDK;
import com.seltedor.lkpaysdk.R;
import com.seltedor.lkpaysdk.activity.ShopAppPayActivity;
import com.seltedor.lkpaysdk.bean.AppPay;
import com.seltedor.lkpaysdk.bean.AppShopPayResult;
import com.seltedor.lkpaysdk.http.ApiRequestListener;
import com.seltedor.lkpaysdk.http.ApiSdk;

import java.util.UUID;

/**
 * A shop item's pay page for one wallet: the item and its price, then the shop order from the
 * server, then the wallet, whose answer closes the shop screen through its outsideCallback.
 */
public abstract class ShopPayFragment extends BaseFragment {

    private AppPay appPay;
    private Button payNow;

    /** The pay flat code the shop order is made for. */
    protected abstract String payWay();

    /** Hands the shop order to the wallet, which answers through paid. */
    protected abstract void payInWallet(String orderId, String amount);

    /**
     * Also used by subclasses' wallet threads, so their answers are handled on this handler's
     * thread.
     */
    protected final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == LKPaySDK.FLAG_REQUEST_SUCCESS) {
                // The amount comes from the intent's AppPay, not from the server's reply.
                payInWallet(((AppShopPayResult) msg.obj).getOrderId(), appPay.getAmount());
            } else if (msg.what == 2) {
                // What 2 is the wallet's answer. Every other message except success is a failure
                // text.
                paid((Boolean) msg.obj);
            } else {
                // Pay is enabled again only on failure; after a success or a wallet answer it
                // stays disabled.
                payNow.setClickable(true);
                Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The launching intent must carry an AppPay under "appPay"; without it the lines below
        // throw.
        appPay = getActivity().getIntent().getParcelableExtra("appPay");
        View view = inflater.inflate(R.layout.app_shop_pay_main, null);
        ((TextView) view.findViewById(R.id.tv_goods)).setText(appPay.getDesc());
        ((TextView) view.findViewById(R.id.tv_pay_amount)).setText(appPay.getAmount() + "元");
        payNow = (Button) view.findViewById(R.id.pay_now);
        payNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before ordering, so a double tap cannot send two shop orders.
                payNow.setClickable(false);
                order();
            }
        });
        return view;
    }

    private void order() {
        // as on the other pay pages, an order without a bill number gets a random one
        String billNo = appPay.getBillNo() == null || appPay.getBillNo().isEmpty()
                ? UUID.randomUUID().toString() : appPay.getBillNo();
        // A retry after failure comes back here. With no bill number from the intent, each retry
        // sends a new random one.
        ApiSdk.get().startMobileGameShopPay(getActivity(), billNo, appPay.getAmount(),
                appPay.getSubject(), appPay.getType(), appPay.getCount(), payWay(),
                String.valueOf(appPay.getGameId()), new ApiRequestListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        AppShopPayResult result = (AppShopPayResult) obj;
                        if (result.isResult()) {
                            // Only a reply whose result is true goes on to the wallet.
                            sendMessage(handler, LKPaySDK.FLAG_REQUEST_SUCCESS, result);
                        } else {
                            sendMessage(handler, LKPaySDK.FLAG_REQUEST_FAILED, result.getMsg());
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        // The error code is dropped; the user only sees the network error text.
                        sendMessage(handler, LKPaySDK.FLAG_REQUEST_FAILED, "网络错误");
                    }
                });
    }

    /** The wallet's answer closes the shop screen with its result. */
    protected void paid(boolean paid) {
        // The shop screen may already be gone; its result is then dropped.
        if (ShopAppPayActivity.instance != null) {
            ShopAppPayActivity.instance.outsideCallback(
                    paid ? ShopAppPayActivity.PAY_RESULT_SUCCESS : ShopAppPayActivity.PAY_RESULT_CLOSE);
        }
    }
}
