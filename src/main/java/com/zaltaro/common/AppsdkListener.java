/*
 * Callback that receives one result as an untyped Object.
 */
package com.zaltaro.common;

public interface AppsdkListener {
    void onResult(Object obj);
}
