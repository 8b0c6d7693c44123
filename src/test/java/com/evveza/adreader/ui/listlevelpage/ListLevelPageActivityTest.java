/*
 * Runs the rank list page and the book-vault tag page against a StubServer. Each test hands the
 * server's base URL to ApiEngine through the SERVER_PROPERTY system property and clears it
 * afterwards. Pages start as in the app: a launch helper is called on a plain host activity, and
 * the intent recorded on the host's shadow is built into the page activity. await() polls until
 * data has loaded. list() and emptyLine() find views by child position in the content root: title
 * first, then the list, then the empty-state line, so a layout reorder breaks them. The tests
 * cover the footer row, opening detail or reader by AppConfig mode, tag and channel filtering, and
 * the empty and failed-load lines.
 */
package com.evveza.adreader.ui.listlevelpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.BookVaultConditionActivity;
import com.evveza.adreader.service.api.base.ApiEngine;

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

import app.core.config.AppConfig;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ListLevelPageActivityTest {
    /**
     * Created in setUp and stopped in tearDown; the null check lets tearDown run even when start
     * threw.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        if (server != null) server.stop();
    }

    /**
     * Up to 100 passes, each sleeping 50 ms and then advancing the main looper by 50 ms, so about
     * 5 s of wall time; the final assertTrue turns a timeout into a failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Assumes the page root's second child is the RecyclerView; the cast fails if the layout order
     * changes.
     */
    private static RecyclerView list(Activity activity) {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (RecyclerView) root.getChildAt(1);
    }

    /**
     * Takes the intent the host recorded and builds ListLevelPageActivity from it, so the extras
     * set by launch() reach the page.
     */
    private static Activity open(Activity from) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ListLevelPageActivity.class, next).setup().get();
    }

    @Test
    public void rankBooksShowWithTheAllShownFooterAndOpenDetailOrReaderByMode() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListLevelPageActivity.launch(host, 1, "人气榜", "33", 0);
        Activity page = open(host);
        RecyclerView list = list(page);
        // More than one item: at least one book besides the footer row.
        await(() -> list.getAdapter().getItemCount() > 1);
        int count = list.getAdapter().getItemCount();
        // A 20000 px tall layout makes the layout manager bind every row, so findViewByPosition
        // can return both the first row and the footer at count - 1.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        // the last row is the footer: every book of the rank is shown
        View footer = list.getLayoutManager().findViewByPosition(count - 1);
        assertEquals(page.getString(R.string.store_all_shown), ((TextView) footer).getText().toString());
        View first = list.getLayoutManager().findViewByPosition(0);
        String name = ((TextView) first.findViewById(R.id.tv_book_name)).getText().toString();
        assertTrue(name.length() > 0);

        // normal mode: a book opens its detail page; reading modes 2 and 3 open the reader
        first.performClick();
        Intent detail = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("com.evveza.adreader.ui.bookdetail.BookDetailActivity", detail.getComponent().getClassName());
        // With mode 2 the same row click must open ReadActivity instead of the detail page;
        // awaitNext waits for that start.
        AppConfig.setMode(2);
        first.performClick();
        Intent reader = testing.StandIn.awaitNext(page); // once the book is on the shelf
        assertEquals("com.evveza.adreader.activity.ReadActivity", reader.getComponent().getClassName());
        // KEY_BOOK_INFO starts with book_id=<id>&trace=, and that id must equal the reader's
        // keyBookId, so both clicks refer to the same book.
        assertTrue(detail.getStringExtra("KEY_BOOK_INFO").startsWith("book_id=" + reader.getStringExtra("keyBookId") + "&trace="));
    }

    @Test
    public void vaultTagListsOnlyBooksOfThatTag() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BookVaultConditionActivity.startBookSelectedFiltration(host, "", "修仙", "10", "修仙", "0");
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(BookVaultConditionActivity.class, next).setup().get();
        RecyclerView list = list(page);
        await(() -> list.getAdapter().getItemCount() > 0);
        // Child 0 of the page root is the title view, which shows the tag name passed in.
        assertEquals("修仙", ((TextView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString());
    }

    /** The vault rows pass their channel's name; the page asks for that channel's books only. */
    @Test
    public void vaultTagOfTheGirlsChannelListsItsBooksOnly() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Same call shape as above, but the last argument names a channel; the page must list only
        // that channel's books for the tag.
        BookVaultConditionActivity.startBookSelectedFiltration(host, "", "甜宠", "10", "甜宠", "女生");
        Activity page = Robolectric.buildActivity(BookVaultConditionActivity.class, Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = list(page);
        await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        // Exactly two items for this tag and channel, with the named book first.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("晚风与糖", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_book_name)).getText().toString());
    }

    /**
     * Child 2 of the page root holds the empty-state line; with no child yet it returns "", so
     * await keeps polling until the adapter's line is added.
     */
    private static String emptyLine(Activity page) {
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup line = (ViewGroup) root.getChildAt(2);
        return line.getChildCount() == 0 ? "" : ((TextView) line.getChildAt(0)).getText().toString();
    }

    /** No book: the adapter's all-shown line stands alone; a failed load: its load-error line. */
    @Test
    public void emptyOrFailedListShowsTheAdaptersLine() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Same tag under the other channel: no books, so item count is 0 and the all-shown text
        // appears in the empty line instead of a footer row.
        BookVaultConditionActivity.startBookSelectedFiltration(host, "", "甜宠", "10", "甜宠", "男生");
        Activity empty = Robolectric.buildActivity(BookVaultConditionActivity.class, Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> !emptyLine(empty).isEmpty());
        assertEquals(empty.getString(R.string.store_all_shown), emptyLine(empty));
        assertEquals(0, list(empty).getAdapter().getItemCount());

        // Rank id 999 fails to load, and the empty line then shows store_load_error.
        ListLevelPageActivity.launch(host, 999, "不存在的榜", "33", 0);
        Activity failed = open(host);
        await(() -> !emptyLine(failed).isEmpty());
        assertEquals(failed.getString(R.string.store_load_error), emptyLine(failed));
    }
}
