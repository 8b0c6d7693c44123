/*
 * Stand-in for android-startup's StartupProvider (com.rousetime.android_startup, not served). The
 * host creates it before Application.onCreate; onCreate reads the provider's manifest meta-data
 * (name = a class, value "android.startup" = a startup task, value
 * "android.startup.provider.config" = the StartupProviderConfig), creates those tasks and, by
 * class name, every task they depend on, and runs them with StartupManager.
 */
package com.rousetime.android_startup.provider;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.rousetime.android_startup.AndroidStartup;
import com.rousetime.android_startup.StartupManager;
import com.rousetime.android_startup.model.StartupConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StartupProvider extends ContentProvider {
    static final String STARTUP = "android.startup";
    static final String PROVIDER_CONFIG = "android.startup.provider.config";

    @Override
    public boolean onCreate() {
        Context context = getContext();
        Bundle metaData;
        try {
            metaData = context.getPackageManager().getProviderInfo(
                    new ComponentName(context, getClass()), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        StartupConfig config = null;
        List<String> names = new ArrayList<>();
        if (metaData != null) {
            for (String key : metaData.keySet()) {
                Object value = metaData.get(key);
                if (STARTUP.equals(value)) {
                    names.add(key);
                } else if (PROVIDER_CONFIG.equals(value)) {
                    config = ((StartupProviderConfig) newInstance(key)).getConfig();
                }
            }
        }
        Map<String, AndroidStartup<?>> startups = new LinkedHashMap<>();
        for (String name : names) {
            resolve(name, startups, new HashSet<>());
        }
        new StartupManager(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                new ArrayList<>(startups.values()), config).start();
        return true;
    }

    private static void resolve(String name, Map<String, AndroidStartup<?>> startups, Set<String> path) {
        if (startups.containsKey(name)) return;
        if (!path.add(name)) {
            throw new IllegalStateException("startup tasks depend on each other in a cycle at " + name);
        }
        AndroidStartup<?> startup = (AndroidStartup<?>) newInstance(name);
        List<String> deps = startup.dependenciesByName();
        if (deps != null) {
            for (String dep : deps) resolve(dep, startups, path);
        }
        path.remove(name);
        startups.put(name, startup);
    }

    private static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
