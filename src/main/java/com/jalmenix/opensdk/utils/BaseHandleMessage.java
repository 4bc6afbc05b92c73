/*
 * Keeps one process-wide list of Handlers, created lazily by the synchronized getInstance.
 * setHandlerMessage posts a new Message to each Handler, and each one runs on that Handler's own
 * looper thread.
 */
package com.jalmenix.opensdk.utils;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each SDK result, as a message, to every Handler registered for it. */
public class BaseHandleMessage {

    private static BaseHandleMessage instance;

    /**
     * Copy-on-write, so setHandlerMessage can iterate while other threads add or remove handlers.
     */
    private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

    public static synchronized BaseHandleMessage getInstance() {
        if (instance == null) {
            instance = new BaseHandleMessage();
        }
        return instance;
    }

    public void addBaseHandleMessage(Handler handler) {
        // A Handler already in the list is skipped, so it gets one message per result.
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeBaseHandleMessage(Handler handler) {
        handlers.remove(handler);
    }

    public void setHandlerMessage(int what, Object obj) {
        for (Handler handler : handlers) {
            // A Message can be sent only once, so each handler gets its own from the pool.
            Message.obtain(handler, what, obj).sendToTarget();
        }
    }
}
