package reader.app.floating;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;

import app.core.events.level.LevelEvent;
import app.core.reward.listener.FloatRewardListener;

/**
 * Hands the floating rewards (a read-time level reached, posted as LevelEvent) to the reading
 * screen registered for them, on the main thread, while that screen lives. One screen at a time:
 * registering another replaces it; unregister or a finished screen stops the hand-over.
 */
public final class FloatRewardManager {
    private static final FloatRewardManager INSTANCE = new FloatRewardManager();

    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private FloatRewardListener listener;
    private int bookId;
    private int chapterIndex;

    public static FloatRewardManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity, int bookId, int chapterIndex, FloatRewardListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.listener = listener;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** The screen leaves (only the registered one is removed). */
    public synchronized void unregister(Activity activity) {
        if (activityRef.get() == activity) {
            activityRef = new WeakReference<>(null);
            listener = null;
            if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        }
    }

    public synchronized int getBookId() {
        return bookId;
    }

    public synchronized int getChapterIndex() {
        return chapterIndex;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLevelEvent(LevelEvent event) {
        FloatRewardListener target;
        synchronized (this) {
            Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                listener = null;
                return;
            }
            target = listener;
        }
        if (target != null) target.onReward(event);
    }
}
