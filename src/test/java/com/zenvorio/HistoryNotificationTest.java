/*
 * Checks the history notification's two paths against a MockWebServer, whose address goes into
 * ApiEngine.SERVER_PROPERTY so statistics uploads reach it. The "history_close" broadcast should
 * cancel the notification with HISTORY_NOTIFICATION_ID and report event 74-1-3 with the movie,
 * episode and third ids. Launching HistoryNotificationActivity should start VideoActivity with the
 * movie and episode, finish itself and report event 74-1-1. nextEvent keeps the main looper
 * running while it waits for an upload, then decodes the upload's form body into the event JSON.
 */
package com.zenvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.evveza.adreader.service.api.base.ApiEngine;
import com.zenvorio.qingcheng.main.video.VideoActivity;
import com.zenvorio.qingcheng.notification.HistoryNotificationActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import app.core.feature.notify.NotificationHelper;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HistoryNotificationTest {
    /**
     * Records the requests the code makes; setUp queues one reply for each test.
     */
    private final MockWebServer bi = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        bi.start();
        // A single reply, because each test expects exactly one upload.
        bi.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\"}"));
        // Drops the trailing slash that url("/") leaves on the address.
        System.setProperty(ApiEngine.SERVER_PROPERTY, bi.url("/").toString().replaceAll("/$", ""));
    }

    @After
    public void tearDown() throws Exception {
        // Clears the property so later tests in the same JVM do not send requests to this server
        // after it shuts down.
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        bi.shutdown();
    }

    /** The event record of the next statistics upload. */
    private JSONObject nextEvent() throws Exception {
        RecordedRequest request = null;
        // Runs up to 1000 rounds, each idling the main looper and then waiting up to 10 ms. The
        // search gives up after roughly ten seconds.
        for (int i = 0; i < 1000 && request == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            request = bi.takeRequest(10, TimeUnit.MILLISECONDS);
        }
        assertNotNull(request);
        // The body is form-encoded. Adding "?" in front lets Uri parse it as a query string and
        // read the data parameter, which holds the event as JSON.
        String data = Uri.parse("?" + request.getBody().readUtf8()).getQueryParameter("data");
        return new JSONObject(data);
    }

    @Test
    public void closeActionCancelsTheNotificationAndReportsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted under the history id first, so that its removal can be seen.
        manager.notify(NotificationHelper.HISTORY_NOTIFICATION_ID, new Notification());

        // setPackage limits the broadcast to receivers in this app.
        app.sendBroadcast(new Intent("history_close").setPackage(app.getPackageName())
                .putExtra(HistoryNotificationActivity.movieIdKey, 5)
                .putExtra(HistoryNotificationActivity.episodeIdKey, 2)
                .putExtra(HistoryNotificationActivity.thirdIdKey, 9));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(manager).getNotification(NotificationHelper.HISTORY_NOTIFICATION_ID));
        JSONObject event = nextEvent();
        assertEquals("74-1-3", event.getString("eventId"));
        assertEquals("5", event.getString("movieId"));
        assertEquals("2", event.getString("episodeId"));
        assertEquals("9", event.getString("thirdId"));
    }

    @Test
    public void tapOpensTheVideoItNamesAndReportsIt() throws Exception {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), HistoryNotificationActivity.class)
                .putExtra(HistoryNotificationActivity.movieIdKey, 5)
                .putExtra(HistoryNotificationActivity.episodeIdKey, 2);
        // Calling create alone is enough: VideoActivity has been started and the activity is
        // finishing by the time it returns.
        HistoryNotificationActivity activity = Robolectric.buildActivity(HistoryNotificationActivity.class, tap).create().get();

        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The default of 0 makes the comparison fail if the extra is missing.
        assertEquals(5, video.getIntExtra(VideoActivity.movieIdKey, 0));
        assertEquals(2, video.getIntExtra(VideoActivity.episodeIdKey, 0));
        assertTrue(activity.isFinishing());
        assertEquals("74-1-1", nextEvent().getString("eventId"));
    }
}
