/*
 * Stand-in for okhttputils' text callback (com.zhy:okhttputils is not served): the two answers
 * the code handles, both on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
