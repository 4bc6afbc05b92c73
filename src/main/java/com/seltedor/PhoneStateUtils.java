/*
 * Keeps the last call state reported by the telephony listener in callState, which starts as idle.
 */
package com.seltedor;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Follows the phone's call state while the game is in front: registered on resume, unregistered
 * on pause.
 */
public class PhoneStateUtils {

    private int callState = TelephonyManager.CALL_STATE_IDLE;

    private final PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            callState = state;
        }
    };

    public void register(Context context) {
        try {
            // Without the phone-state permission, listen throws SecurityException; the state is
            // then kept as idle and no updates arrive.
            telephony(context).listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException noPhoneStatePermission) {
            callState = TelephonyManager.CALL_STATE_IDLE;
        }
    }

    public void unregister(Context context) {
        // LISTEN_NONE detaches the same listener object that register attached.
        telephony(context).listen(listener, PhoneStateListener.LISTEN_NONE);
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
