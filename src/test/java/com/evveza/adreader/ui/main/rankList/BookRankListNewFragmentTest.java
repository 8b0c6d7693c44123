/*
 * Drives BookRankListNewFragment in Robolectric against a StubServer whose base URL is published
 * through the ApiEngine.SERVER_PROPERTY system property. Each test adds the fragment to a bare
 * FragmentActivity and polls until the fragment's RecyclerView adapter has filled from the server.
 * It then forces a fixed-size layout so the rows exist as child views, and inspects or taps them.
 * The property must be set before the fragment is created, and teardown clears it before stopping
 * the server.
 */
package com.evveza.adreader.ui.main.rankList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.main.rankList.newversion.BookRankListNewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookRankListNewFragmentTest {
    private StubServer server;

    @Before
    public void setUp() {
        // Port 0 lets the server pick any free port, and baseUrl reports the address it actually
        // bound.
        server = StubServer.start(0);
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        server.stop();
    }

    /**
     * Polls up to 100 times: each pass sleeps 50 ms of real time, then runs 50 ms of main-looper
     * work so callbacks posted to the main thread can land. That gives about 5 s before the final
     * assertion fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    private static RecyclerView show(FragmentActivity activity, BookRankListNewFragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The list is taken as the second child of the fragment's root. The fragment's root must
        // therefore be a ViewGroup with the RecyclerView at index 1, or this cast fails.
        return (RecyclerView) ((ViewGroup) fragment.getView()).getChildAt(1);
    }

    private static void layOut(RecyclerView list) {
        // Exact specs of 1080 by 20000 pixels make the list tall enough to bind every row here as
        // a child. Without this pass, getChildAt returns null because nothing has been laid out
        // yet.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    @Test
    public void rankTabShowsBannerFilterAndRankedBooksAndABookOpensTheReader() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = show(activity, BookRankListNewFragment.newInstance(true, 0, 1, 0, 0, "33", "排行"));
        // A count above 3 means book rows arrived. An unknown rank settles at exactly 3 rows, as
        // the second test shows.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3);
        layOut(list);
        assertNotNull(list.getChildAt(0).findViewById(R.id.item_banner_img));
        // Child 0 is the banner and child 1 the filter row, so child 2 is the first ranked book,
        // labelled position 1.
        View first = list.getChildAt(2);
        assertEquals("1", ((TextView) first.findViewById(R.id.item_position_tv)).getText().toString());
        // Rows ignore a second tap within their debounce interval, so a full second of SystemClock
        // time passes before this click.
        SystemClock.sleep(1000);
        first.performClick();
        // the stand-in server's books are read-mode books: they open the reader
        Intent reader = testing.StandIn.awaitNext(activity);
        // The Intent produced by the click must target ReadActivity and carry a keyBookId string
        // that parses to a positive number.
        assertEquals("com.evveza.adreader.activity.ReadActivity", reader.getComponent().getClassName());
        assertTrue(Integer.parseInt(reader.getStringExtra("keyBookId")) > 0);
    }

    @Test
    public void unknownRankShowsTheNoContentRow() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = show(activity, BookRankListNewFragment.newInstance(true, 0, 99, 0, 0, "33", "排行"));
        // Rank 99 produces exactly three rows, and the third is the no-content view checked after
        // layout.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        layOut(list);
        assertNotNull(list.getChildAt(2).findViewById(R.id.view_no_content_layout));
    }
}
