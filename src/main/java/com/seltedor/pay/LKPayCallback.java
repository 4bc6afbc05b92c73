/*
 * Reports a payment's success, or its failure with a message.
 */
package com.seltedor.pay;

public interface LKPayCallback {
    void onSuccess();

    void onFail(String message);
}
