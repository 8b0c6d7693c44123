package lib.app.ad.base;

import app.coroutine.core.task.Task;

/**
 * A page's ad request under way: the task that ends with its result, the manager that made it and
 * the request.
 */
public class AdTask {
    public final Task<AdResult> task;
    public final BaseAdManager manager;
    public final AdRequest request;

    public AdTask(Task<AdResult> task, BaseAdManager manager, AdRequest request) {
        this.task = task;
        this.manager = manager;
        this.request = request;
    }

    /** Starts waiting for the result; observer gets it where the task delivers. */
    public void start(Task.Observer<AdResult> observer) {
        task.subscribe(observer).execute();
    }
}
