/*
 * Opens RankActivity for rank 1, named "Hot", against a StubServer whose base URL is put in
 * ApiEngine.SERVER_PROPERTY. One test expects a first page of 18 items. After scrolling to the
 * last row, a second and final page should bring the total to 26, with hasMore false and the
 * no-network layout hidden. The other test points the property at a server that has been stopped
 * and expects the no-network layout shown with an empty adapter.
 */
package com.zenvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.evveza.adreader.service.api.base.ApiEngine;
import com.zenvorio.qingcheng.rank.RankActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {
    private StubServer server;

    @After
    public void tearDown() {
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        // The field is null when the unreachable-server test has already stopped its server.
        if (server != null) {
            server.stop();
        }
    }

    private RankActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankActivity.class)
                .putExtra(RankActivity.rankIdKey, 1).putExtra(RankActivity.rankNameKey, "Hot");
        // setup runs the activity through resume, and the first page then loads with no further
        // calls.
        return Robolectric.buildActivity(RankActivity.class, intent).setup().get();
    }

    @Test
    public void gridLoadsARankAndPreloadsTheNextPage() throws InterruptedException {
        server = StubServer.start(0);
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
        RankActivity activity = open();
        assertEquals("Hot", activity.titleName.getText().toString());
        // Page 1 holds 18 items. Loading is asynchronous, so the test waits for the count instead
        // of asserting at once.
        MainLooper.runUntil(() -> activity.adapter.getItemCount() == 18);
        assertTrue(activity.presenter.hasMore());

        // binding the last rows asks for page 2, the last one (26 movies in all)
        activity.recyclerView.scrollToPosition(17);
        MainLooper.runUntil(() -> activity.adapter.getItemCount() == 26);
        assertFalse(activity.presenter.hasMore());
        assertEquals(View.GONE, activity.noNetLayout.getVisibility());
    }

    @Test
    public void unreachableServerShowsTheRetryView() throws InterruptedException {
        server = StubServer.start(0);
        // The URL is kept and then the server is stopped, so requests to that address fail.
        String closed = server.baseUrl();
        server.stop();
        // Nulled so that tearDown does not stop the server a second time.
        server = null;
        System.setProperty(ApiEngine.SERVER_PROPERTY, closed);
        RankActivity activity = open();
        MainLooper.runUntil(() -> activity.noNetLayout.getVisibility() == View.VISIBLE);
        // No page was loaded, so the adapter stays empty.
        assertEquals(0, activity.adapter.getItemCount());
    }
}
