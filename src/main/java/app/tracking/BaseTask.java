/*
 * AsyncTask base producing a String result, tied to a JsonHolder that subclasses read and write. A
 * task runs on a caller-supplied executor and, after finishing, notifies its registered
 * TaskCallback, which is how TaskQueue learns to start the next task.
 */
package app.tracking;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

/**
 * 异步任务基类
 *
 * desc 数据传输类任务基类
 */
public abstract class BaseTask extends AsyncTask<Object, Void, String>
{
    // desc 异步任务数据接口
    public interface JsonHolder
    {
        JSONObject getJson();

        void setJson(JSONObject json);
    }

    // desc 完成回调接口
    public interface TaskCallback
    {
        void onTaskFinished(BaseTask task);

    }

    private TaskCallback callback;
    public final JsonHolder source;

    public BaseTask(JsonHolder source)
    {
        this.source = source;
    }

    public void setCallback(TaskCallback callback)
    {
        this.callback = callback;
    }

    public void executeOn(ThreadPoolExecutor pool)
    {
        executeOnExecutor(pool);
    }

    // desc 异步任务完成回调
    @Override
    public void onPostExecute(final String value)
    {
        // Subclasses that override onPostExecute must call super, or the callback never fires and
        // the queue stalls.
        if (callback != null)
        {
            callback.onTaskFinished(this);
        }
    }
}
