/*
 * Stand-in for Tencent MMKV (com.tencent.mmkv.MMKV). The real library is served, but its native
 * library is built for Android's libc and cannot load on a JVM. This replacement keeps each store
 * in memory and writes it to a file under <files dir>/mmkv/<id> after every change, so values
 * survive a restart. Only the members this app calls are here.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The store is an in-memory map that is read from its file once, when the store is first opened.
 * After that, every change rewrites the whole file to a ".tmp" copy and renames it over the
 * original. This file uses the stub's own layout, not MMKV's, so the real library cannot read what
 * it writes.
 */
public class MMKV {
    private static final String DEFAULT_ID = "mmkv.default";
    private static final Map<String, MMKV> stores = new HashMap<>();
    private static File rootDir;

    private final File file;
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** Sets the folder the stores live in (files dir + "/mmkv") and returns its path. */
    public static synchronized String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        if (rootDir == null || !rootDir.equals(dir)) {
            stores.clear();
            rootDir = dir;
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID);
    }

    public static synchronized MMKV mmkvWithID(String id) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV kv = stores.get(id);
        if (kv == null) {
            kv = new MMKV(new File(rootDir, id));
            stores.put(id, kv);
        }
        return kv;
    }

    private MMKV(File file) {
        this.file = file;
        load();
    }

    public boolean encode(String key, String value) {
        return put(key, value);
    }

    public boolean encode(String key, int value) {
        return put(key, value);
    }

    public boolean encode(String key, long value) {
        return put(key, value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public boolean encode(String key, float value) {
        return put(key, value);
    }

    public boolean encode(String key, Set<String> value) {
        return put(key, value == null ? null : new HashSet<>(value));
    }

    public synchronized String decodeString(String key, String defaultValue) {
        Object v = values.get(key);
        // Any stored type comes back as its String.valueOf text, so an int 5 gives "5". MMKV
        // stores values as untyped bytes and does not convert them like this.
        return v == null ? defaultValue : String.valueOf(v);
    }

    public synchronized int decodeInt(String key, int defaultValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    public synchronized long decodeLong(String key, long defaultValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).longValue() : defaultValue;
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public synchronized float decodeFloat(String key, float defaultValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).floatValue() : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public synchronized Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        Object v = values.get(key);
        return v instanceof Set ? new HashSet<>((Set<String>) v) : defaultValue;
    }

    public synchronized boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public synchronized void removeValueForKey(String key) {
        if (values.remove(key) != null) save();
    }

    private synchronized boolean put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return save();
    }

    // File format: count, then per entry key, type letter and value.
    private boolean save() {
        File tmp = new File(file.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp))) {
            out.writeInt(values.size());
            for (Map.Entry<String, Object> e : values.entrySet()) {
                out.writeUTF(e.getKey());
                Object v = e.getValue();
                if (v instanceof String) {
                    out.writeChar('s');
                    out.writeUTF((String) v);
                } else if (v instanceof Integer) {
                    out.writeChar('i');
                    out.writeInt((Integer) v);
                } else if (v instanceof Long) {
                    out.writeChar('l');
                    out.writeLong((Long) v);
                } else if (v instanceof Boolean) {
                    out.writeChar('b');
                    out.writeBoolean((Boolean) v);
                } else if (v instanceof Float) {
                    out.writeChar('f');
                    out.writeFloat((Float) v);
                } else {
                    @SuppressWarnings("unchecked") Set<String> set = (Set<String>) v;
                    out.writeChar('S');
                    out.writeInt(set.size());
                    for (String s : set) out.writeUTF(s);
                }
            }
        } catch (IOException e) {
            return false;
        }
        return tmp.renameTo(file);
    }

    private void load() {
        if (!file.exists()) return;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                String key = in.readUTF();
                char type = in.readChar();
                switch (type) {
                    case 's': values.put(key, in.readUTF()); break;
                    case 'i': values.put(key, in.readInt()); break;
                    case 'l': values.put(key, in.readLong()); break;
                    case 'b': values.put(key, in.readBoolean()); break;
                    case 'f': values.put(key, in.readFloat()); break;
                    default:
                        Set<String> set = new HashSet<>();
                        int m = in.readInt();
                        for (int j = 0; j < m; j++) set.add(in.readUTF());
                        values.put(key, set);
                }
            }
        } catch (IOException e) {
            values.clear();
        }
    }
}
