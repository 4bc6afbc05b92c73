package com.galranex.sdk;

/**
 * One answer of a voice SDK call.
 */
public interface ResultListener {
    /**
     * result is the call's value on success, a short reason on failure.
     */
    void onSuccess(String result);

    void onFail(String result);
}
