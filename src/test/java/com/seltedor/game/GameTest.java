/*
 * Robolectric tests of the Game activity's script bridge. Each test calls a platform method by
 * name through Script and checks the code returned at once, then any replies that ScriptSide
 * records for that call. In these tests, 0 comes back for rejected input or an unsupported name, 1
 * for work finished in the call, and 2 for calls such as login, purchase and video whose answer is
 * read later. Every test starts from reset singletons, the TestEnv server, a refusing billing
 * answer and a signed app. Each test ends by letting background work drain.
 */
package com.seltedor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.VideoView;

import com.jalmenix.opensdk.Constants;
import com.seltedor.Game;
import com.seltedor.PlatformCallResult;
import com.seltedor.lkpaysdk.bean.AppPay;
import com.seltedor.paysdk.CommonPay;
import com.seltedor.paysdk.PayResult;
import com.seltedor.paysdk.activity.PayActivity;
import com.seltedor.paysdk.bean.XFPayParams;
import com.seltedor.playVedio.VideoActivity;
import com.tencent.android.tpush.XGPushManager;
import com.zaltaro.AppsdkServicesTest;
import com.zaltaro.web.SDKWebView;

import org.cocos2dx.lua.ScriptSide;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import standin.Billing;
import testsupport.Script;
import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Drives the activity's lifecycle so pause and resume reach the script handler.
     */
    private ActivityController<Game> controller;
    private Game game;
    /**
     * Holds the id of its latest call in script.id; replies are looked up by that id.
     */
    private final Script script = new Script();

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built so no static state from an earlier test leaks into the
        // new Game.
        TestEnv.resetSingletons();
        TestEnv.startServer();
        // Billing refuses unless a test asks otherwise; purchase() sets it for each run.
        Billing.answerPaid(false);
        controller = Robolectric.buildActivity(Game.class).setup();
        game = controller.get();
        TestEnv.signApp(game);
    }

    @After
    public void drain() throws Exception {
        // 20 rounds of 25 ms sleep plus a looper idle give background callbacks about half a
        // second to land before the next test resets singletons.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int code(PlatformCallResult result) {
        return result.code;
    }

    @Test
    public void handlerHearsBackgroundForegroundAndPagesGameCalls() throws Exception {
        // The handler call's id is kept; that callback then receives lifecycle and page events as
        // replies.
        assertEquals(2, code(script.call("sdkSetHandler", "")));
        long handler = script.id;
        controller.pause();
        // Pausing sends the handler the values "enterbg" and an empty string; resuming sends
        // "enterfg".
        assertEquals("[enterbg, ]", ScriptSide.last(handler).values.toString());
        controller.resume();
        assertEquals("[enterfg, ]", ScriptSide.last(handler).values.toString());

        script.call("sdkOpenWeb", "{\"open\":true,\"url\":\"https://example.org/p\",\"px\":0,\"py\":0,\"pw\":1,\"ph\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        SDKWebView page = findWeb();
        // The page's JavaScript bridge object is called by reflection, as a page script would call
        // it.
        Object js = shadowOf(page).getJavascriptInterface("Js2JavaInterface");
        js.getClass().getMethod("invokeMethod", String.class, String.class, String.class)
                .invoke(js, "gameOpenShop", "{\"shop\":3}", "");
        // The call reaches the handler as "JsInvokeMethod" with a JSON string holding the method
        // name and the page's fields.
        TestEnv.idleUntil(() -> "JsInvokeMethod".equals(ScriptSide.last(handler).values.get(0)));
        JSONObject params = new JSONObject(ScriptSide.last(handler).string(1));
        assertEquals("gameOpenShop", params.getString("method"));
        assertEquals(3, params.getInt("shop"));

        // Once callbacks are dropped, lifecycle events must add no replies.
        ScriptSide.dropAllCallbacks();
        int before = ScriptSide.replies.size();
        controller.pause();
        assertEquals("a dropped handler hears nothing", before, ScriptSide.replies.size());
    }

    private SDKWebView findWeb() {
        // Web pages are added beside the GL surface in its parent FrameLayout.
        android.widget.FrameLayout frame = (android.widget.FrameLayout) game.getGLSurfaceView().getParent();
        // Scanning from the last child finds the topmost page; null means no page is open.
        for (int i = frame.getChildCount() - 1; i >= 0; i--) {
            if (frame.getChildAt(i) instanceof SDKWebView) {
                return (SDKWebView) frame.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void loginByWayAnswersTheScripts() throws Exception {
        assertEquals(2, code(script.call("sdkLogin", "{\"way\":\"qq\",\"switch\":true}")));
        // The QQ login screen runs when started, and its answer comes back as a reply.
        TestEnv.startNext(game);
        ScriptSide.Reply qq = script.reply();
        assertEquals(qq.values.toString(), "succeeded", qq.string(0));
        JSONObject user = new JSONObject(qq.string(1));
        assertEquals("qq", user.getString("type"));
        // The user JSON carries a 16-character uid and a 32-character token.
        assertEquals(16, user.getString("uid").length());
        assertEquals(32, user.getString("token").length());

        // A current version of the xianfeng app must be installed so login goes to its authorize
        // screen instead of a download.
        TestEnv.installXfApp(500500);
        script.call("sdkLogin", "{\"way\":\"xianfeng\",\"switch\":false}");
        Activity xf = TestEnv.startNext(game);
        Intent authorize = TestEnv.nextForResult(xf);
        // The authorize screen's result is delivered by hand: ERRORCODE 0 with a ticket in RESULT.
        shadowOf(xf).receiveResult(authorize, Activity.RESULT_OK,
                new Intent().putExtra("ERRORCODE", 0).putExtra("RESULT", "xf-ticket-3"));
        ScriptSide.Reply xfReply = script.reply();
        assertEquals(xfReply.values.toString(), "succeeded", xfReply.string(0));
        JSONObject xfUser = new JSONObject(xfReply.string(1));
        assertEquals("xianfeng", xfUser.getString("type"));
        assertFalse(xfUser.getString("uid").isEmpty());
        assertEquals(32, xfUser.getString("token").length());

        script.call("sdkLogin", "{\"way\":\"weibo\",\"switch\":false}");
        // An unknown way is refused through a reply, while text that is not JSON is refused at
        // once with code 0 and no reply.
        assertEquals("[failed, simpleSDKLogin param error, ]", script.reply().values.toString());
        assertEquals(0, code(script.call("sdkLogin", "not json")));
        script.call("sdkLogin", "{\"way\":\"vivo\",\"switch\":false}");
        assertEquals("[failed, 未实现LKThirdLoginImpl.login, ]", script.reply().values.toString());
    }

    /**
     * Runs one purchase and returns the first reply value. Billing's answer is set first, then a
     * fresh user is logged in; nanoTime keeps the name unique per call. The user info is passed to
     * the scripts before buying.
     */
    private String purchase(boolean paid) throws Exception {
        Billing.answerPaid(paid);
        String token = TestEnv.platformLogin(game, "buyer-" + System.nanoTime());
        assertEquals(1, code(script.call("setUserInfo",
                "{\"openId\":7,\"token\":\"" + token + "\",\"account\":\"buyer\"}")));
        assertEquals(2, code(script.call("sdkPurchase", "{\"amount\":6,\"coinType\":\"1\"}")));
        // Kept so the reply to this purchase can be found after later calls.
        long purchase = script.id;
        shadowOf(Looper.getMainLooper()).idle();
        com.seltedor.lkpaysdk.activity.AppPayActivity screen = TestEnv.startNext(game);
        AppPay appPay = screen.getIntent().getParcelableExtra("appPay");
        // The script's amount 6 reaches the pay screen as the string "6".
        assertEquals("6", appPay.getAmount());
        // The pay page is a fragment added later, so the test waits until its view exists before
        // tapping.
        TestEnv.idleUntil(() -> screen.getSupportFragmentManager().getFragments().size() > 0
                && screen.getSupportFragmentManager().getFragments().get(0).getView() != null);
        android.view.View page = screen.getSupportFragmentManager().getFragments().get(0).getView();
        page.findViewById(com.seltedor.lkpaysdk.R.id.pay_now).performClick();
        // Paying goes through a confirm dialog before the wallet is asked.
        ShadowDialog.getLatestDialog().findViewById(com.seltedor.lkpaysdk.R.id.btn_confirm).performClick();
        if (!paid) {
            // the wallet's refusal is shown; the player then leaves the pay screen
            TestEnv.idleUntil(() -> ShadowToast.getLatestToast() != null && "订单支付失败".equals(
                    ((android.widget.TextView) ShadowToast.getLatestToast().getView()
                            .findViewById(com.seltedor.lkpaysdk.R.id.toastName)).getText().toString()));
            // After a refusal the player backs out, and leaving the screen produces the failure
            // reply.
            screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                    new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        }
        return Script.reply(purchase).string(0);
    }

    @Test
    public void purchaseOpensThePayScreenAndAnswersItsOutcome() throws Exception {
        // The refused run comes first, so its reply cannot be confused with the paid one.
        assertEquals("faild", purchase(false));
        assertEquals("successed", purchase(true));
        // User info without openId is rejected with 0.
        assertEquals(0, code(script.call("setUserInfo", "{\"token\":\"t\"}")));
    }

    @Test
    public void shareOnQqAnswersSucceed() throws Exception {
        assertEquals(2, code(script.call("sdkShare",
                "{\"title\":\"t\",\"content\":\"c\",\"url\":\"https://example.org\",\"platform\":1}")));
        shadowOf(Looper.getMainLooper()).idle();
        // The share screen is started from the application context, so it is looked for there.
        TestEnv.startNext(game.getApplication());
        assertEquals("[succeed, success]", script.reply().values.toString());
    }

    @Test
    public void webViewsOpenCloseShowAndGoBack() throws Exception {
        String open = "{\"open\":true,\"url\":\"https://example.org/%s\",\"px\":0,\"py\":0,\"pw\":1,\"ph\":1}";
        // Opening returns 1; a second page stacks on the first, and the top page shows its URL.
        assertEquals(1, code(script.call("sdkOpenWeb", String.format(open, "a"))));
        script.call("sdkOpenWeb", String.format(open, "b"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.org/b", shadowOf(findWeb()).getLastLoadedUrl());
        // Hiding sets the top page to GONE instead of removing it.
        script.call("sdkSetWebVisible", "{\"isVisible\":false}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.GONE, findWeb().getVisibility());

        // Back closes only the top page, leaving the page for "a" on top.
        game.onBackPressed();
        assertEquals("Back closes the top page", "https://example.org/a", shadowOf(findWeb()).getLastLoadedUrl());
        // open false with a page's URL closes that page; with none left, findWeb returns null.
        assertEquals(1, code(script.call("sdkOpenWeb", "{\"open\":false,\"url\":\"https://example.org/a\"}")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(findWeb());

        script.call("sdkOpenWeb", String.format(open, "c"));
        script.call("sdkCloseAllWebs", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(findWeb());
        // An open request without a url is rejected with 0.
        assertEquals(0, code(script.call("sdkOpenWeb", "{\"open\":true}")));
    }

    @Test
    public void locationAndContactsAsTheSdkGivesThem() throws Exception {
        script.call("sdkHasAuthLocation", "");
        // Location is reported as not authorized until the permissions below are granted.
        assertEquals("NotAuthorized", script.reply().string(0));
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.READ_CONTACTS);
        script.call("sdkHasAuthLocation", "");
        assertEquals("Authorized", script.reply().string(0));

        // The network provider's fix is what sdkGetLocation and getLocationXY report.
        TestEnv.setLocation(LocationManager.NETWORK_PROVIDER, 22.5, 114.0);
        script.call("sdkGetLocation", "");
        JSONObject where = new JSONObject(script.reply().string(0));
        assertEquals(22.5, where.getDouble("latitude"), 1e-9);
        // getLocationXY answers at once as "latitude,longitude" text.
        assertEquals("22.5,114.0", script.call("getLocationXY", "").value);

        // The contacts table is static and shared across tests, so it is emptied before a provider
        // is registered under the contacts authority.
        AppsdkServicesTest.PhoneBook.rows.clear();
        Robolectric.setupContentProvider(AppsdkServicesTest.PhoneBook.class, ContactsContract.AUTHORITY);
        ContentValues bob = new ContentValues();
        bob.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Bob");
        bob.put(ContactsContract.CommonDataKinds.Phone.DATA1, "13900000002");
        game.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, bob);
        script.call("sdkHasAuthGetContacts", "");
        assertEquals("Authorized", script.reply().string(0));
        script.call("sdkGetContacts", "");
        // Contacts come back as a JSON array of objects with a name field.
        assertEquals("Bob", new JSONArray(script.reply().string(0)).getJSONObject(0).getString("name"));
    }

    @Test
    public void voiceRecordsPlaysDeletesAndRoundTrips() throws Exception {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // InitVoice answers 1 at once, and its argument prefixes recorded file names.
        assertEquals(1, code(script.call("InitVoice", "u9")));
        script.call("startRecord", "");
        assertEquals("success", script.reply().string(0));
        // Gives the recording about a second of audio before stopping.
        Thread.sleep(1200);
        script.call("stopRecord", "");
        ScriptSide.Reply stopped = script.reply();
        assertEquals(stopped.values.toString(), "success", stopped.string(0));
        String name = stopped.string(1);
        assertTrue(name.startsWith("u9_"));

        script.call("startPlay", name);
        assertEquals("success", script.reply().string(0));
        script.call("upload", name);
        // Upload and download answer with their result in the second value: the URL, then the
        // local name.
        String url = script.reply().string(1);
        script.call("download", url);
        String downloaded = script.reply().string(1);
        script.call("deleteRecord", downloaded);
        assertEquals("[success, " + downloaded + "]", script.reply().values.toString());
        // Deleting the same file again fails because it is gone.
        script.call("deleteRecord", downloaded);
        assertEquals("fail", script.reply().string(0));
    }

    @Test
    public void videoPlaysAndItsEndAnswersAndRemoveClosesIt() throws Exception {
        // The call answers 2 and opens VideoActivity; the reply comes when the clip ends.
        assertEquals(2, code(script.call("sdkPlayMp4", "")));
        long played = script.id;
        VideoActivity video = TestEnv.startNext(game);
        // The completion listener is fired by hand with a null player, which VideoActivity does
        // not read.
        shadowOf(findVideo(video)).getOnCompletionListener().onCompletion(null);
        // The end of the clip answers the saved call with two empty values and closes the screen.
        assertEquals("[, ]", Script.reply(played).values.toString());
        assertTrue(video.isFinishing());

        script.call("sdkPlayMp4", "");
        VideoActivity again = TestEnv.startNext(game);
        // Removing the video answers 1 at once and closes the open screen.
        assertEquals(1, code(script.call("sdkRemoveMp4", "")));
        assertTrue(again.isFinishing());
    }

    private static VideoView findVideo(Activity activity) {
        // VideoActivity sets its VideoView as the whole content view, so it is the content frame's
        // first child.
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        return (VideoView) content.getChildAt(0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void infoPhoneClipboardGalleryAndPushCalls() throws Exception {
        // These getters answer at once with the app's configured values.
        assertEquals(1, script.call("getBuildVersion", "").value);
        assertEquals("com.seltedor.lkplaza4qq", script.call("getPackName", "").value);
        assertEquals("100023", script.call("getAppID", "").value);
        assertEquals("9f8a0f4389620923", script.call("getAppKey", "").value);
        assertEquals("seltedor", script.call("sdkGetName", "").value);
        assertEquals("lk0001", script.call("getSpreader", "").value);
        assertEquals("{\"distChannel\": \"seltedor\"}", script.call("distConfigExtra", "").value);
        // The device id is readable only with READ_PHONE_STATE.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        assertEquals("861234567890123", script.call("getPhoneDeviceID", "").value);
        // platformSupports reports whether a name is handled; calling an unknown name answers 0.
        assertFalse(Game.platformSupports("sdkFly"));
        assertTrue(Game.platformSupports("sdkLogin"));
        assertEquals(0, code(script.call("sdkFly", "")));

        // The number opens the dialer through ACTION_DIAL with a tel: URI; no call is placed.
        script.call("callPhone", "10086");
        Intent dial = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // The clipboard is written on the main thread, so the looper must run before reading it.
        script.call("iosCopyToWechat", "room 42");
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("room 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A 4 × 4 PNG in the cache folder is saved with a success answer; a path that does not
        // exist answers "fail".
        File image = new File(game.getCacheDir(), "g.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        script.call("saveImageToGallery", image.getPath());
        assertEquals("success", script.reply().string(0));
        script.call("saveImageToGallery", "/no/such.png");
        assertEquals("fail", script.reply().string(0));

        assertEquals(1, code(script.call("sdkStartAppMsgPush", "player-8")));
        // Push registration finishes in the background, keyed by the account passed in.
        TestEnv.idleUntil(() -> XGPushManager.registered.containsKey("player-8"));
        assertEquals(1, code(script.call("sdkSetUserAuth", "{\"pwd\":\"x\"}")));
        assertEquals(1, code(script.call("sdkSetApiPrefix", "https://api.example")));
        assertEquals(2, code(script.call("sdkBindAccount", "")));
        assertEquals(2, code(script.call("appLuaDidEnterBackGround", "")));
        assertEquals(2, code(script.call("sdkBuyItem",
                "{\"description\":\"d\",\"quantity\":1,\"orderNo\":\"o1\",\"price\":6,\"coinType\":\"1\"}")));
        // Enabling push is refused with 0.
        assertEquals(0, code(script.call("sdkEnableAppMsgPush", "tag")));
    }

    @Test
    public void spreaderFallsBackToTheSavedOneWithoutMetaData() throws Exception {
        // This first read also saves the channel, which the fallback below depends on.
        assertEquals("lk0001", script.call("getSpreader", "").value);
        // Removing CHANNEL from the meta-data forces the saved value to be used.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.remove("CHANNEL");
        assertEquals("the saved channel", "lk0001", script.call("getSpreader", "").value);
    }

    @Test
    public void exitGameAndBackAskAndCancelKeepsTheGame() throws Exception {
        // The exit call answers 2 and shows a confirm dialog; the negative button keeps the game
        // running.
        assertEquals(2, code(script.call("exitGame", "")));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());

        game.onBackPressed();
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        // Back builds a new dialog instead of reusing the earlier one.
        assertTrue(ShadowDialog.getLatestDialog() != dialog);
    }

    @Test
    public void xfPayAsksTheServerThenTheXfAppAndAnswersItsResult() throws Exception {
        TestEnv.installXfApp(500500);
        String token = TestEnv.platformLogin(game, "xf-payer");

        AtomicReference<PayResult> result = new AtomicReference<>();
        // The app id and key match what the info getters report.
        CommonPay.init(game, "100023", "9f8a0f4389620923");
        XFPayParams params = new XFPayParams();
        params.token = token;
        params.amount = 6;
        params.type = "1";
        params.clientOrderId = "bill-77";
        params.userId = "xf-user-1";
        params.clientId = "xf-client-1";
        params.secretId = "xf-secret-1";
        // The result comes through the listener, so it is captured for checking after the screens
        // run.
        CommonPay.pay(params, result::set);
        shadowOf(Looper.getMainLooper()).idle();
        PayActivity pay = TestEnv.startNext(game);
        Intent xfPay = TestEnv.nextForResult(pay);
        assertEquals(Constants.PAY_ACTIVITY, xfPay.getComponent().getClassName());
        // The amount of 6 is passed to the xianfeng app as 60 coins, ten per unit.
        assertEquals("60", xfPay.getStringExtra("XFCOIN"));

        shadowOf(pay).receiveResult(xfPay, Activity.RESULT_OK,
                new Intent().putExtra("ERRORCODE", 1).putExtra("RESULT", "未支付"));
        assertFalse(result.get().success);
        assertEquals("未支付", result.get().msg);
        assertTrue(pay.isFinishing());

        // Cleared so the next check reads the second payment's result, not the first.
        result.set(null);
        CommonPay.pay(params, result::set);
        shadowOf(Looper.getMainLooper()).idle();
        PayActivity cancelled = TestEnv.startNext(game);
        // A cancelled result with no data still answers as a failure, with the cancel message, and
        // closes the screen.
        shadowOf(cancelled).receiveResult(TestEnv.nextForResult(cancelled), Activity.RESULT_CANCELED, null);
        assertFalse(result.get().success);
        assertEquals("用户取消", result.get().msg);
        assertTrue(cancelled.isFinishing());
    }
}
