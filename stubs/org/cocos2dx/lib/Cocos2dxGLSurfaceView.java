/*
 * Stand-in for the Cocos2d-x engine's GL view (the engine's renderer is not rebuilt): it draws
 * nothing, and its event queue, where the engine runs work on its GL thread, runs each task on
 * the main thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

    private final Handler main = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void queueEvent(Runnable task) {
        main.post(task);
    }
}
