package app.config2;

import android.content.Context;

import java.io.File;

/**
 * The app's cache: its size and clearing it (the internal and the external cache folders).
 */
public final class CacheCleaner {

    private CacheCleaner() {
    }

    /** Bytes held in the cache folders. */
    public static long getCacheSize(Context context) {
        if (context == null) {
            return 0;
        }
        return sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
    }

    /** Deletes everything in the cache folders (the folders stay). Slow: call off the main thread. */
    public static void clearAllCache(Context context) {
        if (context == null) {
            return;
        }
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
