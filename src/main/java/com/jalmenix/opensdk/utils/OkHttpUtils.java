/*
 * Sends GET and POST requests through one shared OkHttpClient. Both calls return at once with the
 * request enqueued, so the caller handles the answer and any failure in its Callback.
 */
package com.jalmenix.opensdk.utils;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The SDK's HTTP calls: each answer goes to its okhttp Callback on okhttp's thread. */
public class OkHttpUtils {

    private static final OkHttpClient client = new OkHttpClient();

    public static void doGet(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(callback);
    }

    public static void doPost(String url, String body, Callback callback) {
        // The body is sent as given with the form-urlencoded type, so the caller must encode it
        // first.
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), body);
        client.newCall(new Request.Builder().url(url).post(requestBody).build()).enqueue(callback);
    }
}
