package com.qumeng.advlib.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Qumeng ad SDK's registry of implementation classes
 * (com.qumeng.advlib.common.RemoteClassRegistry), which cannot be had here: API type to the class
 * bound to it.
 */
public final class RemoteClassRegistry {
    private static final RemoteClassRegistry INSTANCE = new RemoteClassRegistry();
    private final Map<Class<?>, Class<?>> impls = new HashMap<>();

    public static RemoteClassRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Class<?> api, Class<?> impl) {
        impls.put(api, impl);
    }

    public synchronized Class<?> getImplClass(Class<?> api) {
        return impls.get(api);
    }
}
