/*
 * Adapts the scripts' voice calls onto AudioSdkImp. initRecord stores the activity and GL view in
 * static fields and initialises the SDK. It must run before any other call, because startRecord
 * and every reply use those fields. Each call wraps its callback id in a ResultListener built by
 * reply. Answers come from whichever thread the SDK uses and are queued onto the GL thread, where
 * SDKCallback.nativePlatformCallback hands them to the scripts.
 */
package com.seltedor;

import android.app.Activity;

import com.galranex.sdk.AudioSdkImp;
import com.galranex.sdk.ResultListener;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The scripts' voice calls, joined to the voice SDK: each answer goes to the call's script
 * callback as a status ("success" or "fail") and its result, on the GL view's queue.
 */
public class VoiceCallback {

    private static Activity activity;
    private static Cocos2dxGLSurfaceView glView;

    public static void initRecord(Activity act, Cocos2dxGLSurfaceView view, String uid) {
        activity = act;
        glView = view;
        AudioSdkImp.init(act, uid);
    }

    /** Answers the script callback of that id. */
    private static ResultListener reply(final long callbackId) {
        return new ResultListener() {
            @Override
            public void onSuccess(String result) {
                send(callbackId, "success", result);
            }

            @Override
            public void onFail(String result) {
                send(callbackId, "fail", result);
            }
        };
    }

    private static void send(final long callbackId, final String status, final String result) {
        // queueEvent runs the Runnable on the GL view's rendering thread, not the thread that
        // produced the answer.
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Only the first two slots are filled and counted: the status, then the result.
                // Both are type 1 with their text in paramStrings.
                int[] paramTypes = new int[5];
                double[] paramDoubles = new double[5];
                String[] paramStrings = new String[5];
                paramTypes[0] = 1;
                paramStrings[0] = status;
                paramTypes[1] = 1;
                paramStrings[1] = result;
                // once is true, so the script callback is answered a single time.
                SDKCallback.nativePlatformCallback(callbackId, true, 2, paramTypes, paramDoubles, paramStrings);
            }
        });
    }

    public static void startRecord(long callbackId) {
        AudioSdkImp.startRecord(activity, reply(callbackId));
    }

    public static void stopRecord(long callbackId) {
        AudioSdkImp.stopRecord(reply(callbackId));
    }

    public static void startPlay(String fileName, long callbackId) {
        AudioSdkImp.startPlay(fileName, reply(callbackId));
    }

    public static void stopPlay(long callbackId) {
        AudioSdkImp.stopPlay(reply(callbackId));
    }

    public static void deleteRecord(String fileName, long callbackId) {
        // The file name is the answer whether the delete succeeds or fails.
        if (AudioSdkImp.delete(fileName)) {
            reply(callbackId).onSuccess(fileName);
        } else {
            reply(callbackId).onFail(fileName);
        }
    }

    public static void download(String url, long callbackId) {
        AudioSdkImp.download(url, reply(callbackId));
    }

    public static void upload(String fileName, long callbackId) {
        AudioSdkImp.upload(fileName, reply(callbackId));
    }
}
