/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is a host that is not rebuilt): it
 * loads no native libraries, lays out the frame the game adds its views to, makes the GL view
 * whose queue runs on the main thread, and readies the helper's preferences.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    protected FrameLayout mFrameLayout;
    private Cocos2dxGLSurfaceView glSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onLoadNativeLibraries();
        Cocos2dxHelper.init(this);
        mFrameLayout = new FrameLayout(this);
        glSurfaceView = new Cocos2dxGLSurfaceView(this);
        mFrameLayout.addView(glSurfaceView);
        setContentView(mFrameLayout);
    }

    /** The engine's native libraries; the stand-in has none to load. */
    protected void onLoadNativeLibraries() {
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }
}
