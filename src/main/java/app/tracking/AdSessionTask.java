/*
 * Shared state for session report tasks: the JSON payload, a timestamp, and a private copy of the
 * target session ids, so later edits to the caller's set do not change which sessions receive the
 * report.
 */
package app.tracking;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * 会话任务
 *
 * desc 会话上报任务
 */
public abstract class AdSessionTask extends BaseTask
{
    public final HashSet<String> sessionIds;
    public final JSONObject json;
    public final long time;

    public AdSessionTask(JsonHolder source, HashSet<String> sessionIds, JSONObject json, long time)
    {
        super(source);
        this.sessionIds = new HashSet<>(sessionIds);
        this.json = json;
        this.time = time;
    }

}
