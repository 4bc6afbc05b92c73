package com.seltedor.paysdk.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The XF pay's HTTP client: a GET whose answer, or error, comes back on the main thread.
 */
public class HttpUtils_2 {

    public interface StringCallback {
        void onResponse(String response);

        void onError(String e);
    }

    private static HttpUtils_2 instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized HttpUtils_2 getInstance() {
        if (instance == null) {
            instance = new HttpUtils_2();
        }
        return instance;
    }

    public void get(String url, final StringCallback callback) {
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(() -> callback.onError(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response answer = response) {
                    if (!answer.isSuccessful()) {
                        throw new IOException("response code " + answer.code());
                    }
                    final String body = answer.body().string();
                    main.post(() -> callback.onResponse(body));
                } catch (final IOException e) {
                    main.post(() -> callback.onError(e.getMessage()));
                }
            }
        });
    }
}
