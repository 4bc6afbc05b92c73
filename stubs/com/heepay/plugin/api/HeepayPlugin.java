/*
 * Stand-in for the Heepay payment plugin (billing; the plugin is not served): pay opens the
 * stand-in wallet page for the bill, which answers the activity with result code 0x1020 and a
 * respCode, unpaid unless a test said otherwise.
 */
package com.heepay.plugin.api;

import android.app.Activity;

import standin.WalletActivity;

public class HeepayPlugin {

    private static final int REQUEST_CODE = 0x1021;

    /** params: token id, agent id, agent bill id and pay type, comma separated. */
    public static void pay(Activity activity, String params) {
        String[] parts = params.split(",");
        activity.startActivityForResult(WalletActivity.intent(activity, WalletActivity.HEEPAY,
                parts.length > 2 ? parts[2] : "", ""), REQUEST_CODE);
    }
}
