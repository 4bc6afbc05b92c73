/*
 * Wraps okhttputils in a lazily created singleton. get converts the library's callback into the
 * simpler StringCallback, passing on the response text or only the exception's message.
 */
package com.seltedor.paysdk.http;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * The XF pay's HTTP client: a GET, through okhttputils, whose answer or error comes back on the
 * main thread.
 */
public class HttpUtils {

    public interface StringCallback {
        void onResponse(String response);

        void onError(String e);
    }

    private static HttpUtils instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    public void get(String url, final StringCallback callback) {
        OkHttpUtils.get().url(url).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only the exception's message reaches the caller, and getMessage can be null for
                // some exceptions.
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                callback.onResponse(response);
            }
        });
    }
}
