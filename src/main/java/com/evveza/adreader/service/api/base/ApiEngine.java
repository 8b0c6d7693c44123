package com.evveza.adreader.service.api.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.net.YYNet;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends the app's API requests with OkHttp and hands the parsed ApiResponse to the caller's
 * listener on the main thread. A request that fails (no connection, HTTP error, a body that is not
 * a {"code","msg","data"} envelope, or a non-zero code) reaches ApiListener.onFailure; only code 0
 * reaches onResponse.
 *
 * URLs come signed from ActionUrl. When the system property {@value #SERVER_PROPERTY} is set (for
 * example "http://127.0.0.1:41234"), every request goes to that scheme, host and port instead, with
 * its path and query kept; it is read in {@link #newCall}, the one place requests are sent.
 */
public class ApiEngine {

    public static final String SERVER_PROPERTY = "evveza.server";

    private static final Gson GSON = new Gson();
    private static volatile OkHttpClient client;
    private static volatile Handler mainHandler;

    private ApiEngine() {
    }

    /** Form POST; an I/O failure is tried once more before it reaches the failure path. */
    public static void postFormASyncWithTag(String tag, String url, Map<String, String> params, ApiListener listener) {
        postFormASyncWithTag(tag, url, params, listener, true);
    }

    /**
     * Form POST of params to url, tagged with tag (the OkHttp request tag). retry: whether an
     * I/O failure is tried once more before it reaches the failure path.
     */
    public static void postFormASyncWithTag(String tag, String url, Map<String, String> params,
                                            ApiListener listener, boolean retry) {
        Request.Builder builder = newBuilder(url, listener);
        if (builder == null) return;
        builder.post(formBody(params));
        if (!TextUtils.isEmpty(tag)) builder.tag(tag);
        enqueue(builder.build(), retry, listener);
    }

    /** GET of url (parameters already in its query). */
    public static void getASync(String url, ApiListener listener) {
        Request.Builder builder = newBuilder(url, listener);
        if (builder == null) return;
        enqueue(builder.get().build(), true, listener);
    }

    /**
     * Form POST on the calling thread (never the main thread). Always returns an answer: a failed
     * request gives a non-zero code (ApiResponse.CODE_NETWORK_ERROR when there is no connection)
     * and null data. headers may be null.
     */
    public static ApiResponse postFormSync(Context context, String url, Map<String, String> params,
                                           Map<String, String> headers, boolean retry) {
        if (context != null && !YYNet.isConnected(context)) {
            return new ApiResponse<>(ApiResponse.CODE_NETWORK_ERROR, "network unavailable", null);
        }
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return new ApiResponse<>(ApiResponse.CODE_NETWORK_ERROR, "bad url: " + url, null);
        }
        Request.Builder builder = new Request.Builder().url(httpUrl).post(formBody(params));
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) builder.header(e.getKey(), e.getValue());
            }
        }
        Request request = builder.build();
        ApiResponse result = executeOnce(request);
        if (retry && result.getCode() == ApiResponse.CODE_NETWORK_ERROR) {
            result = executeOnce(request);
        }
        return result;
    }

    /**
     * GET of url whose body is saved to target (gunzipped first when gunzip is set), replacing it
     * once complete. The listener gets onResponse with the file as data, or onFailure (a body that
     * is not gzip data gives ApiResponse.CODE_PARSE_ERROR); both on the main thread.
     */
    public static void download(String url, File target, boolean gunzip, ApiListener listener) {
        Request.Builder builder = newBuilder(url, listener);
        if (builder == null) return;
        newCall(builder.get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, networkError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                deliver(listener, save(response, target, gunzip));
            }
        });
    }

    /** As download, on the calling thread (never the main thread); returns the answer instead. */
    public static ApiResponse downloadSync(String url, File target, boolean gunzip) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return new ApiResponse<>(ApiResponse.CODE_NETWORK_ERROR, "bad url: " + url, null);
        }
        try {
            return save(newCall(new Request.Builder().url(httpUrl).get().build()).execute(), target, gunzip);
        } catch (IOException e) {
            return networkError(e);
        }
    }

    /** The one place requests are sent: applies the {@value #SERVER_PROPERTY} setting. */
    private static Call newCall(Request request) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (!TextUtils.isEmpty(server)) {
            HttpUrl base = HttpUrl.parse(server.trim());
            if (base != null) {
                HttpUrl url = request.url().newBuilder()
                        .scheme(base.scheme()).host(base.host()).port(base.port()).build();
                request = request.newBuilder().url(url).build();
            }
        }
        return client().newCall(request);
    }

    private static OkHttpClient client() {
        if (client == null) {
            synchronized (ApiEngine.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    /** Null (after reporting the failure) when url is not an http(s) URL, e.g. an unmapped action. */
    private static Request.Builder newBuilder(String url, ApiListener listener) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            deliver(listener, new ApiResponse<>(ApiResponse.CODE_NETWORK_ERROR, "bad url: " + url, null));
            return null;
        }
        return new Request.Builder().url(httpUrl);
    }

    private static FormBody formBody(Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null) form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return form.build();
    }

    private static void enqueue(Request request, boolean retry, ApiListener listener) {
        newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retry && !call.isCanceled()) {
                    enqueue(request, false, listener);
                } else {
                    deliver(listener, networkError(e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                deliver(listener, read(response));
            }
        });
    }

    private static ApiResponse executeOnce(Request request) {
        try {
            return read(newCall(request).execute());
        } catch (IOException e) {
            return networkError(e);
        }
    }

    private static ApiResponse networkError(IOException e) {
        return new ApiResponse<>(ApiResponse.CODE_NETWORK_ERROR, "network error: " + e.getMessage(), null);
    }

    private static ApiResponse read(Response response) {
        try (Response r = response) {
            ResponseBody body = r.body();
            if (!r.isSuccessful() || body == null) {
                return new ApiResponse<>(r.code(), "HTTP " + r.code(), null);
            }
            return parse(body.string());
        } catch (IOException e) {
            return networkError(e);
        }
    }

    /** The envelope of body, or a CODE_PARSE_ERROR answer when body is not a JSON object with a code. */
    static ApiResponse parse(String body) {
        try {
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                if (object.has("code") && object.get("code").isJsonPrimitive()
                        && object.getAsJsonPrimitive("code").isNumber()) {
                    return GSON.fromJson(object, ApiResponse.class);
                }
            }
        } catch (JsonParseException | NumberFormatException e) {
            return new ApiResponse<>(ApiResponse.CODE_PARSE_ERROR, "bad answer: " + e.getMessage(), null);
        }
        return new ApiResponse<>(ApiResponse.CODE_PARSE_ERROR, "bad answer: not an API envelope", null);
    }

    private static ApiResponse save(Response response, File target, boolean gunzip) {
        try (Response r = response) {
            ResponseBody body = r.body();
            if (!r.isSuccessful() || body == null) {
                return new ApiResponse<>(r.code(), "HTTP " + r.code(), null);
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            File part = new File(target.getPath() + ".part");
            try (InputStream in = gunzip ? new GZIPInputStream(body.byteStream()) : body.byteStream();
                 OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            } catch (ZipException e) {
                part.delete();
                return new ApiResponse<>(ApiResponse.CODE_PARSE_ERROR, "not gzip data: " + e.getMessage(), null);
            }
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
            return new ApiResponse<>(0, "ok", target);
        } catch (IOException e) {
            return networkError(e);
        }
    }

    /** Calls the listener on the main thread: onResponse for code 0, onFailure otherwise. */
    public static void deliver(ApiListener listener, ApiResponse response) {
        if (listener == null) return;
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            if (response.getCode() == 0) {
                listener.onResponse(response);
            } else {
                listener.onFailure(response.getCode(), response.getMsg());
            }
        });
    }
}
