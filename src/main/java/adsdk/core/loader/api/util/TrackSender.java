package adsdk.core.loader.api.util;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends an ad's tracking URL (a GET whose answer is not read) with the given headers. A URL that
 * does not parse is dropped; a failed send is not retried.
 */
public final class TrackSender {
    private static volatile OkHttpClient client;

    private TrackSender() {
    }

    public static void send(String url, Map<String, String> headers) {
        HttpUrl httpUrl = TextUtils.isEmpty(url) ? null : HttpUrl.parse(url);
        if (httpUrl == null) return;
        Request.Builder builder = new Request.Builder().url(httpUrl).get();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) builder.header(e.getKey(), e.getValue());
            }
        }
        client().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    private static OkHttpClient client() {
        if (client == null) {
            synchronized (TrackSender.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS).build();
                }
            }
        }
        return client;
    }
}
