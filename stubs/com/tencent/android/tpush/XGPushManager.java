/*
 * Stand-in for the Tencent XG push SDK's registration (a push service; the SDK is not served).
 * Registering an account gives a device token derived from the app and the account, answered on
 * the main thread; an empty account fails. The registrations are kept for the host to read.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServer;

public class XGPushManager {

    /** account → device token of each registration made. */
    public static final Map<String, String> registered = new ConcurrentHashMap<>();

    public static void registerPush(Context context, final String account, final XGIOperateCallback callback) {
        final String packageName = context.getPackageName();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null || account.isEmpty()) {
                    callback.onFail(null, 10004, "account is empty");
                    return;
                }
                String token = StandInServer.derive(40, "xg", packageName, account);
                registered.put(account, token);
                callback.onSuccess(token, 0);
            }
        });
    }
}
