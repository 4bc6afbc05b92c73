/*
 * Base for the pay-channel fragments. It reads the order details from the activity's appPay extra,
 * shows the amount and the credited game money, and manages coupon choice and the progress dialog.
 * A subclass such as HfbWXPayFragment binds the protected views and supplies a Handler. The coupon
 * queries post their results to that handler, which fills couponList and calls selectBestConpou,
 * plus showSelectConpous after a tap. currentCoupon is the choice these methods share; it is reset
 * to a fresh AppCouponItem rather than left null whenever no coupon applies.
 */
package com.seltedor.lkpaysdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.seltedor.lkpaysdk.LKPaySDK;
import com.seltedor.lkpaysdk.R;
import com.seltedor.lkpaysdk.activity.AppPayActivity;
import com.seltedor.lkpaysdk.bean.AppCouponItem;
import com.seltedor.lkpaysdk.bean.AppCoupons;
import com.seltedor.lkpaysdk.bean.AppPay;
import com.seltedor.lkpaysdk.common.CustomDialog;
import com.seltedor.lkpaysdk.common.PaySelectDialog;
import com.seltedor.lkpaysdk.http.ApiAsyncTask;
import com.seltedor.lkpaysdk.http.ApiRequestListener;
import com.seltedor.lkpaysdk.http.ApiSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class PayFragment extends BaseFragment {
    protected Activity activity;
    public AppPay appPay;
    public String subject;
    public String amount;
    public String billNo;
    public String gameMoney;
    public String isTest;
    public String type;
    /**
     * Game money credited per unit of amount; for example, amount 6 with multiple 100 is shown as
     * 600.
     */
    public double multiple;

    /**
     * Filled by the subclass handler from coupon replies; a list with one entry or none counts as
     * having no usable coupon.
     */
    protected List<AppCouponItem> couponList = new ArrayList<AppCouponItem>();
    protected AppCouponItem currentCoupon = new AppCouponItem();
    protected PaySelectDialog conpousDialog;
    protected PaySelectDialog payDialog;// 显示支付类型的dialog
    protected List<String> dataList = new ArrayList<String>();
    protected Button btnCoupon;

    protected TextView tvAmount;
    protected TextView tvConpouTips;
    protected TextView tvExtMoney;
    protected TextView selectCoupon;
    protected TextView displayAmount;
    protected TextView tvGameMoney;
    protected TextView tv_you_can_get;
    /**
     * Holds the progress dialog from the latest showProgress, for disProgress to dismiss.
     */
    public CustomDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity's intent must carry a Parcelable appPay extra; all the fields below
        // are copied from it once.
        appPay = getActivity().getIntent().getParcelableExtra("appPay");
        subject = appPay.getSubject();
        amount = appPay.getAmount();
        billNo = appPay.getBillNo();
        // A missing or empty bill number is replaced by a random UUID, so the payment still has
        // one.
        if (billNo == null || billNo.equals("")) {
            billNo = UUID.randomUUID().toString();
        }
        gameMoney = appPay.getGameMoney();
        isTest = appPay.getIsTest();
        type = appPay.getType();
        multiple = appPay.getMultiple();
    }

    // 设置背景颜色
    public void resetBankgraound(Button bankBtn1, Button bankBtn2, Button bankBtn3) {
        // Clears all three buttons; calling clickView afterwards leaves exactly one of them
        // selected.
        bankBtn1.setSelected(false);
        bankBtn2.setSelected(false);
        bankBtn3.setSelected(false);
    }

    public void clickView(Button button) {
        button.setSelected(true);
    }

    /**
     * amount must parse as a whole number. It is shown with a yuan suffix, and amount times
     * multiple is shown as the credit, so 10 and 100 give 【1000】.
     */
    public void initView(TextView amountView, TextView displayView, TextView gameMoneyView) {
        amountView.setText(amount + "元");
        showAmount(displayView, (long) (Long.parseLong(amount) * multiple));
        gameMoneyView.setText(gameMoney);
        if (tv_you_can_get != null) {
            // For this one gameMoney label the hint shows amount times ten instead, so 10 gives
            // 100.
            if ("金币".equals(gameMoney)) {
                tv_you_can_get.setText("充值【" + (Integer.parseInt(amount) * 10) + "】K币将自动兑换");

            } else {
                tv_you_can_get.setText("你可以获得");
            }
        }
    }

    /**
     * Uses the same ten-thousand scaling as the payment description: 123456 becomes 12.3456 and
     * shows 【12.3456万】, and 20000 becomes 2.0 and shows 【2万】. Smaller values are shown whole
     * inside the brackets.
     */
    public void showAmount(TextView text, long amount) {
        double a = amount;
        if (a >= 10000) {
            // 替换成万
            a = a / 10000;
            String s = a + "";
            StringBuilder strBuilder = new StringBuilder(s);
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
            s = strBuilder.append("万").toString();
            text.setText("【" + s + "】");
            return;
        }
        text.setText("【" + amount + "】");
    }

    // 弹出选择优惠券的dialog
    protected void showSelectConpous(String amonut) {
        // A list with at most one entry shows the no-coupon text and opens no dialog; an empty
        // amount also opens none.
        if (couponList.size() <= 1) {
            selectCoupon.setText(getString(R.string.no_conpou));

        } else if (!amonut.equals("")) {
            int amount = Integer.parseInt(amonut);
            final List<String> showList = new ArrayList<String>();
            final List<AppCouponItem> shownCoupons = new ArrayList<AppCouponItem>();
            for (AppCouponItem it : couponList) {
                // Only coupons whose threshold num1 is within the amount are listed; shownCoupons
                // keeps the listed coupons in the rows' order.
                if (it.getNum1() <= amount) {
                    shownCoupons.add(it);
                    // An entry with num1 of -1 is listed as the no-coupon choice, and with that
                    // value it passes the threshold check for any non-negative amount.
                    if (-1 == it.getNum1()) {
                        showList.add("不使用优惠券");
                    } else {
                        showList.add(it.toString());
                    }
                }
            }
            conpousDialog = new PaySelectDialog(activity, R.style.MyDialog, R.layout.app_select_conpous,
                    showList, new PaySelectDialog.PayListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The last row clears the choice; any other row maps to the
                            // shownCoupons entry at the same position. The extra money shown is
                            // activitiesTypeTreasure divided by 10000.
                            if (position == showList.size() - 1) {
                                selectCoupon.setText(showList.get(position));
                                currentCoupon = new AppCouponItem();
                                tvExtMoney.setVisibility(View.GONE);
                                tvConpouTips.setVisibility(View.GONE);
                            } else {
                                currentCoupon = shownCoupons.get(position);
                                selectCoupon.setText(showList.get(position));
                                tvExtMoney.setText("+" + (currentCoupon.getActivitiesTypeTreasure() / 10000) + "万金币");
                                tvExtMoney.setVisibility(View.VISIBLE);
                                tvConpouTips.setVisibility(View.VISIBLE);
                            }
                            conpousDialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            // Closing the dialog without a pick drops any coupon and restores the
                            // default label.
                            currentCoupon = new AppCouponItem();
                            selectCoupon.setText(getString(R.string.app_pay_select_conpous_title));
                            tvExtMoney.setVisibility(View.GONE);
                            tvConpouTips.setVisibility(View.GONE);
                        }
                    });
            conpousDialog.show();
        }
    }

    /**
     * 查询优惠券
     *
     * @param handler
     */
    protected void queryConpous(Handler handler) {
        // The task goes to a cancelable progress dialog. Success with result true posts
        // FLAG_QUERY_CONPOUS; anything else posts FLAG_REQUEST_FAILED with the server text or the
        // network text.
        ApiAsyncTask task = ApiSdk.get().startCouponList("noUseI", new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                disProgress();
                AppCoupons msg = (AppCoupons) obj;
                if (msg.isResult()) {
                    sendMessage(handler, LKPaySDK.FLAG_QUERY_CONPOUS, obj);
                } else {
                    sendMessage(handler, LKPaySDK.FLAG_REQUEST_FAILED, msg.getMsg());
                }
            }

            @Override
            public void onError(int statusCode) {
                disProgress();
                sendMessage(handler, LKPaySDK.FLAG_REQUEST_FAILED, "网络错误");
            }
        });

        showProgress("查询中", true, task);
    }

    /**
     * 查询优惠券 静默查询
     *
     * @param handler
     */
    protected void queryConpousSilent(Handler handler) {
        // Runs the same query without a progress dialog and posts the silent flag; disProgress in
        // its callbacks still dismisses whatever progress dialog is showing at that moment.
        ApiSdk.get().startCouponList("noUseI", new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                disProgress();
                AppCoupons msg = (AppCoupons) obj;
                if (msg.isResult()) {
                    sendMessage(handler, LKPaySDK.FLAG_QUERY_CONPOUS_SILENT, obj);
                } else {
                    sendMessage(handler, LKPaySDK.FLAG_REQUEST_FAILED, msg.getMsg());
                }
            }

            @Override
            public void onError(int statusCode) {
                disProgress();
                sendMessage(handler, LKPaySDK.FLAG_REQUEST_FAILED, "网络错误");
            }
        });
    }

    /**
     * True only when the amount is above AppPayActivity.MAX_PAY_PER_TIME, so an equal amount
     * passes; amount must parse as a long.
     */
    public boolean isOverMax(String amount) {
        if (Long.parseLong(amount) > AppPayActivity.MAX_PAY_PER_TIME) {
            return true;
        }
        return false;
    }

    /**
     * True when the current coupon's threshold num1 is above the amount, for example num1 100 with
     * amount 50.
     */
    protected boolean cantUseConpou(String amount) {
        int num = currentCoupon.getNum1();
        if (num > Integer.parseInt(amount)) {
            return true;
        }

        return false;
    }

    // 选择最合适的优惠券
    protected void selectBestConpou(String strAmount) {
        // An empty amount clears the choice and shows the none label without any parsing.
        if (strAmount.equals("")) {
            currentCoupon = null;
            currentCoupon = new AppCouponItem();
            selectCoupon.setText("暂无");
            tvExtMoney.setVisibility(View.GONE);
            tvConpouTips.setVisibility(View.GONE);
            return;
        }
        final int amount = Integer.parseInt(strAmount);
        if (couponList.size() > 1) {
            // When both coupons are within the amount, the one with larger presentNum comes first,
            // and ties go to larger num1; in every other case larger num1 comes first. For amount
            // 100, coupons with num1 80 and 50 and equal presentNum sort as 80 then 50.
            Collections.sort(couponList, new Comparator<AppCouponItem>() {
                @Override
                public int compare(AppCouponItem lhs, AppCouponItem rhs) {

                    if (lhs.getNum1() <= amount && rhs.getNum1() <= amount) {
                        if (lhs.getPresentNum() == rhs.getPresentNum()) {
                            return rhs.getNum1() - lhs.getNum1();
                        }

                        return rhs.getPresentNum() - lhs.getPresentNum();
                    } else {
                        return rhs.getNum1() - lhs.getNum1();
                    }
                }
            });

            // The pick is the first coupon after sorting whose num1 is within the amount; bestIdx
            // counts positions up to and including it.
            int bestIdx = -1;
            for (AppCouponItem it : couponList) {
                bestIdx++;
                if (it.getNum1() <= amount) {
                    break;
                }
            }

            if (bestIdx == -1) {
                currentCoupon = null;
                currentCoupon = new AppCouponItem();
                return;
            }

            currentCoupon = couponList.get(bestIdx);
            selectCoupon.setText(currentCoupon.toString());
            tvExtMoney.setText("+" + (currentCoupon.getActivitiesTypeTreasure() / 10000) + "万金币");
            tvExtMoney.setVisibility(View.VISIBLE);
            tvConpouTips.setVisibility(View.VISIBLE);

        } else {
            // One coupon or none counts as having no coupon, the same rule showSelectConpous uses.
            currentCoupon = null;
            currentCoupon = new AppCouponItem();
            selectCoupon.setText("暂无");
            tvExtMoney.setVisibility(View.GONE);
            tvConpouTips.setVisibility(View.GONE);
        }
    }

    public void showProgress(String text, boolean isCancle, ApiAsyncTask task) {
        // The dialog is given the task; isCancle decides whether the user can dismiss it.
        dialog = new CustomDialog(getActivity(), R.style.MyDialog, text, task);
        dialog.setCancelable(isCancle);
        dialog.show();
    }

    public void disProgress() {
        // Does nothing until showProgress has been called at least once.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses any progress dialog still showing when the fragment is destroyed.
        disProgress();
        super.onDestroy();
    }
}
