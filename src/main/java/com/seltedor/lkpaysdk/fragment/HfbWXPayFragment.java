/*
 * Runs the heepay WeChat payment for one order inside the shared pay screen. onCreateView binds
 * the views, loads this channel's card values and quietly fetches coupons. A tap on pay creates an
 * order, and after the user confirms, startHttp asks the SDK server for signed bill data. Each
 * reply from startHttp is posted to the handler, which on success calls hfbWechatPay to build the
 * init URL, fetch a token on a background task and pass it to the Heepay plugin. order and hfbResp
 * carry the state along this path and must both be set before hfbWechatPay runs.
 */
package com.seltedor.lkpaysdk.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.heepay.plugin.api.HeepayPlugin;
import com.seltedor.lkpaysdk.LKPaySDK;
import com.seltedor.lkpaysdk.R;
import com.seltedor.lkpaysdk.activity.AppPayActivity;
import com.seltedor.lkpaysdk.bean.AppCouponItem;
import com.seltedor.lkpaysdk.bean.AppCoupons;
import com.seltedor.lkpaysdk.bean.AppOrder;
import com.seltedor.lkpaysdk.bean.HFBResp;
import com.seltedor.lkpaysdk.customui.DialogPayConfirm;
import com.seltedor.lkpaysdk.data.UserInfo;
import com.seltedor.lkpaysdk.http.ApiAsyncTask;
import com.seltedor.lkpaysdk.http.ApiRequestListener;
import com.seltedor.lkpaysdk.http.ApiSdk;
import com.seltedor.lkpaysdk.utils.MD5;
import com.seltedor.lkpaysdk.utils.NumUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Takes amount, coupon and progress-dialog state from PayFragment and handles clicks for its own
 * coupon, my-coupon and pay buttons.
 */
public class HfbWXPayFragment extends PayFragment implements View.OnClickListener {
    public static final String TAG = "WechatPayFragment";
    private Button btnPayNow;
    private ApiAsyncTask task;
    /**
     * Key under which AppPayActivity.instance.cardValue holds this channel's list; initData reads
     * it.
     */
    public static final String PAYCLASS_WECHAT_HFB = "heepay";
    /**
     * Set on each pay tap from a non-null AppOrder.create, then read by the confirm callback, the
     * handler and hfbWechatPay.
     */
    private AppOrder order = null;
    /**
     * Bill data from the last successful startHttp reply; hfbWechatPay and startPayPlugin read its
     * agent, bill, notify, IP, time and sign fields.
     */
    private HFBResp hfbResp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before anything else here, because onClick and the coupon dialog use
        // activity.
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_pay, null);
        initPage(view);
        initData();
        initView(tvAmount, displayAmount, tvGameMoney);
        // This query shows no progress dialog, and the handler makes selectCoupon clickable when
        // its reply arrives.
        queryConpousSilent(handler);
        return view;
    }

    private void initData() {
        // The lookup runs only on a non-empty cardValue; otherwise dataList keeps PayFragment's
        // empty list.
        if (AppPayActivity.instance.cardValue.size() != 0) {
            dataList = AppPayActivity.instance.cardValue.get(PAYCLASS_WECHAT_HFB);
        }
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
        selectCoupon.setOnClickListener(this);
        btnPayNow.setOnClickListener(this);
        btnCoupon.setOnClickListener(this);

        // These stay hidden until selectBestConpou or the coupon dialog picks a coupon.
        tvConpouTips.setVisibility(View.GONE);
        tvExtMoney.setVisibility(View.GONE);
        tv_you_can_get = (TextView) view.findViewById(R.id.tv_you_can_get);

    }

    @Override
    public void onClick(View v) {
        // The views are matched by id, so all three buttons share this listener.
        if (v.getId() == selectCoupon.getId()) {
            // show dialog
            queryConpous(handler);
        } else if (v.getId() == btnCoupon.getId()) {
            ((AppPayActivity) activity).MyCoupon();

        } else if (v.getId() == btnPayNow.getId()) {
            // 点击充值按钮
            AppOrder tmpOrder = AppOrder.create("" + NumUtil.getRandomStr(26), Long.parseLong(amount) + "", type,
                    (long) (Long.parseLong(amount) * multiple), appPay.getTag());
            // A null order shows a toast for recharging too often and ends the tap with the button
            // still clickable. The order's stated value is amount times multiple, so amount 6 with
            // multiple 100 gives 600.
            if (tmpOrder == null) {
                LKPaySDK.showMyToast("充值过于频繁");
                return;
            } else {
                order = tmpOrder;
            }
            /* 点击按钮设置按钮不可点击 */
            btnPayNow.setClickable(false);
            /* 充值提示界面 */
            AppPayActivity.showConfirmDialog(getActivity(),
                    "您正在向账号" + UserInfo.getInstance().getAccount() + "充值" + displayAmount.getText().toString()
                            + gameMoney + "，支付金额为" + amount + "元，确认付款？", new DialogPayConfirm.OnCloseListener() {
                        @Override
                        public void onConfirm() {

                            // Confirming sends the order id and amount to the server; the button
                            // stays disabled until the handler re-enables it.
                            startHttp(order.getClientOrderId(), order.getAmount());
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling re-enables the button and releases the order created by
                            // this tap.
                            btnPayNow.setClickable(true);
                            order.release();
                        }
                    });
        }
    }

    private void startHttp(String orderid, String amount) {
        // The selected coupon's code goes with the request; when nothing is chosen, currentCoupon
        // is a fresh AppCouponItem.
        task = ApiSdk.get().startPayWithHfbWechat(activity, orderid, amount, type, currentCoupon.getCode(),
                new ApiRequestListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        disProgress();
                        hfbResp = (HFBResp) obj;
                        // FLAG_WECHAT_PAY starts the payment page flow and releases the order;
                        // FLAG_REQUEST_FAILED releases the order and resets the view with the server
                        // message.
                        if (hfbResp.isResult()) {
                            sendMessage(handler, LKPaySDK.FLAG_WECHAT_PAY, obj);
                        } else {
                            sendMessage(handler, LKPaySDK.FLAG_REQUEST_FAILED, hfbResp.getMsg());
                        }
                    }

                    @Override
                    public void onError(int statusCode) {
                        disProgress();
                        sendMessage(handler, LKPaySDK.FLAG_REQUEST_FAILED, "网络错误");
                    }
                });

        // The dialog opens after the request starts, cannot be cancelled by the user, and is
        // removed by disProgress in either callback.
        showProgress("请求中", false, task);
    }

    @Override
    public void onDestroy() {
        // Dismissed before the super call, which then removes the progress dialog as well.
        if (payDialog != null) {
            payDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Puts the page back in its starting state after a failure so the user can retry with a fresh
     * coupon choice.
     */
    public void resetView() {
        // 支付按钮恢复可点击
        btnPayNow.setClickable(true);
        selectCoupon.setText(R.string.app_pay_select_conpous_title);
        initView(tvAmount, displayAmount, tvGameMoney);
        currentCoupon = new AppCouponItem();
        tvConpouTips.setVisibility(View.GONE);
        tvExtMoney.setVisibility(View.GONE);
    }

    /***************** 汇付宝微信 ************************/
    private static final String INIT_URL = "https://pay.heepay.com/Phone/SDK/PayInit.aspx";

    /**
     * The plugin takes one comma-separated string: token id, agent id, agent bill id and pay type
     * 30, the same pay_type that the init URL sends.
     */
    private void startPayPlugin(String tokenId) {
        String paramStr = tokenId + "," + hfbResp.getAgentId() + "," + hfbResp.getAgentBillId() + ",30";
        Log.d("HfbWXPay", "paramStr=" + paramStr);
        HeepayPlugin.pay(getActivity(), paramStr);
    }

    /**
     * Builds the goods text from the credited amount, scaled to units of ten thousand at 10000 or
     * more. For example, amount 5 times multiple 10000 gives 50000.0, then 5.0, and the loop
     * strips the zero and the dot, which gives 5万 plus the game-money label. 1.5 keeps its 5 and
     * becomes 1.5万. Below 10000 the value is cut to a long, so 500 becomes 500 plus the label.
     */
    private String getDesc() {
        double a = Long.parseLong(amount) * multiple;
        if (a >= 10000) {
            // 替换成万
            a = a / 10000;
            String s = a + "";
            StringBuilder strBuilder = new StringBuilder(s);
            // Scans from the end: zeros are skipped, a dot is dropped together with everything
            // after it, and any other digit ends the text right after itself.
            for (int i = strBuilder.length() - 1; i >= 0; i--) {
                if (strBuilder.charAt(i) == '0') {
                    continue;
                } else if (strBuilder.charAt(i) == '.') {
                    strBuilder.setLength(i);
                } else {
                    strBuilder.setLength(i + 1);
                }
                break;
            }
            s = strBuilder.append("万").toString() + tvGameMoney.getText().toString();
            return s;
        }

        return (long) a + tvGameMoney.getText().toString();
    }

    /**
     * Runs from the handler on FLAG_WECHAT_PAY, after the server returned an HFBResp with result true.
     * hfbResp and order must already be set.
     */
    public void hfbWechatPay() {
        String desc = getDesc();
        String appName = getString(R.string.app_name);
        String metaOption = "[{\"s\":\"Android\",\"n\":\"" + appName + "\",\"id\":\""
                + getActivity().getApplicationContext().getPackageName() + "\"}, {\"s\":\"IOS\",\"n\":\"\",\"id\":\"\"}]";
        Log.i("HfbWXPay", "metaOption=" + metaOption);

        // Text fields are percent-encoded from GB2312 bytes. meta_option is Base64-encoded from
        // its GB2312 bytes and then percent-encoded, because Base64.DEFAULT output contains '+',
        // '/', '=' and line breaks that would otherwise break the query string.
        try {
            desc = URLEncoder.encode(desc, "gb2312");
            appName = URLEncoder.encode(appName, "gb2312");
            metaOption = Base64.encodeToString(metaOption.getBytes("gb2312"), Base64.DEFAULT);
            metaOption = URLEncoder.encode(metaOption, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The amount is read from order here, before the handler releases it after this method
        // returns; the sign is taken as the server sent it.
        String url = INIT_URL + "?version=1&pay_type=30"
                + "&agent_id=" + hfbResp.getAgentId() + "&agent_bill_id=" + hfbResp.getAgentBillId() + "&pay_amt="
                + order.getAmount() + "&return_url=http://www.shop.example" + "&notify_url=" + hfbResp.getNotifyUrl()
                + "&user_ip=" + hfbResp.getUserIp() + "&Agent_bill_time=" + hfbResp.getAgentBillTime()
                + "&goods_name=" + desc + "&goods_num=1" + "&remark=APP&goods_note=" + desc + "&meta_option="
                + metaOption + "&sign=" + hfbResp.getSign();
        Log.i("HfbWXPay", "url=" + url);

        // The GET runs off the main thread, and onPostExecute continues the flow on the main
        // thread.
        GetPaystrAsyncTask task = new GetPaystrAsyncTask();
        task.execute(url);
    }

    @SuppressWarnings("unused")
    private String getSign() {
        // version, agent_id, agent_bill_id, agent_bill_time, pay_type,
        // pay_amt, notify_url, user_ip, key
        String str = "version=" + "1" + "&agent_id=" + "YOUR_AGENT_ID" + "&agent_bill_id=" + hfbResp.getAgentBillId()
                + "&agent_bill_time=" + hfbResp.getAgentBillTime() + "&pay_type=" + "30" + "&pay_amt="
                + order.getAmount() + "&notify_url=" + hfbResp.getNotifyUrl() + "&user_ip=" + hfbResp.getUserIp() + "&key="
                + "YOUR_SIGN_KEY";
        String sign = MD5.getMD5Str(str);
        Log.i("HfbWXPay", "signStr=" + str);
        Log.d("HfbWXPay", "my sign=" + sign);
        Log.d("HfbWXPay", "sign=" + hfbResp.getSign());
        return sign;
    }

    /**
     * Fetches the init reply and takes the token found between <token_id> and </token_id>.
     */
    class GetPaystrAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return ServerToClient(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("HfbWXPay", "result=" + result);
            // An empty result covers a non-200 status, a network error and an empty body, since
            // ServerToClient returns the empty string in each of these cases.
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
            } else {
                String index_start = "<token_id>";
                String index_end = "</token_id>";
                String tokenId = null;
                // If substring throws, for example when the end tag is missing and its index is
                // -1, the exception is caught and reported like an empty reply.
                try {
                    tokenId = result.substring(
                            result.indexOf(index_start) + index_start.length(), result.indexOf(index_end));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.i("HfbWXPay", "tokenId="+tokenId);
                startPayPlugin(tokenId.trim());
            }
        }
    }

    /**
     * Returns the UTF-8 body only for HTTP 200; any other status or any exception gives the empty
     * string. An opened connection is disconnected in finally.
     */
    public String ServerToClient(String urlStr) {
        String result = "";
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                result = readData(is, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1 and decodes all the bytes at
     * once at the end, so a multi-byte character split across two chunks still decodes correctly.
     */
    public String readData(InputStream inSream, String charsetName) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inSream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inSream.close();
        return new String(data, charsetName);
    }

    /* 创建响应Handler对象 */
    private Handler handler = new Handler() {

        // Codes used: FLAG_WECHAT_PAY = pay init succeeded, FLAG_REQUEST_FAILED = any failure
        // (message text in obj), FLAG_QUERY_CONPOUS = coupons fetched by a tap (shows the dialog),
        // FLAG_QUERY_CONPOUS_SILENT = silent coupon fetch (only preselects).
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Starts the token fetch, then re-enables the button and releases the order; by
                // this point the URL has already read the order's amount.
                case LKPaySDK.FLAG_WECHAT_PAY: {
                    hfbWechatPay();
                    btnPayNow.setClickable(true);
                    order.release();
                }
                    break;
                // order is still null when a coupon query fails before any pay tap, which is why
                // it is checked here.
                case LKPaySDK.FLAG_REQUEST_FAILED: {
                    if (order != null) {
                        order.release();
                    }
                    resetView();
                    LKPaySDK.showMyToast((String) msg.obj);
                }
                    break;
                // The best coupon is picked before the dialog opens, so the dialog starts from the
                // newest list.
                case LKPaySDK.FLAG_QUERY_CONPOUS: {
                    AppCoupons couponsData = (AppCoupons) msg.obj;
                    couponList = couponsData.getList();
                    selectBestConpou(HfbWXPayFragment.this.amount);
                    showSelectConpous(HfbWXPayFragment.this.amount);
                }
                    break;
                case LKPaySDK.FLAG_QUERY_CONPOUS_SILENT: {
                    selectCoupon.setClickable(true);
                    AppCoupons couponsData = (AppCoupons) msg.obj;
                    couponList = couponsData.getList();
                    selectBestConpou(HfbWXPayFragment.this.amount);
                }
                    break;
            }
        }
    };

}
