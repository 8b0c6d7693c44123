package core.base.tools.task;

import com.lrz.coroutine.Dispatcher;
import com.evveza.common.YYHandler;
import com.evveza.common.executor.DefaultExecutorSupplier;

/** Runs a task on the named dispatcher: MAIN on the UI thread, anything else in the background. */
public final class TaskLauncher {
    private TaskLauncher() {
    }

    public static void launch(Dispatcher dispatcher, Runnable task) {
        if (dispatcher == Dispatcher.MAIN) {
            YYHandler.getInstance().runOnUi(task);
        } else {
            DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(task);
        }
    }
}
