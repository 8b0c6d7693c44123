/*
 * Task that clears the holder's stored JSON on the worker thread and returns null, so no report
 * value is produced.
 */
package app.tracking;

/**
 * 空数据任务
 *
 * desc 上报任务空数据
 */
public class NullReportTask extends BaseTask
{
    public NullReportTask(JsonHolder source)
    {
        super(source);
    }

    @Override
    public String doInBackground(Object... objects)
    {
        source.setJson(null);
        return null;
    }
}
