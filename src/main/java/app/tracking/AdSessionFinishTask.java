/*
 * Background task that stores a finishing JSON payload in its JsonHolder unless it duplicates the
 * one already stored. Back on the UI thread, it passes the JSON text and task time to the state
 * publisher's b method for every pending registry session whose id is in the task's set, then lets
 * the base class notify the queue.
 */
package app.tracking;

import android.text.TextUtils;

import com.iab.omid.library.huawei.adsession.a_2;

import java.util.HashSet;

import org.json.JSONObject;

import ads.session.SessionRegistry;
import ttsConfigKey.ConfigChecker;

/**
 * 结束任务
 *
 * desc 会话结束上报
 */
public class AdSessionFinishTask extends AdSessionTask
{

    public AdSessionFinishTask(JsonHolder source, HashSet<String> sessionIds, JSONObject json, long time)
    {
        super(source, sessionIds, json, time);
    }

    private void reportToSessions(String value)
    {
        SessionRegistry sessionRegistry = SessionRegistry.getInstance();
        if (sessionRegistry != null)
        {
            for (a_2 session : sessionRegistry.getPendingSessions())
            {
                if (sessionIds.contains(session.getAdSessionId()))
                {
                    session.getAdSessionStatePublisher().b(value, time);
                }
            }
        }
    }

    @Override // 上报后处理
    public void onPostExecute(String value)
    {
        if (!TextUtils.isEmpty(value))
        {
            reportToSessions(value);
        }
        super.onPostExecute(value);
    }

    @Override // 上报结束json
    public String doInBackground(Object... objects)
    {
        // 与已保存的数据重复则跳过
        if (ConfigChecker.isDuplicate(this.json, this.source.getJson()))
        {
            return null;
        }
        else
        {
            this.source.setJson(this.json);
            return this.json.toString();
        }
    }
}
