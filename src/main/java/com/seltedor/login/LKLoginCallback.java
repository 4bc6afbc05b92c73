/*
 * Receives a third-party login outcome: parameters on success, a message on failure.
 */
package com.seltedor.login;

import com.zaltaro.login.ThirdLoginParams;

public interface LKLoginCallback {

    void onSuccess(ThirdLoginParams params);

    void onFail(String message);
}
