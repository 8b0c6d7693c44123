/*
 * Runs tasks strictly one at a time: enqueue registers itself as each task's callback and appends
 * the task, starting it only when nothing is running, and each completion callback polls the next
 * task onto a single-thread executor.
 */
package app.tracking;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步任务管理器
 */
public class TaskQueue implements BaseTask.TaskCallback
{

    private final ArrayDeque<BaseTask> pending = new ArrayDeque<>();

    private BaseTask current = null;
    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, queue);

    // 运行
    private void runNext()
    {
        this.current = pending.poll();
        if (this.current != null)
        {
            this.current.executeOn(executor);
        }
    }


    @Override // 任务执行完
    public void onTaskFinished(BaseTask task)
    {
        // 任务执行完，继续执行下一个
        current = null;
        // onTaskFinished arrives through onPostExecute on the main thread; pending and current are
        // not synchronized, so enqueue should be called on that thread too.
        runNext();
    }


    // 添加异步任务
    public void enqueue(BaseTask task)
    {
        task.setCallback(this);
        pending.add(task);
        if (current == null)
        {
            runNext();
        }
    }
}
