package com.evveza.adreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.rousetime.android_startup.provider.StartupProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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

    @Test
    public void explore() throws Exception {
        Intent open = readFromDetail(110000);
        ActivityController<ReadActivity> c = Robolectric.buildActivity(ReadActivity.class, open).setup();
        ReadActivity read = c.get();
        for (int i = 0; i < 30; i++) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(20); }
        System.out.println("TMP " + read.isTmpBook() + " inShelf " + BookShelfRepository.getInstance().isInShelf(110000));
        read.onBackPressed();
        ShadowLooper.idleMainLooper();
        System.out.println("finishing " + read.isFinishing() + " inShelf " + BookShelfRepository.getInstance().isInShelf(110000));
        System.out.println("fragments " + read.getSupportFragmentManager().getFragments());
    }
}
