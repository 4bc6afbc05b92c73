/*
 * Stand-in for the game's Lua scripts as the engine's bridge reaches them (the engine and its
 * scripts are a host that is not rebuilt): it receives each reply the Java side sends to a
 * script callback and the screen orientation, keeps them in order, and hands each to a watcher,
 * so that the start and the tests see what the scripts would get. Dropping all callbacks tells
 * the Java side through SDKCallback, as the engine does.
 */
package org.cocos2dx.lua;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class ScriptSide {

    /** One reply to a script callback. */
    public static final class Reply {
        public final long callbackId;
        public final boolean once;
        public final List<Object> values = new ArrayList<>();

        Reply(long callbackId, boolean once, int count, int[] types, double[] doubles, String[] strings) {
            this.callbackId = callbackId;
            this.once = once;
            for (int i = 0; i < count && i < types.length; i++) {
                values.add(types[i] == 2 ? (Object) doubles[i] : strings[i]);
            }
        }

        /** The reply's string in that slot. */
        public String string(int slot) {
            return (String) values.get(slot);
        }

        @Override
        public String toString() {
            return "reply to " + callbackId + (once ? "" : " (kept)") + ": " + values;
        }
    }

    public static final List<Reply> replies = new ArrayList<>();
    public static volatile String orientation = "";
    private static Consumer<Reply> watcher = reply -> { };

    private ScriptSide() {
    }

    public static synchronized void watch(Consumer<Reply> replyWatcher) {
        watcher = replyWatcher;
    }

    public static void receive(long callbackId, boolean once, int count, int[] types, double[] doubles,
            String[] strings) {
        Reply reply = new Reply(callbackId, once, count, types, doubles, strings);
        synchronized (ScriptSide.class) {
            replies.add(reply);
            watcher.accept(reply);
        }
    }

    /** The last reply to that callback, or null. */
    public static synchronized Reply last(long callbackId) {
        for (int i = replies.size() - 1; i >= 0; i--) {
            if (replies.get(i).callbackId == callbackId) {
                return replies.get(i);
            }
        }
        return null;
    }

    /** The scripts drop every callback they hold, as on a scene reload. */
    public static void dropAllCallbacks() {
        com.seltedor.SDKCallback.clearAllCallbacks();
    }
}
