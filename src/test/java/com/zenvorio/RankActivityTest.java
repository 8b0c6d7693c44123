package com.zenvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evveza.adreader.service.api.base.ApiEngine;
import com.zenvorio.qingcheng.rank.RankActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {
    private StubServer server;

    @After
    public void tearDown() {
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    private RankActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankActivity.class)
                .putExtra(RankActivity.rankIdKey, 1).putExtra(RankActivity.rankNameKey, "Hot");
        return Robolectric.buildActivity(RankActivity.class, intent).setup().get();
    }

    @Test
    public void gridLoadsARankAndPreloadsTheNextPage() throws InterruptedException {
        server = StubServer.start(0);
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
        RankActivity activity = open();
        assertEquals("Hot", activity.titleName.getText().toString());
        waitFor(() -> activity.adapter.getItemCount() == 18);
        assertTrue(activity.presenter.hasMore());

        // binding the last rows asks for page 2, the last one (26 movies in all)
        activity.recyclerView.scrollToPosition(17);
        waitFor(() -> activity.adapter.getItemCount() == 26);
        assertFalse(activity.presenter.hasMore());
        assertEquals(View.GONE, activity.noNetLayout.getVisibility());
    }

    @Test
    public void unreachableServerShowsTheRetryView() throws InterruptedException {
        server = StubServer.start(0);
        String closed = server.baseUrl();
        server.stop();
        server = null;
        System.setProperty(ApiEngine.SERVER_PROPERTY, closed);
        RankActivity activity = open();
        waitFor(() -> activity.noNetLayout.getVisibility() == View.VISIBLE);
        assertEquals(0, activity.adapter.getItemCount());
    }
}
