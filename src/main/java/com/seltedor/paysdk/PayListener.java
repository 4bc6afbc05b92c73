/*
 * Receives the PayResult that ends a payment attempt.
 */
package com.seltedor.paysdk;

public interface PayListener {
    void onResult(PayResult result);
}
