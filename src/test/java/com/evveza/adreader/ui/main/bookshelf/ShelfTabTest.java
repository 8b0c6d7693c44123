package com.evveza.adreader.ui.main.bookshelf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.SplashActivity;
import com.evveza.adreader.ui.main.MainActivity;
import com.rousetime.android_startup.provider.StartupProvider;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.ui.main.bookshelf.item.BookShelfItemFragment;
import com.evveza.adreader.viewHolder.bookShelf.BookViewHolder;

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

import app.bi.AppPrefs;
import app.core.main.data.shelf.BookShelfRepository;
import stubserver.StubServer;
import testing.MainLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The bookshelf tab, reached as the program reaches it: the splash's consent hands over to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTabTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evveza.server", server.baseUrl());
        Robolectric.setupContentProvider(StartupProvider.class, "com.evveza.adreader.android_startup");
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static Intent awaitNext(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        return null;
    }

    /** The first start: consent on the splash, which hands its intent to MainActivity. */
    static MainActivity startMain() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ShadowLooper.idleMainLooper();
        splash.findViewById(R.id.btn_privacy_agree).performClick();
        Intent main = awaitNext(splash);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    static BookShelfFragment shelfOf(MainActivity main) {
        return (BookShelfFragment) main.getSupportFragmentManager().findFragmentByTag(BookShelfFragment.class.getName());
    }

    static BookShelfItemFragment listOf(MainActivity main) {
        for (Fragment f : shelfOf(main).getChildFragmentManager().getFragments()) {
            if (f instanceof BookShelfItemFragment) return (BookShelfItemFragment) f;
        }
        throw new AssertionError("no shelf list");
    }

    /** The laid-out book rows of the shelf list. */
    static List<BookViewHolder> bookRows(BookShelfItemFragment list) {
        RecyclerView rv = list.recyclerView;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<BookViewHolder> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            RecyclerView.ViewHolder h = rv.getChildViewHolder(rv.getChildAt(i));
            if (h instanceof BookViewHolder) out.add((BookViewHolder) h);
        }
        return out;
    }

    /** Job 1: the first run shelves the server's first-run books and opens the default one in the reader. */
    @Test
    public void firstRunShelvesTheBuiltinBooksAndOpensTheDefaultBook() throws Exception {
        MainActivity main = startMain();
        Intent read = awaitNext(main);
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("TRUE", read.getStringExtra("keyAutoOpenBook"));
        assertEquals("110000", read.getStringExtra("keyBookId"));
        MainLooper.runUntil(() -> BookShelfRepository.getInstance().getBookCount() >= 3);
        assertTrue(AppPrefs.isObtainBuiltinBook());
        for (int id : new int[]{110000, 140000, 160000}) assertTrue(BookShelfRepository.getInstance().isInShelf(id));
        MainLooper.runUntil(() -> bookRows(listOf(main)).size() >= 3);

        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, read).setup().get();
        assertFalse(reader.isFinishing());
    }

    @Test
    public void explore() throws Exception {
        MainActivity main = startMain();
        Intent next = awaitNext(main);
        System.out.println("XX screen " + texts(main.getWindow().getDecorView()));
        System.out.println("XX next " + next + " " + (next == null ? "" : next.getExtras()));
    }
}
