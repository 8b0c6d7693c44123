/*
 * Exercises the book store fragment against a local stub server, which ApiEngine is pointed at
 * through a system property for each test. Tests host the fragment in a set-up activity and use
 * await to drive the main looper until asynchronously loaded channels, rows and loading state
 * settle. They read the UI back through the recursive text and view search helpers. They cover the
 * tab strip built from the channel list and the reload on re-tapping the current tab, the
 * single-channel filter mode, and the last-read card that shelves the book and opens the reader.
 */
package com.evveza.adreader.ui.main.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.main.bookstore.page.BookStorePageItemPageFragment;
import com.evveza.adreader.ui.main.rankList.newversion.BookRankListNewFragment;
import com.evveza.common.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.base.reader.util.config.TaskRepository;
import app.config2.AppInfo;
import app.core.main.data.shelf.BookShelfRepository;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookStoreFragmentTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        // Set before any fragment is created, so every request the store makes goes to the stub
        // server's base URL.
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        // Cleared before the server stops, so later tests do not inherit this URL.
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        server.stop();
    }

    /**
     * Polls up to 100 times, each round sleeping 50 ms of real time and then advancing the main
     * looper 50 ms, so background replies and posted UI work both progress; after about 5 seconds
     * the final assert fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    private static FragmentActivity host(BookStoreFragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static void texts(View view, List<String> out) {
        // isShown is false when the view or any ancestor is not visible, so hidden tabs and rows
        // are left out.
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    @Test
    public void channelsFromTheServerBecomeTabsAndTappingTheCurrentTabReloadsIt() throws Exception {
        BookStoreFragment store = BookStoreFragment.newInstance();
        host(store);
        View root = store.getView();
        ViewPager pager = root.findViewById(R.id.book_store_view_pager);
        // Three pages: the two channels plus the rank tab, which getItem(2) below confirms is the
        // rank list fragment.
        await(() -> pager.getAdapter().getCount() == 3);
        View indicator = root.findViewById(R.id.magic_indicator);
        assertTrue(texts(indicator).containsAll(List.of("男生", "女生", "排行")));
        // channel 1 is the default; its sections came inline with the channel list
        assertEquals(0, pager.getCurrentItem());
        Fragment first = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        assertTrue(first instanceof BookStorePageItemPageFragment);
        assertTrue(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2) instanceof BookRankListNewFragment);
        // The page fragment's root view is the RecyclerView itself.
        RecyclerView rows = (RecyclerView) first.getView();
        await(() -> rows.getAdapter().getItemCount() > 0);
        View loading = root.findViewById(R.id.loading_img);
        await(() -> loading.getVisibility() == View.GONE);

        // tapping the tab already shown reloads its page (the loading image comes up again)
        View firstTitle = texts(indicator).isEmpty() ? null : findText(indicator, "男生");
        assertNotNull(firstTitle);
        firstTitle.performClick();
        // Checked right after the click with no looper idling, so the reload must show the loading
        // image synchronously.
        assertEquals(View.VISIBLE, loading.getVisibility());
        await(() -> loading.getVisibility() == View.GONE);
        assertTrue(rows.getAdapter().getItemCount() > 0);

        // the page ends with the two-rank header (first rank picked); picking the second rank
        // rebuilds the rows with its books and the pick stays through the rebind
        layOutAll(rows);
        List<String> shown = texts(rows);
        assertTrue(shown.containsAll(List.of("人气榜", "好评榜")));
        assertTrue(rows.findViewById(R.id.rank_one).isSelected());
        rows.findViewById(R.id.rank_two).performClick();
        layOutAll(rows);
        assertTrue(rows.findViewById(R.id.rank_two).isSelected());
        assertTrue(!rows.findViewById(R.id.rank_one).isSelected());
    }

    @Test
    public void filterModeShowsOnlyTheChosenChannelWithABackButton() throws Exception {
        Bundle args = new Bundle();
        // Choice id 2 selects the channel whose tab reads 女生; only that channel becomes a page.
        args.putString(BookStoreFragment.KEY_CHOICE_ID, "2");
        BookStoreFragment store = BookStoreFragment.newInstance(args);
        host(store);
        View root = store.getView();
        ViewPager pager = root.findViewById(R.id.book_store_view_pager);
        await(() -> pager.getAdapter().getCount() == 1);
        assertEquals(List.of("女生"), texts(root.findViewById(R.id.magic_indicator)));
        assertEquals(View.VISIBLE, root.findViewById(R.id.book_store_back).getVisibility());
        // INVISIBLE rather than GONE, so the search view still takes up its layout space.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.book_store_search).getVisibility());
    }

    @Test
    public void lastReadCardPutsTheBookOnTheShelfAndOpensTheReader() throws Exception {
        AppBasicInfo info = new AppBasicInfo();
        // The test installs historyReadType 2 before the fragment is built; the card is expected
        // to show under this setting.
        info.historyReadType = 2;
        TaskRepository.getInstance().updateAppInfo(info);
        BookShelfItem last = new BookShelfItem(110000, BookShelfItem.TYPE_NET);
        last.setBookName("灯塔守夜人");
        // The last-read shortcut is seeded through AppInfo: the book id, a not-on-shelf flag and
        // the item serialized with Gson.
        AppInfo.putString("shortcut_last_book_id", "110000");
        AppInfo.putBoolean("shortcut_last_book_is_in_book_shelf", false);
        AppInfo.putString("shortcut_last_book", Util.Gson.toJson(last));
        // Removing the book first means the later isInShelf check proves that the card click added
        // it.
        BookShelfRepository.getInstance().deleteBook(110000, false);

        BookStoreFragment store = BookStoreFragment.newInstance();
        FragmentActivity activity = host(store);
        View card = store.getView().findViewById(R.id.book_store_history_read_card);
        assertNotNull(card);
        TextView title = card.findViewById(R.id.book_store_history_read_title);
        assertEquals("灯塔守夜人", title.getText().toString());
        card.performClick();

        assertTrue(BookShelfRepository.getInstance().isInShelf(110000));
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.evveza.adreader.activity.ReadActivity", started.getComponent().getClassName());
        assertEquals("110000", started.getStringExtra("keyBookId"));
        // Both extras are strings, so the flag is compared with "true" rather than as a boolean.
        assertEquals("true", started.getStringExtra("keyIsTmpBook"));
        assertEquals(View.GONE, card.getVisibility());
    }

    /** Lays the list out tall enough to bind every row. */
    private static void layOutAll(RecyclerView rows) {
        // Idling first applies pending adapter updates; the exact 1080 by 40000 pixel size leaves
        // enough height for RecyclerView to bind rows beyond one screenful.
        ShadowLooper.idleMainLooper();
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 40000);
    }

    private static View findText(View view, String text) {
        // Depth-first, returning the first view whose text matches by character content, so styled
        // text still matches; null when none does.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
