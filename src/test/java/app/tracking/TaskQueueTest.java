/*
 * Checks two things. First, TaskQueue runs ad-session report tasks in enqueue order and hands each
 * report only to the publisher of a session whose id is in the task's set. Second,
 * ConfigChecker.isDuplicate compares JSON by content. Results show up asynchronously, so await
 * alternates idling the main looper with short sleeps until a condition holds. SessionRegistry is
 * a singleton, so the first test removes both sessions it registered.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.iab.omid.library.huawei.adsession.a_2;
import com.iab.omid.library.huawei.publisher.AdSessionStatePublisher;

import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ads.session.SessionRegistry;
import ttsConfigKey.ConfigChecker;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskQueueTest {

    /**
     * The JsonHolder shared by all tasks in a test; NullReportTask leaves its json null, which
     * serves as the sign that the queue has run past it.
     */
    static class Holder implements BaseTask.JsonHolder {
        JSONObject json = new JSONObject();

        public JSONObject getJson() { return json; }

        public void setJson(JSONObject json) { this.json = json; }
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // At most 500 rounds of looper idle plus 5 ms sleep, roughly 2.5 s, before the final
        // assertion fails the test.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(done.call());
    }

    @Test
    public void reportsRunInOrderAndRepeatedFinishIsDropped() throws Exception {
        a_2 session = new a_2("s1", null);
        // Only "s1" is in ids, so the publisher of the second registered session must receive
        // nothing.
        a_2 other = new a_2("s2", null);
        SessionRegistry.getInstance().addPendingSession(session);
        SessionRegistry.getInstance().addPendingSession(other);
        AdSessionStatePublisher publisher = session.getAdSessionStatePublisher();
        HashSet<String> ids = new HashSet<>(Collections.singleton("s1"));
        Holder holder = new Holder();
        JSONObject start = new JSONObject("{\"event\":\"start\"}");
        JSONObject finish = new JSONObject("{\"event\":\"finish\",\"n\":1}");
        TaskQueue queue = new TaskQueue();

        queue.enqueue(new AdSessionStartTask(holder, ids, start, 7L));
        queue.enqueue(new AdSessionFinishTask(holder, ids, finish, 8L));
        // Waiting for the finish report is enough, because the start task was queued first and
        // runs first.
        await(() -> publisher.finishJson != null);
        assertEquals(start.toString(), publisher.startJson);
        assertEquals(finish.toString(), publisher.finishJson);
        // The publisher records the finish task's time, 8.
        assertEquals(8L, publisher.time);
        assertNull(other.getAdSessionStatePublisher().startJson);

        // Cleared so that any second finish delivery would show up as a non-null value again.
        publisher.finishJson = null;
        // Same keys and values in another order: treated as the finish already reported, so it is
        // dropped and the time stays 8.
        queue.enqueue(new AdSessionFinishTask(holder, ids, new JSONObject("{\"n\":1,\"event\":\"finish\"}"), 9L));
        // Queued after the repeated finish; once it has set holder.json to null, the finish task
        // has been handled.
        queue.enqueue(new NullReportTask(holder));
        await(() -> holder.json == null);
        assertNull(publisher.finishJson);
        assertEquals(8L, publisher.time);
        SessionRegistry.getInstance().removeSession(session);
        SessionRegistry.getInstance().removeSession(other);
    }

    @Test
    public void duplicateMeansSameContentInAnyKeyOrder() throws Exception {
        JSONObject saved = new JSONObject("{\"a\":1,\"b\":{\"c\":[1,\"x\"]}}");
        // Keys in another order and 1.0 against 1 in the nested array still count as the same
        // content.
        assertTrue(ConfigChecker.isDuplicate(new JSONObject("{\"b\":{\"c\":[1.0,\"x\"]},\"a\":1}"), saved));
        assertFalse(ConfigChecker.isDuplicate(new JSONObject("{\"a\":1,\"b\":{\"c\":[1,\"y\"]}}"), saved));
        assertFalse(ConfigChecker.isDuplicate(new JSONObject("{\"a\":1}"), saved));
        // A null saved object never counts as a duplicate.
        assertFalse(ConfigChecker.isDuplicate(saved, null));
    }
}
