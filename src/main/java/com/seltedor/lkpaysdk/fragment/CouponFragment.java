/*
 * Loads the coupons of one state from the server and lists them. onCreateView reads the state
 * argument, builds the view and starts the request. The listener forwards either the reply or an
 * error text to the handler, which then fills the list or shows the text in the tips area. The
 * same state is also handed to CouponAdapter.
 */
package com.seltedor.lkpaysdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.seltedor.lkpaysdk.LKPaySDK;
import com.seltedor.lkpaysdk.R;
import com.seltedor.lkpaysdk.adapter.CouponAdapter;
import com.seltedor.lkpaysdk.bean.AppCouponItem;
import com.seltedor.lkpaysdk.bean.AppCoupons;
import com.seltedor.lkpaysdk.http.ApiRequestListener;
import com.seltedor.lkpaysdk.http.ApiSdk;

import java.util.ArrayList;
import java.util.List;

/** The user's coupons of the state its "state" argument names. */
public class CouponFragment extends BaseFragment {

    private String state;
    private ListView list;
    private View tips;
    private TextView tipsInfo;

    /**
     * Success carries the AppCoupons reply. Every other what value carries a message string, which
     * is shown in the tips text while the list stays empty.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == LKPaySDK.FLAG_REQUEST_SUCCESS) {
                show((AppCoupons) msg.obj);
            } else {
                tipsInfo.setText((String) msg.obj);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with arguments holding a "state" key, since it is read
        // before anything else.
        state = getArguments().getString("state");
        View view = inflater.inflate(R.layout.app_records, null);
        list = (ListView) view.findViewById(R.id.list);
        tips = view.findViewById(R.id.tips);
        tipsInfo = (TextView) view.findViewById(R.id.tipsInfo);
        ApiSdk.get().startCouponList(state, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                AppCoupons coupons = (AppCoupons) obj;
                // A reply that arrived but reports failure shows the server's own message. A
                // transport error in onError shows a fixed network text instead.
                if (coupons.isResult()) {
                    sendMessage(handler, LKPaySDK.FLAG_REQUEST_SUCCESS, coupons);
                } else {
                    sendMessage(handler, LKPaySDK.FLAG_REQUEST_FAILED, coupons.getMsg());
                }
            }

            @Override
            public void onError(int errorCode) {
                sendMessage(handler, LKPaySDK.FLAG_REQUEST_FAILED, "网络错误");
            }
        });
        return view;
    }

    private void show(AppCoupons coupons) {
        List<AppCouponItem> items = new ArrayList<AppCouponItem>();
        // Only items whose getNum1 is not -1 are kept, so the trailing no-coupon choice never
        // reaches the adapter.
        for (AppCouponItem item : coupons.getList()) {
            // the list always ends with the "no coupon" choice, which is not a coupon
            if (item.getNum1() != -1) {
                items.add(item);
            }
        }
        // When only the no-coupon choice came back, the tips area stays visible with the empty
        // text, and no adapter is set.
        if (items.isEmpty()) {
            tipsInfo.setText("没有优惠券");
            return;
        }
        tips.setVisibility(View.GONE);
        list.setAdapter(new CouponAdapter(items, getActivity(), state));
    }
}
