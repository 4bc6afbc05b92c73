package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.seltedor.Game;
import com.seltedor.PlatformCallResult;

import org.cocos2dx.lua.ScriptSide;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import testsupport.TestEnv;

/**
 * The program's start: launches Game under Robolectric, its Android host here, with the engine
 * and server stand-ins, and plays the scripts' side from the file that -Dscript names (one call a
 * line: the name, then its string argument), printing each call's return and each reply the
 * scripts receive. Like Android, it starts the screens of this app that the game asks for. It runs
 * under native graphics, so that images the game hands on are decoded as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

    @Test
    public void start() throws Exception {
        // Without -Dscript, the example script is played.
        String file = System.getProperty("script", "start/example.txt");
        List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        TestEnv.startServer();
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        TestEnv.signApp(game);
        ScriptSide.watch(reply -> System.out.println("    " + reply));
        System.out.println("Game started; playing " + file);
        long callbackId = 0;
        int calls = 0;
        for (String line : lines) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped and use no callback id.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // The name runs up to the first space; the trimmed rest is the single argument.
            // Without a space the argument is "" rather than null.
            int space = line.indexOf(' ');
            String name = space < 0 ? line : line.substring(0, space);
            String arg = space < 0 ? "" : line.substring(space + 1).trim();
            // Ids count from 1, one per played call.
            callbackId++;
            System.out.println("> " + name + (arg.isEmpty() ? "" : " " + arg));
            // Only the first of the five slots is used: type 1 marks it as a string, and the
            // argument count is 1.
            int[] types = {1, 0, 0, 0, 0};
            PlatformCallResult result = Game.platformCall(name, callbackId, 1, types, new double[5],
                    new String[] {arg, null, null, null, null});
            System.out.println("    returns " + result);
            // Only a call returning code 2 is waited on for a reply, and sdkSetHandler never is.
            // Other calls get a short run of the looper.
            host(game, callbackId, result.code == 2 && !"sdkSetHandler".equals(name));
            calls++;
        }
        System.out.println(calls + " calls, " + ScriptSide.replies.size() + " replies");
        // Fails when the script held no calls or the scripts received no replies.
        Assert.assertTrue("the scripts got replies", calls > 0 && !ScriptSide.replies.isEmpty());
    }

    /** Plays Android while a call is under way: runs the main looper and starts this app's screens. */
    private static void host(Game game, long callbackId, boolean awaitReply) throws Exception {
        // Up to ten seconds when a reply is awaited; otherwise 300 ms, so that started screens
        // still run.
        long end = System.currentTimeMillis() + (awaitReply ? 10_000 : 300);
        Application app = RuntimeEnvironment.getApplication();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Screens may be started from the game activity or from the application, so both are
            // checked on every pass.
            for (Intent intent : new Intent[] {shadowOf(game).getNextStartedActivity(),
                    shadowOf(app).getNextStartedActivity()}) {
                if (intent == null) {
                    continue;
                }
                // Only this app's own screens are built. Other intents, and intents without a
                // component, are only printed.
                if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                    System.out.println("    opens " + intent.getComponent().getShortClassName());
                    Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent).setup();
                } else {
                    System.out.println("    asks Android for " + intent);
                }
            }
            // Stops as soon as the reply arrives; without awaitReply, the whole 300 ms are spent.
            if (awaitReply && ScriptSide.last(callbackId) != null) {
                return;
            }
            // Lets other threads, such as the server's, make progress between passes.
            Thread.sleep(20);
        }
    }
}
