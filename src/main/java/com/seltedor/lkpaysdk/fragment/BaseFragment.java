package com.seltedor.lkpaysdk.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

/** The pay screens' fragments: request answers reach their handler as messages. */
public class BaseFragment extends Fragment {

    /** Hands an answer, from any thread, to the handler's thread. */
    protected void sendMessage(Handler handler, int what, Object obj) {
        // The message is taken from the handler's pool; obj reaches handleMessage unchanged.
        handler.sendMessage(handler.obtainMessage(what, obj));
    }
}
