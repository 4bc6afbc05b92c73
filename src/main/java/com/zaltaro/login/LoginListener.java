/*
 * Single callback through which every login flow reports its LoginResult.
 */
package com.zaltaro.login;

public interface LoginListener {
	
	void onResult(LoginResult result);
	
}
