package core.base.kv;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Small records kept as JSON in DefaultKV, one per class: get(cls) loads the record once (a new one
 * when none is stored); a record's setters write it back with save().
 */
public class KVStore {
    public static final KVStore instance = new KVStore();

    private final Map<Class<?>, Object> cache = new HashMap<>();

    /** A record kept in the store. */
    public abstract static class Entry {
        public void save() {
            instance.put(this);
        }
    }

    public synchronized <T> T get(Class<T> cls) {
        Object cached = cache.get(cls);
        if (cached != null) {
            return cls.cast(cached);
        }
        T value = null;
        String json = kv().getValue(key(cls), "");
        if (json != null && !json.isEmpty()) {
            try {
                value = Util.Gson.fromJson(json, cls);
            } catch (Exception ignored) {
            }
        }
        if (value == null) {
            try {
                value = cls.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(cls.getName(), e);
            }
        }
        cache.put(cls, value);
        return value;
    }

    synchronized void put(Object value) {
        cache.put(value.getClass(), value);
        kv().putValue(key(value.getClass()), Util.Gson.toJson(value));
    }

    /** Forgets the loaded records (they are read again from storage). */
    public synchronized void clearCache() {
        cache.clear();
    }

    private static String key(Class<?> cls) {
        return "kv_store_" + cls.getSimpleName();
    }

    private static DefaultKV kv() {
        return DefaultKV.getInstance(EvveZaApplication.getContext());
    }
}
