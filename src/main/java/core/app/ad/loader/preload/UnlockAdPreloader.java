/*
 * Keeps at most one reward-video loader per book and chapter, loading each as soon as it is
 * created. The unlock flow later takes the loader out.
 */
package core.app.ad.loader.preload;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.ad.manager.AdManager;
import core.app.ad.loader.reward.video.RewardVideoLoader;

/** Loads the chapter-unlock reward video (slot 14) ahead for the chapter the reader is nearing. */
public class UnlockAdPreloader {
    static final int UNLOCK_SLOT = 14;
    private static final UnlockAdPreloader instance = new UnlockAdPreloader();
    private final Map<String, RewardVideoLoader> loaders = new HashMap<>();

    public static UnlockAdPreloader getInstance() {
        return instance;
    }

    public synchronized void preloadUnlock(Context context, int bookId, int chapterId, String trace) {
        if (!(context instanceof Activity) || AdManager.getInstance().isAdFree()) return;
        // The key joins both ids, so book 12, chapter 340 gives "12:340".
        String key = bookId + ":" + chapterId;
        // A chapter already waiting is not loaded twice; after take removes it, a new preload can
        // load it again.
        if (loaders.containsKey(key)) return;
        RewardVideoLoader loader = new RewardVideoLoader(UNLOCK_SLOT, bookId, chapterId, trace);
        loaders.put(key, loader);
        Activity activity = (Activity) context;
        // The load is posted to the UI thread, since this method may be called from another one.
        activity.runOnUiThread(() -> loader.load(activity));
    }

    /** The loaded video for the chapter (taken out), null when none. */
    public synchronized RewardVideoLoader take(int bookId, int chapterId) {
        // Removing hands each loader out once; a second take for the same chapter returns null.
        return loaders.remove(bookId + ":" + chapterId);
    }
}
