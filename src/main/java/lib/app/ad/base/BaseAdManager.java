package lib.app.ad.base;

import java.util.ArrayList;
import java.util.List;

import app.coroutine.core.task.Task;
import lib.app.ad.base.option.request.AdParams;
import lib.app.ad.base.result.AdResultCallback;

/**
 * A page's ad manager: it follows the page's lifecycle, and each load or show is a task that ends
 * with the result its loader puts into the callback. When the page is destroyed, results still
 * awaited end with an error.
 */
public abstract class BaseAdManager {
    private final List<AdResultCallback> pending = new ArrayList<>();
    public boolean destroyed;

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        destroyed = true;
        synchronized (pending) {
            for (AdResultCallback callback : pending) {
                callback.error(new IllegalStateException("page destroyed"));
            }
            pending.clear();
        }
    }

    /** A task whose value is the result put into rsp (waiting at most the default timeout). */
    public Task<AdResult> createResultTask(AdResultCallback rsp) {
        synchronized (pending) {
            pending.add(rsp);
        }
        return new Task<AdResult>() {
            @Override
            public AdResult submit() throws Exception {
                try {
                    return rsp.await(AdParams.DEFAULT_TIMEOUT_MILLIS);
                } finally {
                    synchronized (pending) {
                        pending.remove(rsp);
                    }
                }
            }
        };
    }
}
