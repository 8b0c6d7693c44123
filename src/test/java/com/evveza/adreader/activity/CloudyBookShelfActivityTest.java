/*
 * Saves a book to the server's cloud shelf through CloudyBookShelfApi, opens
 * CloudyBookShelfActivity and clicks its add control, then checks that the book lands on the local
 * shelf at the chapter stored in the cloud. Before each test a StubServer on a free port is set
 * through ApiEngine.SERVER_PROPERTY and the shelf repository is reloaded. tearDown clears the
 * property and stops the server. Replies reach callbacks through the main looper, so
 * runMainLooperUntil idles it until a condition holds.
 */
package com.evveza.adreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.core.main.data.shelf.BookShelfRepository;
import stubserver.StubServer;

/** The cloud shelf lists what the server keeps for the user; "add all" puts it on the shelf. */
@RunWith(RobolectricTestRunner.class)
public class CloudyBookShelfActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
        // Reloads the singleton repository from storage so the check that book 110000 is absent
        // sees current data.
        BookShelfRepository.getInstance().refreshData();
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void pulledBookIsAddedToTheShelfAtItsCloudChapter() {
        // -1 means no reply yet; both callbacks replace it with a code, so the wait ends on
        // success or failure.
        AtomicInteger saved = new AtomicInteger(-1);
        CloudyBookShelfApi.instance().updateCloudyShelf(RuntimeEnvironment.getApplication(), null, 110000, 110003,
                0, "", "", false, new ApiListener() {
                    public void onResponse(ApiResponse response) {
                        saved.set(response.getCode());
                    }

                    public void onFailure(int code, String message) {
                        saved.set(code);
                    }
                });
        runMainLooperUntil(() -> saved.get() != -1);
        // Code 0 is the success reply, and saving to the cloud leaves the local shelf unchanged.
        assertEquals(0, saved.get());
        assertFalse(BookShelfRepository.getInstance().isInShelf(110000));

        CloudyBookShelfActivity activity = Robolectric.buildActivity(CloudyBookShelfActivity.class).setup().get();
        // The list fills only after the activity's own request returns.
        runMainLooperUntil(() -> activity.getBookCount() > 0);
        assertEquals(1, activity.getBookCount());

        // The content frame's first child is the page layout; its second child is the control
        // clicked to add the listed books.
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        page.getChildAt(1).performClick();
        assertTrue(BookShelfRepository.getInstance().isInShelf(110000));
        // The chapter index is the chapter id 110003 that was saved to the cloud, not the book's
        // first chapter.
        assertEquals(110003, BookShelfRepository.getInstance().findBook(110000).getChapterIndex());
    }

    private static void runMainLooperUntil(BooleanSupplier done) {
        // A 10-second wall-clock deadline; each round idles the looper and sleeps 5 ms, and an
        // interrupt ends the loop early.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
