package com.evveza.adreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.read.readPage.paging.PageView;
import com.rousetime.android_startup.provider.StartupProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.Fragment;

import app.bi.AppPrefs;
import app.reader.session.PageInfo;
import app.core.main.data.shelf.BookShelfRepository;
import stubserver.StubServer;

/** The reading screen as the store / detail opens it: temporary book, exit, share, detail and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ReadExitShareTest {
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
        System.clearProperty("evveza.server");
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The detail's "开始阅读" on a book not on the shelf: the intent it builds into the reader. */
    private static Intent readFromDetail(int bookId) throws InterruptedException {
        Activity store = Robolectric.buildActivity(Activity.class).setup().get();
        BookDetailActivity.startBookDetail(store, bookId, "store_1");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        TextView name = detail.findViewById(R.id.tv_book_name);
        await(() -> name.getText().length() > 0);
        View bar = detail.getSupportFragmentManager().findFragmentById(R.id.fragment_book_detail_bottom).requireView();
        ((ViewGroup) bar).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(detail).getNextStartedActivity();
    }

    /** Opens the reader with the detail's intent and waits for the first page. */
    private static ReadActivity openReader(Intent open) throws InterruptedException {
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class, open).setup().get();
        PageView page = read.findViewById(R.id.read_view);
        await(() -> page.getController() != null && page.getController().getCurrentPage() != null
                && page.getController().getCurrentPage().pageType == PageInfo.TEXT);
        return read;
    }

    /** A finger tap (down, up) at x on the page. */
    private static void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 200, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private static void turnPage(ReadActivity read) {
        View page = read.findViewById(R.id.read_view);
        tap(page, page.getWidth() > 0 ? page.getWidth() - 5 : 1000);
    }

    /** The cloud shelf as the server keeps it (a request naming nobody is the logged-in user's). */
    private String cloudShelf() {
        try {
            return post("/goway/uland/app/cloudyShelf/query");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private String post(String path) throws java.io.IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().close();
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    private static void back(ReadActivity read) throws InterruptedException {
        Thread.sleep(1100); // the reader drops a second back within a second
        read.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    private static Fragment shown(ReadActivity read, String tag) throws InterruptedException {
        await(() -> read.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment f = read.getSupportFragmentManager().findFragmentByTag(tag);
        ShadowLooper.idleMainLooper();
        return f;
    }

    /** Menu "加入书架" on a book opened from the detail: it stays on the shelf after back, and the cloud shelf has it. */
    @Test
    public void menuAddKeepsTheTemporaryBookAndUpdatesTheCloudShelf() throws Exception {
        ReadActivity read = openReader(readFromDetail(110000));
        assertTrue(read.isTmpBook());
        read.findViewById(R.id.tv_bookshelf).performClick();
        await(() -> cloudShelf().contains("110000"));
        back(read);
        assertTrue(read.isFinishing());
        assertTrue(BookShelfRepository.getInstance().isInShelf(110000));
    }

    @Test
    public void explore() throws Exception {
        ReadActivity read = openReader(readFromDetail(120000));
        PageView page = read.findViewById(R.id.read_view);
        System.out.println("W " + page.getWidth() + " idx " + page.getController().getCurrentPage().index + " unsaved " + page.getController().hasUnsavedChanges());
        turnPage(read);
        System.out.println("W " + page.getWidth() + " idx " + page.getController().getCurrentPage().index + " unsaved " + page.getController().hasUnsavedChanges());
        System.out.println("exitList " + field(read, "exitBeanList") + " running " + field(read, "isRunning") + " cat " + read.findViewById(R.id.catalog_root).isShown());
        back(read);
        System.out.println("exitList " + field(read, "exitBeanList") + " finishing " + read.isFinishing() + " inShelf " + BookShelfRepository.getInstance().isInShelf(120000));
        System.out.println("fragments " + read.getSupportFragmentManager().getFragments());
        read.findViewById(R.id.book_option).performClick();
        for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(20); }
        System.out.println("fragments2 " + read.getSupportFragmentManager().getFragments());
    }

    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static String dump(View v) {
        if (v instanceof TextView) return "[" + ((TextView) v).getText() + "]";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(dump(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
