package com.evveza.common;

import android.content.Context;
import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request URLs. The request's identity values are added to the query, then "sign": the MD5
 * (lower-case hex) of every query and post parameter as key=value sorted by key and joined with
 * '&', followed by salt and secret. A server with the same salt and secret can check it.
 */
public class YYUrl {

    public static String signUrl(Context context, String url, String deviceId, String appKey, String userId,
                                 String userAgent, String version, String channelId, String sessionToken,
                                 String salt, Map<String, String> postParams, String channel, String configKey,
                                 String configVersion, String secret) {
        Map<String, String> query = new TreeMap<>();
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            query.put(name, value == null ? "" : value);
        }
        put(query, "deviceId", deviceId);
        put(query, "appKey", appKey);
        put(query, "userId", userId);
        put(query, "ua", userAgent);
        put(query, "version", version);
        put(query, "channelId", channelId);
        put(query, "token", sessionToken);
        put(query, "channel", channel);
        put(query, "configKey", configKey);
        put(query, "configVersion", configVersion);
        put(query, "timestamp", String.valueOf(System.currentTimeMillis()));

        Map<String, String> signed = new TreeMap<>(query);
        if (postParams != null) {
            for (Map.Entry<String, String> e : postParams.entrySet()) {
                signed.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        StringBuilder material = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            if (material.length() > 0) material.append('&');
            material.append(e.getKey()).append('=').append(e.getValue());
        }
        material.append(salt == null ? "" : salt).append(secret == null ? "" : secret);

        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (Map.Entry<String, String> e : query.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        builder.appendQueryParameter("sign", md5(material.toString()));
        return builder.build().toString();
    }

    private static void put(Map<String, String> query, String key, String value) {
        query.put(key, value == null ? "" : value);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
