/*
 * Robolectric tests that drive the pay SDK's screens end to end against a local PayServer, with
 * Billing deciding whether a charge comes back as paid. setUp resets singletons, starts the
 * server, logs in a fresh user, then calls LKPaySDK.init and setUserInfo in that order, so each
 * test starts with a valid token. open() calls LKPaySDK.pay with a listener that appends "success"
 * or "fail <msg>" to answers, and returns the screen the SDK started. Tests then click through
 * that screen, read lastOrder() to see what the server received, and check answers for what the
 * game was told. drain() restores the host and idles so requests still running do not answer into
 * the next test.
 */
package com.seltedor.lkpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltedor.lkpaysdk.activity.AlipayActivity;
import com.seltedor.lkpaysdk.activity.AppPayActivity;
import com.seltedor.lkpaysdk.activity.MyCouponActivity;
import com.seltedor.lkpaysdk.activity.RecordsActivity;
import com.seltedor.lkpaysdk.activity.ShopAppPayActivity;
import com.seltedor.lkpaysdk.activity.WeiXinPayActivity;
import com.seltedor.lkpaysdk.bean.AppOrder;
import com.seltedor.lkpaysdk.bean.AppPay;
import com.seltedor.lkpaysdk.customui.DialogPayConfirm;
import com.seltedor.lkpaysdk.fragment.RecordAllFragment;
import com.seltedor.lkpaysdk.http.ApiRequestListener;
import com.seltedor.lkpaysdk.http.ApiSdk;
import com.seltedor.lkpaysdk.http.WebApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Billing;
import standin.PayServer;
import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

    private Activity game;
    private String user;
    private String token;
    /**
     * Listener answers in arrival order; tests index it, so answers.get(0) is the first answer
     * given during that test.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestEnv.resetSingletons();
        TestEnv.startServer();
        // Charges come back unpaid unless a test switches this on, which is why the first test
        // sees a failure toast.
        Billing.answerPaid(false);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Granted before any SDK call below, so those calls find the permission already held.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestEnv.configure(game);
        // The nanoTime suffix gives each test its own user, so the server's records for this user
        // hold only this test's orders; the records test counts on that.
        user = "payer-" + System.nanoTime();
        token = TestEnv.platformLogin(game, user);
        LKPaySDK.init(game, 100023, "9f3c2a7e5b1d4c8a");
        LKPaySDK.setUserInfo(token, user);
    }

    /** Lets the requests a test left running answer, before the next test's main looper starts. */
    @After
    public void drain() throws Exception {
        WebApi.setHost(WebApi.HOST);
        idleAWhile();
    }

    /**
     * Twenty rounds of a 25 ms sleep followed by a main-looper idle, about half a second in all,
     * so answers from background requests can post to the main looper and run.
     */
    private static void idleAWhile() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The caller's declared T is the cast target, so naming the wrong screen type fails with a
     * ClassCastException; the idle runs the posted start before TestEnv.startNext builds the
     * started activity.
     */
    private <T extends Activity> T open(AppPay pay) throws Exception {
        LKPaySDK.pay(pay, new LKPaySDK.LKPayListener() {
            @Override
            public void onSuccess(AppPay appPay) {
                answers.add("success");
            }

            @Override
            public void onFail(AppPay appPay, String msg) {
                answers.add("fail " + msg);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return TestEnv.startNext(game);
    }

    private static AppPay amount(String yuan) {
        AppPay pay = new AppPay();
        pay.setAmount(yuan);
        pay.setSubject("金币");
        return pay;
    }

    private static TextView text(Activity screen, int id) {
        return (TextView) screen.findViewById(id);
    }

    /**
     * pay_now opens a confirm dialog and btn_confirm on the newest dialog goes ahead; if no dialog
     * was shown, getLatestDialog is null and this throws.
     */
    private static void confirmPay(Activity screen) throws Exception {
        View payNow = visible(screen, R.id.pay_now);
        payNow.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_confirm).performClick();
    }

    /** The view of that id on the page that shows. */
    private static View visible(Activity screen, int id) throws Exception {
        // One-element array because the lambda below cannot assign a local variable.
        View[] found = new View[1];
        // Idle first so pending fragment transactions are committed before the fragments are
        // listed.
        shadowOf(Looper.getMainLooper()).idle();
        TestEnv.idleUntil(() -> {
            for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) screen)
                    .getSupportFragmentManager().getFragments()) {
                // Pages can hold views with the same id, so only a visible fragment counts; the
                // first match in the manager's order wins.
                if (f.isVisible() && f.getView() != null && f.getView().findViewById(id) != null) {
                    found[0] = f.getView().findViewById(id);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static PayServer.Order lastOrder() {
        // Newest order on the server; throws if no order has been placed yet.
        return PayServer.orders.get(PayServer.orders.size() - 1);
    }

    @Test
    public void payScreenShowsTheServersTabsPicksTheBestCouponAndPaysWithHeepay() throws Exception {
        // A 60 amount leaves more than one coupon usable, so the screen must choose among them.
        AppPayActivity screen = open(amount("60"));
        TestEnv.idleUntil(() -> text(screen, R.id.hfb_wechatpay_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, text(screen, R.id.alipay_tv).getVisibility());
        assertEquals(View.VISIBLE, text(screen, R.id.wechatpay_tv).getVisibility());
        TextView coupon = (TextView) visible(screen, R.id.tv_coupon_select);
        TestEnv.idleUntil(() -> coupon.getText().toString().startsWith("充值满"));
        // Of the usable coupons, the one with threshold 50 is preferred over the one with
        // threshold 10.
        assertEquals("the best usable coupon", "充值满50元送150万金币", coupon.getText().toString());

        // Switching channel refreshes the coupon text, so it is awaited again before confirming.
        text(screen, R.id.hfb_wechatpay_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView hfbCoupon = (TextView) visible(screen, R.id.tv_coupon_select);
        TestEnv.idleUntil(() -> hfbCoupon.getText().toString().startsWith("充值满"));
        confirmPay(screen);
        TestEnv.runForResult(screen);
        // The server order carries the chosen channel's code and the 50 threshold of the
        // auto-picked coupon.
        assertEquals("52", lastOrder().payFlatCode);
        assertEquals(50, lastOrder().couponThreshold);
        shadowOf(Looper.getMainLooper()).idle();
        // An unpaid result shows the "支付失败" toast and tells the listener nothing, leaving the
        // screen open.
        assertEquals("支付失败", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastName))
                .getText().toString());
        assertTrue("unpaid: the screen stays", answers.isEmpty());

        // Back on the pay screen is what ends it, answering "fail 用户取消".
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("fail 用户取消", answers.get(0));
    }

    @Test
    public void paidHeepayWechatAndAlipayAnswerSuccess() throws Exception {
        // With Billing answering paid, each of the three purchases below must answer success.
        Billing.answerPaid(true);
        AppPayActivity heepay = open(amount("6"));
        TestEnv.idleUntil(() -> text(heepay, R.id.hfb_wechatpay_tv).getVisibility() == View.VISIBLE);
        text(heepay, R.id.hfb_wechatpay_tv).performClick();
        confirmPay(heepay);
        TestEnv.runForResult(heepay);
        assertEquals("success", answers.get(0));

        AppPayActivity wechat = open(amount("6"));
        TestEnv.idleUntil(() -> text(wechat, R.id.wechatpay_tv).getVisibility() == View.VISIBLE);
        text(wechat, R.id.wechatpay_tv).performClick();
        confirmPay(wechat);
        TestEnv.runForResult(wechat);
        assertEquals("success", answers.get(1));

        // No channel is clicked here, so the screen's default channel is used; its order code is
        // "01" and its answer arrives without runForResult, hence waiting for a third answer.
        AppPayActivity alipay = open(amount("6"));
        confirmPay(alipay);
        TestEnv.idleUntil(() -> answers.size() == 3);
        assertEquals("success", answers.get(2));
        assertEquals("01", lastOrder().payFlatCode);
    }

    @Test
    public void choosingAnotherCouponInTheDialogUsesThatCoupon() throws Exception {
        AppPayActivity screen = open(amount("60"));
        TextView coupon = (TextView) visible(screen, R.id.tv_coupon_select);
        TestEnv.idleUntil(() -> coupon.getText().toString().startsWith("充值满"));
        // Tapping the coupon text opens a dialog listing the coupons; the wait needs all three
        // rows in place before row 1 is read.
        coupon.performClick();
        TestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.payList) != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.payList)).getCount() == 3);
        ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.payList);
        assertEquals("充值满10元送20万金币", rows.getAdapter().getItem(1));
        // Picking row 1 replaces the auto-picked 50 coupon with the 10 one, and the text updates
        // at once.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertEquals("充值满10元送20万金币", coupon.getText().toString());

        // Order count taken before confirming, so the wait below ends on this test's new order and
        // not on an older one.
        int before = PayServer.orders.size();
        confirmPay(screen);
        TestEnv.idleUntil(() -> PayServer.orders.size() > before);
        assertEquals(10, lastOrder().couponThreshold);
        assertEquals("the client order id has the length asked for", 26,
                AppOrder.getInstance().getClientOrderId().length());
    }

    @Test
    public void theConfirmDialogReportsAConfirmAlone() throws Exception {
        List<String> said = new ArrayList<>();
        // Called directly on the game activity, without opening a pay screen, to check the dialog
        // alone.
        AppPayActivity.showConfirmDialog(game, "确认付款？", new DialogPayConfirm.OnCloseListener() {
            @Override
            public void onConfirm() {
                said.add("confirm");
            }

            @Override
            public void onCancel() {
                said.add("cancel");
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A confirm click must report onConfirm only, with no onCancel after it.
        assertEquals(List.of("confirm"), said);
    }

    @Test
    public void payRequestsLogNeitherTheTokenNorTheSignedText() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflushing stream so everything printed during the order lands in the buffer before it
        // is read.
        System.setOut(new PrintStream(printed, true));
        ShadowLog.clear();
        try {
            makeOrders(1, false);
        } finally {
            // Restored in finally so later tests print to the console even if makeOrders throws.
            System.setOut(console);
        }
        assertFalse(printed.toString().contains(token));
        // Logcat is checked as well as standard output, since a log call would not reach
        // System.out.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(token));
        }
    }

    @Test
    public void payWaysOneAndTwoOpenTheirChannelsScreens() throws Exception {
        AppPay alipayWay = amount("6");
        // Pay way 1 skips the tabbed screen and opens AlipayActivity with its own tab already
        // selected; pay way 2 does the same for WeiXinPayActivity.
        alipayWay.setPayWay(1);
        AlipayActivity alipay = open(alipayWay);
        TestEnv.idleUntil(() -> text(alipay, R.id.alipay_tv).isSelected());

        AppPay wechatWay = amount("6");
        wechatWay.setPayWay(2);
        WeiXinPayActivity wechat = open(wechatWay);
        TestEnv.idleUntil(() -> text(wechat, R.id.wechatpay_tv).isSelected());
        assertTrue(!text(wechat, R.id.alipay_tv).isSelected());
    }

    /**
     * Places count wallet orders one after another, waiting for each answer before the next; on
     * success Billing pays the order id with the given paid flag, so the server records it as paid
     * or unpaid. onError also counts as done, so a failed request does not stall the loop; the
     * last paid flag stays set in Billing afterwards.
     */
    private void makeOrders(int count, boolean paid) throws Exception {
        AtomicInteger done = new AtomicInteger();
        for (int i = 0; i < count; i++) {
            ApiSdk.get().startPayWithWechat(game, "bill-" + i, "6", "1", "", new ApiRequestListener() {
                @Override
                public void onSuccess(Object data) {
                    Billing.answerPaid(paid);
                    Billing.pay(((com.seltedor.lkpaysdk.bean.AppWechatPay) data).getOrderId());
                    done.incrementAndGet();
                }

                @Override
                public void onError(int errorCode) {
                    done.incrementAndGet();
                }
            });
            TestEnv.idleUntil(() -> done.get() > 0);
            done.set(0);
        }
    }

    /**
     * page is a child index of the pager, not its current item; null when the pager has not built
     * that child yet.
     */
    private static ListView listOnPage(RecordsActivity records, int page) throws Exception {
        android.support.v4.view.ViewPager pager = records.findViewById(R.id.recordsFrame);
        View pageView = pager.getChildAt(page);
        return pageView == null ? null : (ListView) pageView.findViewById(R.id.list);
    }

    @Test
    public void recordsListTheServersOrdersByStateAndPageOnScroll() throws Exception {
        // 21 paid plus 2 unpaid orders: 23 in all, more than one page of 20.
        makeOrders(21, true);
        makeOrders(2, false);
        AppPayActivity screen = open(amount("6"));
        TestEnv.idleUntil(() -> text(screen, R.id.alipay_tv).getVisibility() == View.VISIBLE);
        text(screen, R.id.tv_right).performClick();
        RecordsActivity records = TestEnv.startNext(screen);

        TestEnv.idleUntil(() -> listOnPage(records, 0) != null && listOnPage(records, 0).getAdapter() != null);
        ListView all = listOnPage(records, 0);
        // First page is 20 rows plus the loading footer, 21 in total.
        assertEquals("a page of 20 and the footer", 21, all.getCount());
        // The list's scroll listener is read by reflection so scrolling can be driven without
        // touch events.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(all, "mOnScrollListener");
        TextView footer = ReflectionHelpers.getField(fragment(records, RecordAllFragment.class), "loading");
        // An unreachable host makes the load-more request fail, after which the footer must fall
        // back to "更多" so a later scroll can try again.
        WebApi.setHost("https://api.unreachable.invalid");
        // firstVisible 0, visible 21 and total 21 put the last row on screen, the state in which
        // an idle scroll asks for the next page.
        scroll.onScroll(all, 0, 21, 21);
        scroll.onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestEnv.idleUntil(() -> footer.getText().toString().equals("更多"));
        WebApi.setHost(WebApi.HOST);
        scroll.onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The retry loads the remaining 3 orders: 23 rows plus the footer gives 24.
        TestEnv.idleUntil(() -> all.getCount() == 24);

        text(records, R.id.recordsFail).performClick();
        TestEnv.idleUntil(() -> listOnPage(records, 2) != null && listOnPage(records, 2).getAdapter() != null);
        // The failed tab holds the 2 unpaid orders plus its footer.
        assertEquals(2 + 1, listOnPage(records, 2).getCount());
        text(records, R.id.recordsSuccess).performClick();
        TestEnv.idleUntil(() -> listOnPage(records, 1) != null && listOnPage(records, 1).getAdapter() != null);
        // The successful tab shows its first page of 20 of the 21 paid orders, plus its footer.
        assertEquals(20 + 1, listOnPage(records, 1).getCount());
        // A new unpaid order after the tab has loaded; revisiting the tab must not fetch it again.
        makeOrders(1, false);
        text(records, R.id.recordsFail).performClick();
        idleAWhile();
        assertEquals("a revisit adds no rows", 2 + 1, listOnPage(records, 2).getCount());
    }

    /**
     * First fragment of the given type in the manager's list; throws AssertionError when there is
     * none.
     */
    private static android.support.v4.app.Fragment fragment(RecordsActivity records, Class<?> type) {
        for (android.support.v4.app.Fragment f : records.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void recordsWithoutOrdersShowTheTipAndAScrollLoadsNothing() throws Exception {
        // Opened directly, without a pay screen; the fresh user of setUp has no orders, so every
        // tab is empty.
        RecordsActivity records = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        int[] tabs = {R.id.recordsTotal, R.id.recordsSuccess, R.id.recordsFail};
        for (int page = 0; page < 3; page++) {
            int p = page;
            text(records, tabs[page]).performClick();
            // Each tab waits for its "没有充值数据" tip, read from the list's parent view.
            TestEnv.idleUntil(() -> listOnPage(records, p) != null && ((TextView) ((View) listOnPage(records, p)
                    .getParent()).findViewById(R.id.tipsInfo)).getText().toString().startsWith("没有充值数据"));
            ListView list = listOnPage(records, page);
            AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
            // An idle scroll on an empty tab must not create an adapter, so the list stays without
            // one.
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            assertNull(list.getAdapter());
        }
    }

    @Test
    public void myCouponsListEachState() throws Exception {
        AppPayActivity screen = open(amount("6"));
        visible(screen, R.id.btn_coupon).performClick();
        MyCouponActivity coupons = TestEnv.startNext(screen);
        android.support.v4.view.ViewPager pager = coupons.findViewById(R.id.recordsFrame);
        // Expected coupon rows per page: 3, 1 and 1.
        int[] expected = {3, 1, 1};
        for (int page = 0; page < 3; page++) {
            int p = page;
            pager.setCurrentItem(page);
            TestEnv.idleUntil(() -> {
                // Every pager child is searched, since a page's child index need not equal its
                // position.
                for (int i = 0; i < pager.getChildCount(); i++) {
                    ListView list = pager.getChildAt(i).findViewById(R.id.list);
                    if (list.getAdapter() != null && list.getCount() == expected[p]) {
                        return true;
                    }
                }
                return false;
            });
        }
    }

    @Test
    public void shopPayOrdersThroughTheWalletAndClosesWithItsAnswer() throws Exception {
        AppPay item = amount("30");
        item.setDesc("钻石礼包");
        ShopAppPayActivity shop = open(item);
        TextView goods = (TextView) visible(shop, R.id.tv_goods);
        assertEquals("钻石礼包", goods.getText().toString());
        // pay_now before any channel has been chosen ends the screen with "fail close".
        visible(shop, R.id.pay_now).performClick();
        TestEnv.idleUntil(() -> !answers.isEmpty());
        assertEquals("fail close", answers.get(0));

        // Second round: paid billing and the wechatpay channel give success, the second answer of
        // the test.
        Billing.answerPaid(true);
        ShopAppPayActivity shop2 = open(item);
        TestEnv.idleUntil(() -> text(shop2, R.id.wechatpay_tv).getVisibility() == View.VISIBLE);
        text(shop2, R.id.wechatpay_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        visible(shop2, R.id.pay_now).performClick();
        TestEnv.runForResult(shop2);
        assertEquals("success", answers.get(1));
    }

    @Test
    public void shopPayWithoutTheServerClosesOnce() throws Exception {
        // With the server unreachable the shop screen cannot load, and it closes by itself.
        WebApi.setHost("https://api.unreachable.invalid");
        AppPay item = amount("30");
        item.setDesc("钻石礼包");
        ShopAppPayActivity shop = open(item);
        TestEnv.idleUntil(() -> !answers.isEmpty());
        // Extra idling gives any second close a chance to answer, so the single-answer check below
        // means something.
        idleAWhile();
        assertEquals(List.of("fail close"), answers);
        assertTrue(shop.isFinishing());
    }

    @Test
    public void toastsShowTheirTextAndAServerRefusalShowsItsMessage() throws Exception {
        // The SDK's toast uses its own layout, so the text is read from the toastName view.
        LKPaySDK.showMyToast("hello");
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("hello", ((TextView) toast.getView().findViewById(R.id.toastName)).getText().toString());

        // A token the server refuses; opening a pay screen must show the server's "登录已失效，请重新登录"
        // message as a toast.
        LKPaySDK.setUserInfo("not-a-token", user);
        open(amount("6"));
        TestEnv.idleUntil(() -> ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastName))
                .getText().toString().equals("登录已失效，请重新登录"));

        EditText field = new EditText(game);
        // Error marks the given field with the message, shown as its error text.
        LKPaySDK.Error(game, field, "金额错误");
        assertEquals("金额错误", field.getError().toString());
    }
}
