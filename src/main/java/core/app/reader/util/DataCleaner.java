package core.app.reader.util;

import android.content.Context;

import java.io.File;

/** Clears the app's cached data (the cache folders; books on the shelf and settings stay). */
public final class DataCleaner {
    private DataCleaner() {
    }

    public static void clearAll(Context context) {
        if (context == null) return;
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /** Deletes what the folder holds; returns the bytes freed. */
    public static long deleteContents(File dir) {
        long freed = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return 0;
        for (File f : files) {
            if (f.isDirectory()) {
                freed += deleteContents(f);
                f.delete();
            } else {
                long length = f.length();
                if (f.delete()) freed += length;
            }
        }
        return freed;
    }
}
