/*
 * Stand-in for the Cocos2d-x Lua app's debug switch, native in the engine: off unless a run
 * sets it.
 */
package org.cocos2dx.lua;

public class AppActivity {

    private static boolean debug;

    public static boolean nativeIsDebug() {
        return debug;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }
}
