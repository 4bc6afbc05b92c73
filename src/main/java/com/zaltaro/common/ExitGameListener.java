/*
 * Callback pair: onExit to leave the game, onCancel when exiting is cancelled.
 */
package com.zaltaro.common;

public interface ExitGameListener {
    /**
     * 退出游戏
     */
    void onExit();

    /**
     * Called instead of onExit when the exit does not go ahead.
     */
    void onCancel();
}
