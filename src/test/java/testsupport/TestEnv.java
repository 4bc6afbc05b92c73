/*
 * Supplies the environment that the SDK tests share. It starts the server, resets the SDK's static
 * singletons, and patches Robolectric's package manager with signatures and partner apps. It also
 * plays Android, the WeChat app and the permission dialog wherever the SDK hands control outside
 * the app. Tests call resetSingletons, startServer, signApp and configure in setUp. They then move
 * a flow on with startNext, nextForResult, replyAsWeChat or answerPermissions, and wait for its
 * callback with idleUntil, which runs the main looper and gives up after ten seconds.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zaltaro.common.ConfigParams;
import com.zaltaro.sdk.Appsdk;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.LoginServer;
import standin.StandInServer;

/** What the tests share: the stand-in server, the played apps and system dialogs, and waiting. */
public final class TestEnv {

    /**
     * The app id that configure registers; its key is looked up in LoginServer.APP_KEYS under this
     * id, so the two must stay in step.
     */
    public static final String APP_ID = "100023";
    public static final String WX_APP_ID = "wx8a2f6c0e4b9d1357";
    public static final String QQ_APP_ID = "1106542310";

    /** WeChat's signing certificate, which the served WeChat SDK checks the WeChat app against. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    private TestEnv() {
    }

    public static void startServer() {
        StandInServer.start();
    }

    /** Gives the app the signing certificate that every installed app has (Robolectric leaves it out). */
    public static void signApp(Context context) throws Exception {
        // Throws an IOException if target/standin.cer is missing.
        byte[] cert = Files.readAllBytes(Paths.get("target/standin.cer"));
        PackageInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName());
        // Replaces the signatures in the package manager's own PackageInfo, so later lookups of
        // this package see the certificate.
        info.signatures = new Signature[] {new Signature(cert)};
    }

    /** Drops the SDK singletons, which would otherwise outlive the test's application. */
    public static void resetSingletons() throws Exception {
        // Each name must match a static field exactly; a renamed field makes clear throw
        // NoSuchFieldException and fails setUp.
        clear("com.zaltaro.sdk.Appsdk", "instance");
        clear("com.zaltaro.common.AppConfig", "singleton");
        clear("com.zaltaro.login.LoginManager", "instance");
        clear("com.zaltaro.share.ShareManager", "instance");
        clear("com.zaltaro.location.LocationManager", "instance");
        // LocationManager keeps two statics, the instance and locationImp, and both are cleared.
        clear("com.zaltaro.location.LocationManager", "locationImp");
        clear("com.zaltaro.contact.ContactManager", "instance");
        clear("com.zaltaro.web.WebViewManager", "instance");
    }

    private static void clear(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        // setAccessible lets private fields be written, and the null target works only because
        // each field is static.
        f.set(null, null);
    }

    /** Configures the SDK with the app the stand-in server knows. */
    public static void configure(Context context) {
        ConfigParams params = new ConfigParams();
        params.appId = APP_ID;
        // Taking the key from the server's own table keeps the request signatures matching;
        // LoginTest changes it afterwards to show the mismatch.
        params.appKey = LoginServer.APP_KEYS.get(APP_ID);
        params.spreader = "lk0001";
        params.wxAppId = WX_APP_ID;
        params.wxAppSecret = LoginServer.WECHAT_SECRETS.get(WX_APP_ID);
        params.qqAppId = QQ_APP_ID;
        params.xfAppId = "xf-client-1";
        params.xfAppKey = "xf-secret-1";
        Appsdk.get(context).config(context, params);
    }

    /** Starts, as Android would, the activity that the given one (or the app) asked for last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Context from) throws Exception {
        // An Activity and the Application keep separate queues of started intents, so the caller
        // must pass the context the SDK started from; if nothing was started, the intent is null
        // and this throws.
        Intent intent = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf((Application) from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // Building with the intent hands its extras to the screen, and setup runs create, start
        // and resume before the screen is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Installs a WeChat app that the served WeChat SDK accepts. */
    public static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Signature parses WECHAT_CERT as hex characters.
        wechat.signatures = new Signature[] {new Signature(WECHAT_CERT)};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        // Declares the same open SDK version that the bundled WeChat SDK carries in Build.SDK_INT.
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(wechat);
    }

    /** Installs the XF app at that version. */
    public static void installXfApp(int versionCode) {
        PackageInfo xfApp = new PackageInfo();
        xfApp.packageName = com.jalmenix.opensdk.Constants.JALMENIX_PACKAGE;
        xfApp.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(xfApp);
    }

    /** Gives the device a location fix from that provider. */
    public static void setLocation(String provider, double latitude, double longitude) {
        android.location.Location fix = new android.location.Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        android.location.LocationManager locations = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(provider, true);
        // The provider is enabled before the reading is simulated, and the reading is stamped with
        // the current time.
        shadowOf(locations).simulateLocation(fix);
    }

    /** Plays the WeChat app answering a request: its reply reaches the app's WXEntryActivity. */
    public static void replyAsWeChat(BaseResp resp) {
        Bundle extras = new Bundle();
        // toBundle writes the response's fields, errCode and code among them, into the extras that
        // the screen receives.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + WX_APP_ID;
        // The checksum extra is the result of a call given the same content string, SDK version
        // and package name that go into the other extras; the three values must stay identical in
        // both places.
        Intent intent = new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        // Sets an explicit component inside this app, so the reply reaches WXEntryActivity
        // directly without intent resolution.
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.seltedor.lkplaza4qq.wxapi.WXEntryActivity");
        Robolectric.buildActivity(com.seltedor.lkplaza4qq.wxapi.WXEntryActivity.class, intent).setup();
    }

    /** Signs in at the platform (third-party login) and answers the token the login server issued. */
    public static String platformLogin(Activity activity, String user) throws Exception {
        com.zaltaro.login.ThirdLoginParams params = new com.zaltaro.login.ThirdLoginParams();
        params.partner = "vivo";
        params.user = user;
        params.password = "pw";
        params.userType = 6;
        params.nickname = user;
        params.source = "vivo";
        java.util.concurrent.atomic.AtomicReference<com.zaltaro.login.LoginResult> result =
                new java.util.concurrent.atomic.AtomicReference<>();
        Appsdk.get(activity).thirdLoginLK(activity, params, result::set);
        // Times out after ten seconds if no answer comes; the result code is not checked before
        // the token is read.
        idleUntil(() -> result.get() != null);
        return result.get().token;
    }

    /** Plays Android delivering a result: waits for the activity asked for, runs it, hands its result back. */
    public static void runForResult(Activity from) throws Exception {
        Intent request = nextForResult(from);
        // The started activity must set its result during setup, because its result code and
        // intent are read right afterwards.
        Activity started = Robolectric.buildActivity(
                Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request)
                .setup().get();
        // Hands that recorded result back to from, as though Android delivered it.
        shadowOf(from).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** Waits for the activity's next start of another activity for a result, and answers its intent. */
    public static Intent nextForResult(Activity from) throws Exception {
        Intent[] request = new Intent[1];
        idleUntil(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next;
            // Drains the queue on each check; entries with request code -1 come from plain
            // startActivity calls and are discarded, so they cannot be read afterwards.
            while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (next.requestCode != -1) {
                    request[0] = next.intent;
                    return true;
                }
            }
            return false;
        });
        return request[0];
    }

    /** Plays the system's permission dialog answering the activity's last request. */
    public static void answerPermissions(Activity activity, boolean grant) {
        // Takes the next started-for-result entry, which must be the permission request; with none
        // pending this throws a NullPointerException.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // One result per requested name, all granted or all denied; a mixed answer cannot be
        // given.
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // Granting also records the permissions on the application, so later permission checks
            // agree with the dialog's answer.
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        // RESULT_OK is sent in both cases, because the per-name results in the extras carry the
        // answer.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is tested before any idle, so one that already holds returns at once; one
        // that first holds on the third check means two idles and two sleeps.
        while (!condition.call()) {
            // The limit is wall-clock time checked between idles, so a long idle can overrun ten
            // seconds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep leaves time for work on other threads to post back to the main looper
            // before the next idle.
            Thread.sleep(10);
        }
    }
}
