/*
 * Robolectric tests for the Appsdk services: stored config, location and contacts behind
 * permission prompts, stacked web views with a JavaScript bridge, clipboard, gallery saving, push
 * registration, and the demo screen's login buttons. Each test resets singletons and uses a plain
 * Activity as host; permission prompts are answered through TestEnv.answerPermissions, and results
 * arrive through callbacks that set answer. Resetting singletons partway through a test is how the
 * config test checks that values are reread from preferences and not kept in memory. PhoneBook is
 * a content provider registered under the contacts authority so the contacts call reads rows the
 * test inserted.
 */
package com.zaltaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.FrameLayout;

import com.tencent.android.tpush.XGPushManager;
import com.zaltaro.common.AppConfig;
import com.zaltaro.common.ConfigParams;
import com.zaltaro.sdk.Appsdk;
import com.zaltaro.web.SDKWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class AppsdkServicesTest {

    private Activity game;
    /**
     * Holds the latest callback result; null means no answer yet, which the waits rely on.
     */
    private final AtomicReference<Object> answer = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        TestEnv.resetSingletons();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void configSurvivesInPreferencesAndEmptyFieldsKeepEarlierValues() throws Exception {
        TestEnv.configure(game);
        // appKey is empty here, so the stored key from TestEnv.configure must survive, while the
        // non-empty gameName replaces the stored one.
        ConfigParams partial = new ConfigParams();
        partial.appKey = "";
        partial.gameName = "Plaza";
        Appsdk.get(game).config(game, partial);

        // Dropping in-memory state forces getAppConfig to read the values back from preferences.
        TestEnv.resetSingletons();
        AppConfig reread = Appsdk.get(game).getAppConfig();
        assertEquals(TestEnv.APP_ID, reread.getAppId());
        assertEquals("9f8a0f4389620923", reread.getAppKey());
        assertEquals(TestEnv.WX_APP_ID, reread.getWxAppId());
        assertEquals("Plaza", reread.getGameName());
    }

    @Test
    public void locationAnswersTheDevicesFixOnceGranted() throws Exception {
        TestEnv.setLocation(LocationManager.GPS_PROVIDER, 30.5, 114.25);

        // Not granted yet, so startLocation has to ask, and the prompt is answered just below.
        assertFalse(Appsdk.get(game).checkLocationPermission(game));
        Appsdk.get(game).startLocation(game, answer::set);
        TestEnv.answerPermissions(game, true);
        TestEnv.idleUntil(() -> answer.get() != null);
        JSONObject json = new JSONObject((String) answer.get());
        assertEquals(30.5, json.getDouble("latitude"), 1e-9);
        assertEquals(114.25, json.getDouble("longitude"), 1e-9);
        // The latitude is also kept on the SDK, returned as the string "30.5".
        assertEquals("30.5", Appsdk.get(game).getLatitude());
        assertTrue(Appsdk.get(game).checkLocationPermission(game));

        AtomicReference<Object> later = new AtomicReference<>();
        // Once granted, a second request answers without another permission step.
        Appsdk.get(game).startLocation(game, later::set);
        TestEnv.idleUntil(() -> later.get() != null);
        assertEquals(30.5, new JSONObject((String) later.get()).getDouble("latitude"), 1e-9);
    }

    @Test
    public void locationDeniedAnswersEmpty() throws Exception {
        Appsdk.get(game).startLocation(game, answer::set);
        TestEnv.answerPermissions(game, false);
        // A denial answers the empty string right away, with no idling needed.
        assertEquals("", answer.get());
    }

    /** The phone's contacts, as the contacts provider serves their phone rows. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Static, so the rows outlive each provider instance; the contacts test clears it first.
         */
        public static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Builds each row in the caller's projection order; any column other than display name
            // and number is null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? row[0]
                            : projection[i].equals(ContactsContract.CommonDataKinds.Phone.DATA1) ? row[1] : null;
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Keeps only the name and the number from the values and ignores any other key.
            rows.add(new String[] {values.getAsString(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME),
                    values.getAsString(ContactsContract.CommonDataKinds.Phone.DATA1)});
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsAnswerThePhonesContactsOnceGrantedAndEmptyWhenDenied() throws Exception {
        PhoneBook.rows.clear();
        // Registered under the contacts authority so queries on the phone contacts URI reach
        // PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        ContentValues alice = new ContentValues();
        alice.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Alice");
        alice.put(ContactsContract.CommonDataKinds.Phone.DATA1, "13800000001");
        game.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, alice);

        Appsdk.get(game).getContactsJson(game, answer::set);
        TestEnv.answerPermissions(game, false);
        // Denied first: the answer is the empty string and no contact is read.
        assertEquals("", answer.get());

        // Cleared so the wait below ends on the granted answer, not the earlier empty one.
        answer.set(null);
        Appsdk.get(game).getContactsJson(game, answer::set);
        TestEnv.answerPermissions(game, true);
        TestEnv.idleUntil(() -> answer.get() != null);
        JSONArray contacts = new JSONArray((String) answer.get());
        assertEquals("Alice", contacts.getJSONObject(0).getString("name"));
        // numberArray holds a JSON array as a string, so it is parsed a second time to get the
        // first number.
        assertEquals("13800000001", new JSONArray(contacts.getJSONObject(0).getString("numberArray")).getString(0));
        assertTrue(Appsdk.get(game).checkContactPermission(game));
    }

    @Test
    public void webViewsOpenCloseAndCallTheGame() throws Exception {
        FrameLayout layout = new FrameLayout(game);
        game.setContentView(layout);
        Appsdk sdk = Appsdk.get(game);
        List<String> gameCalls = new ArrayList<>();
        // Records each call the web views pass to the game as "method paramJson".
        sdk.setSdk2GameInterface((method, paramJson, callback) -> gameCalls.add(method + " " + paramJson));

        sdk.openWeb(game, layout, "https://example.org/a", 0f, 0f, 1f, 1f);
        sdk.openWeb(game, layout, "https://example.org/b", 0f, 0f, 1f, 1f);
        // Each openWeb adds one child, so two opens stack two views in the layout.
        TestEnv.idleUntil(() -> layout.getChildCount() == 2);
        assertTrue(sdk.topWebViewIsShowing());
        // Views are addressed by their URL; hiding "a" sets it to GONE, while the top view "b"
        // keeps showing.
        sdk.setWebViewVisible(game, "https://example.org/a", false);
        TestEnv.idleUntil(() -> layout.getChildAt(0).getVisibility() == android.view.View.GONE);

        SDKWebView top = (SDKWebView) layout.getChildAt(1);
        // The bridge object's class is not shown, so invokeMethod is called by reflection with
        // method name, JSON parameters and callback id.
        Object js = shadowOf(top).getJavascriptInterface("Js2JavaInterface");
        js.getClass().getMethod("invokeMethod", String.class, String.class, String.class)
                .invoke(js, "gameRealName", "{\"id\":1}", "7");
        TestEnv.idleUntil(() -> !gameCalls.isEmpty());
        assertEquals("gameRealName {\"id\":1}", gameCalls.get(0));

        // sdkCloseWeb removes the top view and destroys it, leaving the hidden "a" in place.
        js.getClass().getMethod("invokeMethod", String.class, String.class, String.class)
                .invoke(js, "sdkCloseWeb", "", "");
        TestEnv.idleUntil(() -> layout.getChildCount() == 1);
        assertFalse(sdk.topWebViewIsShowing());
        assertTrue("a closed web view is destroyed", shadowOf(top).wasDestroyCalled());

        sdk.openWeb(game, layout, "https://example.org/c", 0f, 0f, 1f, 1f);
        TestEnv.idleUntil(() -> layout.getChildCount() == 2);
        // closeAllWebs removes both the hidden view and the new one, leaving the layout empty.
        sdk.closeAllWebs(game);
        TestEnv.idleUntil(() -> layout.getChildCount() == 0);
        assertFalse(sdk.topWebViewIsShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clipboardGalleryAndPush() throws Exception {
        Appsdk sdk = Appsdk.get(game);
        sdk.copyAndOpenWechat(game, "room 8812");
        TestEnv.idleUntil(() -> ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("room 8812", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        File image = new File(game.getCacheDir(), "shot.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // 0 answers a saved image; a path with no file answers -1.
        assertEquals(0, Appsdk.saveImageToGallery(game, image.getPath()));
        assertEquals(-1, Appsdk.saveImageToGallery(game, "/no/such.png"));

        sdk.startMsgPush(game, "player-77");
        TestEnv.idleUntil(() -> XGPushManager.registered.containsKey("player-77"));
        assertNotNull(XGPushManager.registered.get("player-77"));
    }

    @Test
    public void demoScreenButtonsStartWeChatAndQqLogins() throws Exception {
        // WeChat is installed first so the login intent resolves to its package.
        TestEnv.installWeChat();
        com.zaltaro.demo.MainActivity demo = Robolectric.buildActivity(com.zaltaro.demo.MainActivity.class).setup().get();
        demo.findViewById(com.seltedor.landchannelyyb.R.id.wxLogin).performClick();
        assertEquals("com.tencent.mm", shadowOf(demo).getNextStartedActivity().getComponent().getPackageName());
        // QQ login opens the SDK's own login activity rather than another app.
        demo.findViewById(com.seltedor.landchannelyyb.R.id.qqLogin).performClick();
        assertEquals("com.zaltaro.login.QQLoginActivity",
                shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
    }
}
