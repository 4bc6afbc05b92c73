/*
 * Drives the SDK's login flows from a bare Activity and checks the LoginResult that each flow
 * hands its callback. Every test starts in setUp from fresh SDK singletons, a running login
 * server, and a signed, configured app. Where the SDK opens a screen, the test plays Android or
 * the partner app: startNext launches the screen, and replyAsWeChat or receiveResult answers for
 * the outside app. awaitResult then runs the main looper until the callback fires. Results that
 * arrive at once are read straight from login's return value.
 */
package com.zaltaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalmenix.opensdk.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zaltaro.common.AppConfig;
import com.zaltaro.common.ConfigParams;
import com.zaltaro.login.LoginParams;
import com.zaltaro.login.LoginResult;
import com.zaltaro.login.ThirdLoginParams;
import com.zaltaro.login.XFLoginActivity;
import com.zaltaro.sdk.Appsdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.LoginServer;
import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The host activity passed to every login call; its shadow records the screens the SDK starts
     * from it.
     */
    private Activity game;
    /**
     * Set by the login callback; one reference serves every call because login clears it first.
     */
    private final AtomicReference<LoginResult> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // Comes first so that Appsdk and its managers are rebuilt against this test's application
        // rather than kept from the previous test.
        TestEnv.resetSingletons();
        TestEnv.startServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        TestEnv.signApp(game);
        TestEnv.configure(game);
    }

    private LoginResult login(int type, boolean switchLogin) throws Exception {
        LoginParams params = new LoginParams();
        params.type = type;
        params.switchLogin = switchLogin;
        // Clearing first lets a null return mean the answer is still pending, and stops the
        // previous call's result from satisfying awaitResult.
        result.set(null);
        Appsdk.get(game).login(game, params, result::set);
        // Non-null only when the SDK called back synchronously inside login, as in the
        // WeChat-missing case.
        return result.get();
    }

    private LoginResult awaitResult() throws Exception {
        // Throws AssertionError after ten seconds if the callback never fires.
        TestEnv.idleUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void qqAsPlatformAccountSignsInAtTheServerAndIsCachedUntilSwitch() throws Exception {
        login(LoginParams.TYPE_QQ_LK, false);
        // Launches the screen the SDK asked for from game; without this step the callback never
        // fires and awaitResult times out.
        TestEnv.startNext(game);
        LoginResult first = awaitResult();
        // The result's message is the assertion text, so a server refusal shows its reason.
        assertEquals(first.msg, 0, first.code);
        // A server-issued uid has 16 characters and a token has 32; QQ logins report userType "2",
        // WeChat "3" and XF "5" below.
        assertEquals(16, first.uid.length());
        assertEquals(32, first.token.length());
        assertEquals("2", first.userType);
        assertTrue(first.qqNickname.startsWith("QQ user"));

        login(LoginParams.TYPE_QQ_LK, false);
        // With switchLogin false, the cached user is answered without starting any screen, so the
        // shadow's queue stays empty.
        assertNull("the cached QQ user needs no QQ screen", shadowOf(game).getNextStartedActivity());
        LoginResult cached = awaitResult();
        assertEquals(0, cached.code);
        assertEquals(first.uid, cached.uid);
        assertEquals("the cached sex maps as the first login's did", first.sex, cached.sex);

        // switchLogin true bypasses the cache and opens the QQ screen again.
        login(LoginParams.TYPE_QQ_LK, true);
        assertEquals("com.zaltaro.login.QQLoginActivity",
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qqLoginAnswersTheQqUser() throws Exception {
        // TYPE_QQ, unlike TYPE_QQ_LK, answers the QQ identity only: a 32-character openid and an
        // empty platform token.
        login(LoginParams.TYPE_QQ, false);
        TestEnv.startNext(game);
        LoginResult qq = awaitResult();
        assertEquals(0, qq.code);
        assertEquals(32, qq.qqOpenid.length());
        assertEquals("", qq.token);
    }

    @Test
    public void aLoginTheServerRefusesAnswersItsMessage() throws Exception {
        // Replacing the key after configure makes the request signature disagree with the server's
        // copy, which answers code 1 and "sign error".
        AppConfig.get(game).setAppKey("not-the-app-key");
        login(LoginParams.TYPE_QQ_LK, true);
        TestEnv.startNext(game);
        LoginResult refused = awaitResult();
        assertEquals(1, refused.code);
        assertEquals("sign error", refused.msg);
    }

    @Test
    public void weChatLoginWithoutTheWeChatApp() throws Exception {
        // No WeChat package is installed here, so both WeChat login types fail synchronously and
        // login returns the result directly.
        assertEquals("wechat not install or not support", login(LoginParams.TYPE_WECHAT_LK, true).msg);
        assertEquals("wechat not install or not support", login(LoginParams.TYPE_WECHAT, true).msg);
    }

    private void replyAuth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "s";
        TestEnv.replyAsWeChat(resp);
    }

    @Test
    public void weChatAsPlatformAccountThroughTheWeChatApp() throws Exception {
        TestEnv.installWeChat();
        login(LoginParams.TYPE_WECHAT_LK, true);
        // The request goes to the WeChat package; the test answers for that app with replyAuth
        // instead of running it.
        assertEquals("com.tencent.mm", shadowOf(game).getNextStartedActivity().getComponent().getPackageName());
        replyAuth(0, "wx-auth-code-1");
        LoginResult wx = awaitResult();
        assertEquals(wx.msg, 0, wx.code);
        assertEquals("3", wx.userType);
        assertTrue(wx.wxNickname.startsWith("WeChat user"));
        assertEquals(16, wx.uid.length());
    }

    @Test
    public void weChatAsPlatformAccountOfAnAppWithoutUnionIds() throws Exception {
        TestEnv.installWeChat();
        ConfigParams unbound = new ConfigParams();
        // A second WeChat app id whose secret the server also knows; according to the test name it
        // has no union ids, and a uid must still be issued.
        unbound.wxAppId = "wx4d6f8b0a2c3e5791";
        unbound.wxAppSecret = LoginServer.WECHAT_SECRETS.get(unbound.wxAppId);
        Appsdk.get(game).config(game, unbound);
        login(LoginParams.TYPE_WECHAT_LK, true);
        replyAuth(0, "wx-auth-code-3");
        LoginResult wx = awaitResult();
        assertEquals(wx.msg, 0, wx.code);
        assertEquals(16, wx.uid.length());
    }

    @Test
    public void weChatLoginAnswersTheWeChatUserAndARefusalIsReported() throws Exception {
        TestEnv.installWeChat();
        login(LoginParams.TYPE_WECHAT, true);
        replyAuth(0, "wx-auth-code-2");
        LoginResult wx = awaitResult();
        assertEquals(0, wx.code);
        // A plain WeChat login answers the WeChat openid, which starts with "o", and a
        // 40-character WeChat token.
        assertTrue(wx.wxOpenId.startsWith("o"));
        assertEquals(40, wx.wxToken.length());

        login(LoginParams.TYPE_WECHAT, true);
        // errCode -4 with an empty code is reported as "user refuse auth".
        replyAuth(-4, "");
        assertEquals("user refuse auth", awaitResult().msg);
    }

    @Test
    public void xfAsPlatformAccountThroughTheXfApp() throws Exception {
        // Installing the XF package sends the flow to its authorize screen; the next test deletes
        // it to reach the permission request instead.
        TestEnv.installXfApp(500500);

        login(LoginParams.TYPE_XF_LK, false);
        XFLoginActivity xf = TestEnv.startNext(game);
        // Skips plain starts and waits until the XF screen starts the authorize activity for a
        // result.
        Intent authorize = TestEnv.nextForResult(xf);
        assertEquals(Constants.AUTHORIZE_ACTIVITY, authorize.getComponent().getClassName());
        // Answers as the XF app would, with ERRORCODE 0 and a ticket in RESULT.
        shadowOf(xf).receiveResult(authorize, Activity.RESULT_OK,
                new Intent().putExtra("ERRORCODE", 0).putExtra("RESULT", "xf-ticket-9"));
        LoginResult loggedIn = awaitResult();
        assertEquals(loggedIn.msg, 0, loggedIn.code);
        assertTrue(loggedIn.xfUserid.startsWith("xf"));
        assertEquals("5", loggedIn.userType);
        assertTrue(xf.isFinishing());
    }

    /**
     * Runs one XF login up to the XF app's answer, checks that the screen closed, and returns the
     * result for the caller to inspect.
     */
    private LoginResult xfLogin(int resultCode, Intent answer) throws Exception {
        login(LoginParams.TYPE_XF_LK, false);
        XFLoginActivity xf = TestEnv.startNext(game);
        shadowOf(xf).receiveResult(TestEnv.nextForResult(xf), resultCode, answer);
        LoginResult failed = awaitResult();
        assertTrue(xf.isFinishing());
        return failed;
    }

    @Test
    public void xfLoginAnswersACancelARefusalAFailedRequestAndADeniedPermission() throws Exception {
        TestEnv.installXfApp(500500);
        assertEquals("user cancel", xfLogin(Activity.RESULT_CANCELED, null).msg);

        // An OK result with an empty ticket is refused with code 1001.
        LoginResult refused = xfLogin(Activity.RESULT_OK, new Intent().putExtra("ERRORCODE", 0).putExtra("RESULT", ""));
        assertEquals(1001, refused.code);
        assertEquals("invalid authorize request", refused.msg);

        String server = Constants.AUTHORIZE_URL;
        // AUTHORIZE_URL is a static field shared by all tests, so it is swapped only inside this
        // try and restored in finally. The .invalid host never resolves, so the request fails with
        // code 1.
        Constants.AUTHORIZE_URL = "https://api.unreachable.invalid/auth2/authorize?";
        try {
            LoginResult offline = xfLogin(Activity.RESULT_OK,
                    new Intent().putExtra("ERRORCODE", 0).putExtra("RESULT", "xf-ticket-10"));
            assertEquals(1, offline.code);
            assertTrue(offline.msg, offline.msg.startsWith("xf login, http error"));
        } finally {
            Constants.AUTHORIZE_URL = server;
        }

        // Without the XF package the screen asks for permissions instead; denying them ends the
        // login with "permission denied".
        shadowOf(game.getPackageManager()).deletePackage(Constants.JALMENIX_PACKAGE);
        login(LoginParams.TYPE_XF_LK, false);
        XFLoginActivity xf = TestEnv.startNext(game);
        TestEnv.answerPermissions(xf, false);
        assertEquals("permission denied", awaitResult().msg);
        assertTrue(xf.isFinishing());
    }

    @Test
    public void thirdLoginSignsInAtThePlatform() throws Exception {
        ThirdLoginParams params = new ThirdLoginParams();
        params.partner = "vivo";
        params.user = "vivo-user-1";
        params.password = "pw";
        params.userType = 6;
        params.nickname = "nick";
        params.source = "vivo";
        // Third-party login reports through the same callback and result type as login, answering
        // the partner's user name and a token.
        Appsdk.get(game).thirdLoginLK(game, params, result::set);
        LoginResult third = awaitResult();
        assertEquals(third.msg, 0, third.code);
        assertEquals("vivo-user-1", third.userName);
        assertFalse(third.token.isEmpty());
    }
}
