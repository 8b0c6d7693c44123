package reader.app.task.core.base.dispatch;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a task the user starts (a welfare-page task's "go" button: read, listen, watch, ...) to
 * the interceptors registered by open screens, newest first; the first that takes it ends the
 * dispatch. One interceptor per class: registering a class again replaces the old one.
 */
public final class TaskDispatcher {
    /** Takes a task or lets it pass. */
    public interface Interceptor {
        /** True when it handled task (a name such as "read") with its data. */
        boolean intercept(Context context, String task, String data);
    }

    private static final TaskDispatcher INSTANCE = new TaskDispatcher();
    private final List<Interceptor> interceptors = new ArrayList<>();

    private TaskDispatcher() {
    }

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Interceptor interceptor) {
        if (interceptor == null) return;
        for (int i = interceptors.size() - 1; i >= 0; i--) {
            if (interceptors.get(i).getClass() == interceptor.getClass()) interceptors.remove(i);
        }
        interceptors.add(interceptor);
    }

    public synchronized void unregister(Interceptor interceptor) {
        interceptors.remove(interceptor);
    }

    /** Returns whether an interceptor took the task (false: the caller runs it itself). */
    public boolean dispatch(Context context, String task, String data) {
        List<Interceptor> copy;
        synchronized (this) {
            copy = new ArrayList<>(interceptors);
        }
        for (int i = copy.size() - 1; i >= 0; i--) {
            if (copy.get(i).intercept(context, task, data)) return true;
        }
        return false;
    }
}
