/*
 * Exercises the SDK's share call for QQ, Qzone and the two WeChat targets from a bare Activity. It
 * checks the "code msg" strings that the share callback produces. QQ and Qzone shares go through
 * SDK screens, which shareThroughActivity launches from the application. WeChat shares go out to
 * the WeChat package and are answered by replyAsWeChat. Each test rebuilds the SDK singletons and
 * configures the app; unlike LoginTest, no server is started and no signature is set.
 */
package com.zaltaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zaltaro.sdk.Appsdk;
import com.zaltaro.share.QQShareActivity;
import com.zaltaro.share.QzoneShareActivity;
import com.zaltaro.share.ShareParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private Activity game;
    /**
     * Each callback adds one string such as "0 success"; share clears the list first, so
     * results.get(0) is always the latest share's first answer.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestEnv.resetSingletons();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        TestEnv.configure(game);
    }

    /**
     * Shorthand for a 20-pixel image.
     */
    private ShareParams params(String platform, String type) throws Exception {
        return params(platform, type, 20);
    }

    private ShareParams params(String platform, String type, int imageSize) throws Exception {
        ShareParams params = new ShareParams();
        params.platform = platform;
        params.shareType = type;
        params.title = "title";
        params.content = "content";
        params.url = "https://example.org/game";
        // Every call writes the same cache file, so a later params call overwrites the image that
        // an earlier one points at.
        File image = new File(game.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes a blank square PNG of imageSize by imageSize pixels at full quality.
            Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        params.imagePath = image.getPath();
        return params;
    }

    private String share(ShareParams params) throws Exception {
        results.clear();
        Appsdk.get(game).share(game, params, (code, msg) -> results.add(code + " " + msg));
        // null means the callback has not run yet; a validation failure shows up here at once.
        return results.isEmpty() ? null : results.get(0);
    }

    private String shareThroughActivity(ShareParams params) throws Exception {
        share(params);
        // The share screens are started from the application context, not from game, so the
        // application's shadow holds their intent.
        TestEnv.startNext(game.getApplication());
        // Waits up to ten seconds for the screen to call back.
        TestEnv.idleUntil(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void qqAndQzoneShareThroughTheirScreens() throws Exception {
        assertEquals("0 success", shareThroughActivity(params(ShareParams.PLATFORM_QQ, ShareParams.TYPE_WEBSITE)));
        assertEquals("0 success", shareThroughActivity(params(ShareParams.PLATFORM_QQ, ShareParams.TYPE_IMAGE)));
        assertEquals("0 success", shareThroughActivity(params(ShareParams.PLATFORM_QZONE, ShareParams.TYPE_WEBSITE)));
    }

    @Test
    public void badShareParamsFailOnTheirScreens() throws Exception {
        // Qzone accepts only website shares, so an image share fails on its screen with code 1.
        assertEquals("1 Qzone not support share Image",
                shareThroughActivity(params(ShareParams.PLATFORM_QZONE, ShareParams.TYPE_IMAGE)));
        // Parameters are checked on the screen: an empty title and a missing image file each
        // answer code 1 with their own message.
        ShareParams noTitle = params(ShareParams.PLATFORM_QQ, ShareParams.TYPE_WEBSITE);
        noTitle.title = "";
        assertEquals("1 share params url or title error", shareThroughActivity(noTitle));
        ShareParams missingImage = params(ShareParams.PLATFORM_QQ, ShareParams.TYPE_IMAGE);
        missingImage.imagePath = "/no/such.png";
        assertEquals("1 share params imagePath error", shareThroughActivity(missingImage));
    }

    private String shareToWeChat(String platform, String type, int errCode) throws Exception {
        return shareToWeChat(params(platform, type), errCode);
    }

    private String shareToWeChat(ShareParams params, int errCode) throws Exception {
        share(params);
        // The WeChat request must be started from the application and target the WeChat package;
        // the test then answers for that app.
        assertEquals("com.tencent.mm", shadowOf(game.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        // errStr stays null on success and reads "failed " plus the code otherwise, so the
        // expected message shows which text the SDK passed on.
        resp.errStr = errCode == 0 ? null : "failed " + errCode;
        TestEnv.replyAsWeChat(resp);
        TestEnv.idleUntil(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void weChatSessionAndTimelineShareThroughTheWeChatApp() throws Exception {
        TestEnv.installWeChat();
        assertEquals("0 success", shareToWeChat(ShareParams.PLATFORM_WECHAT_SESSION, ShareParams.TYPE_WEBSITE, 0));
        assertEquals("0 success", shareToWeChat(ShareParams.PLATFORM_WECHAT_TIMELINE, ShareParams.TYPE_IMAGE, 0));
        // errCode -2 yields the SDK's own fixed message rather than errStr, while -3 passes errStr
        // through as "failed -3".
        assertEquals("1 取消微信分享", shareToWeChat(ShareParams.PLATFORM_WECHAT_SESSION, ShareParams.TYPE_IMAGE, -2));
        assertEquals("1 failed -3", shareToWeChat(ShareParams.PLATFORM_WECHAT_TIMELINE, ShareParams.TYPE_WEBSITE, -3));
    }

    /**
     * Native graphics decode the PNG for real, so a 100-pixel image goes through the image share
     * and the website thumbnail with actual pixel data.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aHundredPixelImageSharesToWeChatAsImageAndAsThumbnail() throws Exception {
        TestEnv.installWeChat();
        assertEquals("0 success", shareToWeChat(params(ShareParams.PLATFORM_WECHAT_SESSION, ShareParams.TYPE_IMAGE, 100), 0));
        assertEquals("0 success", shareToWeChat(params(ShareParams.PLATFORM_WECHAT_TIMELINE, ShareParams.TYPE_WEBSITE, 100), 0));
    }

    @Test
    public void aShareScreenRestoredWithoutItsParamsCloses() throws Exception {
        for (Class<? extends Activity> screen : List.of(QQShareActivity.class, QzoneShareActivity.class)) {
            // Clearing the static parameters and building with a saved-state Bundle recreates each
            // screen with nothing to share; both screens must finish themselves.
            ReflectionHelpers.setStaticField(screen, "mShareParams", null);
            assertTrue(Robolectric.buildActivity(screen).setup(new Bundle()).get().isFinishing());
        }
    }

    @Test
    public void weChatShareChecksItsParamsFirst() throws Exception {
        // WeChat is not installed in this test, yet share answers the parameter errors
        // synchronously, so these checks run before the request leaves the app.
        ShareParams noUrl = params(ShareParams.PLATFORM_WECHAT_SESSION, ShareParams.TYPE_WEBSITE);
        noUrl.url = "";
        assertEquals("1 url不能为空", share(noUrl));
        ShareParams missingImage = params(ShareParams.PLATFORM_WECHAT_TIMELINE, ShareParams.TYPE_IMAGE);
        missingImage.imagePath = "/no/such.png";
        assertEquals("1 图片地址错误", share(missingImage));
    }
}
