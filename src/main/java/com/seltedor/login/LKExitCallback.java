/*
 * Two callbacks through which exit handling reports a cancel or an exit.
 */
package com.seltedor.login;

public interface LKExitCallback {
	void onCancel();
	void onExit();
}
