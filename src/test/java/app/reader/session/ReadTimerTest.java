/*
 * Drives ReadTimer under Robolectric against a local HTTP server whose address reaches the app
 * through the ApiEngine.SERVER_PROPERTY system property. Each test builds a task config with conf,
 * starts the timer and advances the main looper's clock past the configured duration so the
 * timer's scheduled ticks fire. It then checks the Listener's finish count, the sent-times counter
 * in AppPrefs and the coin balance in DefaultKV. The first test expects the capped reward to be
 * uploaded and credited. In the second, the server answers with code 500, so the batch is sent but
 * nothing is credited.
 */
package app.reader.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.task.ReadTaskConf;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.database.DefaultKV;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.bi.AppPrefs;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import stubserver.StubServer;
import testing.MainLooper;

/** Read-time ticks into coin rewards up to the cap, uploaded in batches and credited. */
@RunWith(RobolectricTestRunner.class)
public class ReadTimerTest {

    @After
    public void tearDown() {
        // The property is JVM-wide, so clearing it keeps a later test from reaching this test's
        // stopped server.
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
    }

    @Test
    public void rewardThatReachesTheCapIsUploadedAndCreditedToTheBalance() {
        StubServer server = StubServer.start(0);
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
        try {
            Listener listener = new Listener();
            ReadTimer timer = new ReadTimer(EvveZaApplication.getContext(), listener);
            // Duration 2 and maxTimes 1: a single 10-coin reward after two seconds already reaches
            // the cap.
            timer.loadConfig(conf(2, 1));
            timer.start();
            // Moves the looper clock forward by the 2-second duration so the timer's pending tick
            // runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            // The credit lands only after the upload's reply, so this spins until the balance
            // equals the one 10-coin reward.
            MainLooper.runUntil(() -> coinBalance() == 10);
            assertEquals(1, listener.finished);
            assertEquals(1, AppPrefs.getReadTimerCoins().getSentTimes());
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedBatchUploadStopsTheRewardsForToday() throws Exception {
        MockWebServer server = new MockWebServer();
        // The only queued response; its body's code is 500 although the HTTP status is the default
        // 200.
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"busy\",\"data\":null}"));
        server.start();
        System.setProperty(ApiEngine.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        Listener listener = new Listener();
        ReadTimer timer = new ReadTimer(EvveZaApplication.getContext(), listener);
        // Duration 2 with maxTimes 10: the five 2-second idles below produce five rewards of 10
        // coins each.
        timer.loadConfig(conf(2, 10));
        timer.start();
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        String body = request.getBody().readUtf8();
        // The form body is URL-encoded, so %2C is a comma: the five 10-coin rewards go up together
        // in one batch.
        assertTrue(body, body.contains("coins=10%2C10%2C10%2C10%2C10"));
        MainLooper.runUntil(() -> listener.finished == 1);
        // Ten sent times after only five rewards: the failed batch leaves the counter at maxTimes,
        // so no more rewards count today.
        assertEquals(10, AppPrefs.getReadTimerCoins().getSentTimes());
        assertEquals(0, coinBalance());
        server.shutdown();
    }

    /**
     * Builds the config through Gson with one tier of 10 coins and weight 1, so every reward the
     * timer picks is 10 coins.
     */
    private static ReadTaskConf conf(int duration, int maxTimes) {
        return new Gson().fromJson("{\"duration\":" + duration + ",\"maxTimes\":" + maxTimes
                + ",\"doneTimes\":0,\"confs\":[{\"coins\":10,\"weight\":1}]}", ReadTaskConf.class);
    }

    private static int coinBalance() {
        // Reads the stored balance under "key_user_coin_num", with 0 when nothing is stored.
        return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_user_coin_num", 0);
    }

    /**
     * Counts only onFinish calls; every other callback is ignored, and the book and chapter ids
     * are fixed values handed to the timer.
     */
    private static class Listener implements ReadTimer.TimerListener {
        int finished;

        @Override
        public void onStart() {
        }

        @Override
        public void onTickForReadTask(int seconds) {
        }

        @Override
        public void onTick(int progress, int coins, int second) {
        }

        @Override
        public void onFinish() {
            finished++;
        }

        @Override
        public int bookId() {
            return 110000;
        }

        @Override
        public int chapterId() {
            return 110001;
        }

        @Override
        public void onConfigLoaded(ReadTaskConf taskConf) {
        }
    }
}
