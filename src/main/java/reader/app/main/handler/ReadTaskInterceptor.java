package reader.app.main.handler;

import android.content.Context;

import reader.app.ad.state.ReadStateFlags;
import reader.app.task.core.base.dispatch.TaskDispatcher;

/**
 * The reading page's part in task dispatch: while a book is open, a "read" task needs no other
 * screen (the reading already counts for it), so it is taken here; other tasks pass.
 */
public class ReadTaskInterceptor implements TaskDispatcher.Interceptor {
    public static final String TASK_READ = "read";

    @Override
    public boolean intercept(Context context, String task, String data) {
        return TASK_READ.equals(task) && ReadStateFlags.isReading();
    }
}
