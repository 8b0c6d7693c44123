/*
 * Background task that returns its start JSON as text without touching the holder. Afterwards it
 * hands that text and the task time to the state publisher of each pending registry session whose
 * id the task holds, then defers to the base class so the queue can continue.
 */
package app.tracking;

import com.iab.omid.library.huawei.adsession.a_2;

import java.util.HashSet;

import org.json.JSONObject;

import ads.session.SessionRegistry;

/**
 * 启动任务
 *
 * desc 会话启动上报
 */
public class AdSessionStartTask extends app.tracking.AdSessionTask
{
    public AdSessionStartTask(JsonHolder source, HashSet<String> sessionIds, JSONObject json, long time)
    {
        super(source, sessionIds, json, time);
    }


    // 上报后处理
    private void reportToSessions(String value)
    {
        SessionRegistry sessionRegistry = SessionRegistry.getInstance();
        if (sessionRegistry != null)
        {
            for (a_2 session : sessionRegistry.getPendingSessions())
            {
                if (sessionIds.contains(session.getAdSessionId()))
                {
                    session.getAdSessionStatePublisher().a(value, time);
                }
            }
        }
    }

    @Override // 上报后处理
    public void onPostExecute(String value)
    {
        // doInBackground returns the JSON text itself, so there is no empty check before
        // forwarding.
        reportToSessions(value);
        super.onPostExecute(value);
    }

    @Override // 上报启动json
    public String doInBackground(Object... objects)
    {
        return this.json.toString();
    }
}
