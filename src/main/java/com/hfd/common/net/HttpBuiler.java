/*
 * Builds and sends JSON POST requests through a fluent chain. The chain is postStringBuilder(url),
 * then content(json), then build(), then execute(callback). All calls share one OkHttpClient.
 * execute enqueues asynchronously. A network failure, a non-2xx status or a parse exception all
 * end in onError. A success is parsed on the OkHttp thread, then onResponse is posted to the main
 * looper. The id passed to the callback is 0 in both cases.
 */
package com.hfd.common.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts JSON with OkHttp and hands the answer to a {@link GenericsCallback} on the main thread.
 * When the system property api.host (such as http://127.0.0.1:8080) is set, every request goes to
 * that scheme, host and port with the URL's own path.
 */
public class HttpBuiler {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static PostStringBuilder postStringBuilder(String url) {
        return new PostStringBuilder(url);
    }

    static HttpUrl resolve(String url) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL, so a bad url fails in
        // build() before any call is made.
        HttpUrl httpUrl = HttpUrl.get(url);
        String host = System.getProperty("api.host");
        if (host == null || host.isEmpty()) {
            return httpUrl;
        }
        HttpUrl apiHost = HttpUrl.get(host);
        // Only scheme, host and port change; the path and query of url are kept.
        return httpUrl.newBuilder().scheme(apiHost.scheme()).host(apiHost.host()).port(apiHost.port()).build();
    }

    public static class PostStringBuilder {
        private final String url;
        /**
         * A builder without content() posts an empty JSON body.
         */
        private String content = "";

        PostStringBuilder(String url) {
            this.url = url;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(resolve(url)).post(RequestBody.create(content, JSON)).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public <T> void execute(GenericsCallback<T> callback) {
            // Callbacks are posted to the main looper, so onResponse and onError may touch the UI.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mainHandler.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // try-with-resources closes the response on every path, including the
                    // exception paths.
                    try (Response answer = response) {
                        if (!answer.isSuccessful()) {
                            // A non-2xx status is turned into onError through the catch below,
                            // with a message such as "HTTP 500".
                            throw new IOException("HTTP " + answer.code());
                        }
                        // Parsing reads the body here, off the main thread, and only the result is
                        // posted.
                        T result = callback.parseNetworkResponse(answer, 0);
                        mainHandler.post(() -> callback.onResponse(result, 0));
                    } catch (Exception e) {
                        mainHandler.post(() -> callback.onError(call, e, 0));
                    }
                }
            });
        }
    }
}
