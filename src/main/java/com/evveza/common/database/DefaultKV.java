package com.evveza.common.database;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.util.Set;

/**
 * The app's key-value store, kept in MMKV's default store. A value is read back by the type of
 * the default given (String, Integer, Long, Boolean, Float or a Set of Strings); a key that holds
 * no value of that type reads as the default.
 */
public class DefaultKV {
    private static final DefaultKV instance = new DefaultKV();
    private static Context app;

    private DefaultKV() {
    }

    /** The store; the first call from an application points MMKV at that application's files. */
    public static DefaultKV getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (DefaultKV.class) {
            if (appContext != app) {
                MMKV.initialize(appContext);
                app = appContext;
            }
        }
        return instance;
    }

    private MMKV kv() {
        return MMKV.defaultMMKV();
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, T defaultValue) {
        MMKV kv = kv();
        if (!kv.containsKey(key)) return defaultValue;
        Object value;
        if (defaultValue == null || defaultValue instanceof String) {
            value = kv.decodeString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = kv.decodeInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = kv.decodeLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = kv.decodeBool(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = kv.decodeFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Set) {
            value = kv.decodeStringSet(key, (Set<String>) defaultValue);
        } else {
            throw new IllegalArgumentException("unsupported type " + defaultValue.getClass().getName());
        }
        return (T) value;
    }

    /** A null value removes the key. */
    @SuppressWarnings("unchecked")
    public <T> void putValue(String key, T value) {
        MMKV kv = kv();
        if (value == null) {
            kv.removeValueForKey(key);
        } else if (value instanceof String) {
            kv.encode(key, (String) value);
        } else if (value instanceof Integer) {
            kv.encode(key, (Integer) value);
        } else if (value instanceof Long) {
            kv.encode(key, (Long) value);
        } else if (value instanceof Boolean) {
            kv.encode(key, (Boolean) value);
        } else if (value instanceof Float) {
            kv.encode(key, (Float) value);
        } else if (value instanceof Set) {
            kv.encode(key, (Set<String>) value);
        } else {
            throw new IllegalArgumentException("unsupported type " + value.getClass().getName());
        }
    }

    public boolean contains(String key) {
        return kv().containsKey(key);
    }

    public void remove(String key) {
        kv().removeValueForKey(key);
    }
}
