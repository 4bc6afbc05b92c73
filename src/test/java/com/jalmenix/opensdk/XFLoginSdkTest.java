/*
 * Robolectric tests of XFLoginSdk against the server from TestEnv, with the app signed so a
 * signature digest exists. The SDK posts its results as Messages to the handlers registered in the
 * BaseHandleMessage singleton. This test's handler stores each message's obj under its what, and
 * await waits for one and parses it as JSON. The cases cover the code, token, user info and
 * refresh chain, a rejected code, the MD5 helper, and how XFLogin branches on the installed app's
 * version.
 */
package com.jalmenix.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalmenix.opensdk.utils.BaseHandleMessage;
import com.jalmenix.opensdk.utils.DownloadReceiver;
import com.jalmenix.opensdk.utils.MD5Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.HashMap;
import java.util.Map;

import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class XFLoginSdkTest {

    /**
     * One entry per message kind; a later message of the same kind overwrites an earlier one.
     */
    private final Map<Integer, Object> received = new HashMap<>();
    /**
     * Tied to the main looper, so messages arrive only while the looper runs; idleUntil and idle()
     * drive it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        received.put(msg.what, msg.obj);
        return true;
    });
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestEnv.startServer();
        TestEnv.signApp(app);
        // Removed again in tearDown so the singleton does not keep handlers from finished tests.
        BaseHandleMessage.getInstance().addBaseHandleMessage(handler);
    }

    @After
    public void tearDown() {
        BaseHandleMessage.getInstance().removeBaseHandleMessage(handler);
    }

    private JSONObject await(int what) throws Exception {
        TestEnv.idleUntil(() -> received.containsKey(what));
        // Removing the entry lets the same message kind be awaited again; results for these kinds
        // are JSON text.
        return new JSONObject((String) received.remove(what));
    }

    @Test
    public void codeTokenAndUserInfoChainAgainstTheServer() throws Exception {
        XFLoginSdk sdk = new XFLoginSdk(app, "client-7", "secret-7", "1", "super");

        // The code from this reply feeds getAccessToken; errorCode 0 in the error object marks
        // success.
        sdk.getCode("xf-app-result-42", "super");
        JSONObject code = await(Constants.OPENSDK_GET_CODE);
        assertEquals(0, code.getJSONObject("error").getInt("errorCode"));

        sdk.getAccessToken(code.getJSONObject("data").getString("code"));
        JSONObject token = await(Constants.OPENSDK_GETACCESSTOKEN).getJSONObject("data");
        // The token's userId is checked against the user info and refresh replies.
        String userId = token.getString("userId");

        sdk.getUserInfo(token.getString("access_token"), userId);
        JSONObject user = await(Constants.OPENSDK_GETUSERINFO);
        assertEquals(0, user.getJSONObject("error").getInt("errorCode"));
        assertEquals(userId, user.getJSONObject("data").getString("userId"));
        assertTrue(user.getJSONObject("data").getString("username").length() > 0);

        sdk.refreshToken(token.getString("refresh_token"));
        // Refreshing returns data for the same user.
        assertEquals(userId, await(Constants.OPENSDK_REFRESHTOKEN).getJSONObject("data").getString("userId"));
    }

    @Test
    public void md5HashesTheTextInTheCharsetAskedFor() throws Exception {
        // The expected value is the MD5 of the GBK bytes as 32 lowercase hex digits. %032x keeps
        // leading zeros that BigInteger would drop.
        byte[] gbk = java.security.MessageDigest.getInstance("MD5").digest("咸蜂登录".getBytes("GBK"));
        assertEquals(String.format("%032x", new java.math.BigInteger(1, gbk)), MD5Util.md5("咸蜂登录", "GBK"));
    }

    @Test
    public void aCodeTheServerNeverIssuedIsRefused() throws Exception {
        new XFLoginSdk(app, "client-7", "secret-7", "1", "super").getAccessToken("never-issued");
        JSONObject reply = await(Constants.OPENSDK_GETACCESSTOKEN);
        // Any nonzero errorCode passes; the exact code is not pinned.
        assertTrue(reply.getJSONObject("error").getInt("errorCode") != 0);
    }

    @Test
    public void withoutTheXfAppTheApkIsDownloadedAndInstalledThroughTheFileProvider() throws Exception {
        // Marks external storage as mounted so the APK download can be queued.
        ShadowEnvironment.setExternalStorageState(app.getExternalCacheDir(), Environment.MEDIA_MOUNTED);
        new XFLoginSdk(app, "client-7", "secret-7", "1", "super").XFLogin();

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The shadow's request ids are not exposed directly, so the first one found is used.
        long id = findDownloadId(downloads);

        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        // The completion broadcast is delivered by hand; the receiver must then start the install.
        new DownloadReceiver().onReceive(app, done);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is offered through a content URI from the app's FileProvider authority, not a
        // file URI.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.seltedor.lkplaza4qq.provider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/jalmenix.apk"));
    }

    private static long findDownloadId(DownloadManager downloads) {
        // Scans ids 0 to 9 and returns the first with a request; with none queued the test fails.
        for (long id = 0; id < 10; id++) {
            if (shadowOf(downloads).getRequest(id) != null) {
                return id;
            }
        }
        throw new AssertionError("no download enqueued");
    }

    @Test
    public void anOldXfAppIsReplacedAndACurrentOneOpensItsAuthorizePage() throws Exception {
        // Version 500400 is treated as outdated and triggers one download; 500401 below is
        // accepted.
        TestEnv.installXfApp(500400);
        XFLoginSdk sdk = new XFLoginSdk(app, "client-7", "secret-7", "1", "super");
        sdk.XFLogin();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());

        TestEnv.installXfApp(500401);
        sdk.XFLogin();
        // The authorize Intent reaches the test as the obj of a handler message, so the main
        // looper must run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent authorize = (Intent) received.get(Constants.OPENSDK_XFLOGINACTIVITY);
        assertNotNull(authorize);
        assertEquals(Constants.AUTHORIZE_ACTIVITY, authorize.getComponent().getClassName());
        assertEquals("client-7", authorize.getStringExtra("CLIENT_ID"));
        // 32 characters, the length of a hex MD5 digest.
        assertEquals(32, authorize.getStringExtra("APP_SIGN").length());
    }
}
