package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** What the tests share: the stand-in server, a signed app, and waiting on the main looper. */
public final class TestEnv {

    private TestEnv() {
    }

    public static void startServer() {
        StandInServer.start();
    }

    /** Gives the app the signing certificate that every installed app has (Robolectric leaves it out). */
    public static void signApp(Context context) throws Exception {
        byte[] cert = Files.readAllBytes(Paths.get("target/standin.cer"));
        PackageInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[] {new Signature(cert)};
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
