package testsupport;

import com.seltedor.Game;
import com.seltedor.PlatformCallResult;

import org.cocos2dx.lua.ScriptSide;

import java.util.concurrent.atomic.AtomicLong;

/** Plays the game's scripts: platform calls with one string argument, and the replies they get. */
public final class Script {

    /**
     * Static and atomic, so ids stay unique across Script instances; the first id is 101.
     */
    private static final AtomicLong nextCallbackId = new AtomicLong(100);

    /** The callback id of the last call. */
    public long id;

    /** Calls the platform as the scripts do, with a fresh callback id. */
    public PlatformCallResult call(String func, String arg) {
        // Each call overwrites id, so reply() waits only for the most recent call.
        id = nextCallbackId.incrementAndGet();
        int[] types = new int[5];
        double[] doubles = new double[5];
        String[] strings = new String[5];
        types[0] = 1;
        strings[0] = arg;
        // A null argument is passed as a call with no arguments.
        return Game.platformCall(func, id, arg == null ? 0 : 1, types, doubles, strings);
    }

    /** Waits for the reply to the last call. */
    public ScriptSide.Reply reply() throws Exception {
        return reply(id);
    }

    public static ScriptSide.Reply reply(long callbackId) throws Exception {
        TestEnv.idleUntil(() -> ScriptSide.last(callbackId) != null);
        return ScriptSide.last(callbackId);
    }
}
