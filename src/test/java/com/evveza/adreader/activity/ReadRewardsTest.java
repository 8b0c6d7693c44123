package com.evveza.adreader.activity;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.rousetime.android_startup.provider.StartupProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.main.data.shelf.BookShelfRepository;
import com.evveza.adreader.model.BookShelfItem;
import stubserver.StubServer;

/** The reading screen's listen, ad-free, download, read-time and sign-in jobs, opened as the shelf opens a book. */
@RunWith(RobolectricTestRunner.class)
public class ReadRewardsTest {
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

    private static ReadActivity open(int bookId) {
        BookShelfItem book = new BookShelfItem(bookId, BookShelfItem.TYPE_NET);
        book.setBookName("book " + bookId);
        book.setChapterIndex(bookId + 1);
        BookShelfRepository.getInstance().saveItem(book);
        BookShelfRepository.getInstance().refreshData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class)
                .putExtra("keyBookId", "" + bookId).putExtra("keyIsTmpBookTrace", "shelf");
        ReadActivity a = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return a;
    }

    @Test
    public void probe() {
        ReadActivity a = open(110000);
        assertFalse(a.isFinishing());
    }
}
