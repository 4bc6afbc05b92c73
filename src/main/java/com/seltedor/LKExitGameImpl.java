/*
 * Shows a two-button AlertDialog on the given activity. The positive button calls the callback's
 * onExit and the negative button its onCancel, and either tap also dismisses the dialog.
 */
package com.seltedor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.seltedor.login.LKExitCallback;

/**
 * The game's exit dialog (LKExitGame finds it by name): confirm leaves the game, cancel keeps it.
 */
public class LKExitGameImpl {

    public static void exit(Activity activity, final LKExitCallback callback) {
        // The dialog is not cancelable, so neither the back key nor a tap outside closes it
        // without one of the two callbacks running.
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
