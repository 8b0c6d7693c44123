/*
 * Checks what reading leaves behind in BookShelfRepository and on screen. Each test launches
 * SplashActivity, takes the intent it starts next and builds MainActivity from it. It then opens
 * ReadActivity from the intent that a shelf tap or a shared file produces, and reads until a text
 * page shows. The main controller is kept in started so tearDown can pause, stop and destroy it,
 * and the server comes from StandIn. All waiting goes through until, which advances the main
 * looper's clock and sleeps real time so delayed posts and background work can finish.
 */
package com.evveza.adreader.ui.main.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.SplashActivity;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.bookshelf.item.BookShelfItemFragment;
import com.evveza.adreader.ui.read.readPage.paging.PageView;
import com.evveza.adreader.viewHolder.bookShelf.BookViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.main.data.shelf.BookShelfRepository;
import app.reader.session.PageInfo;
import app.reader.session.ReadConfig;
import stubserver.StubServer;
import testing.StandIn;

/** What reading leaves behind: the shelf row's progress, the store's last-read card, the history tab; an imported TXT book read from its file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadProgressFlowTest {
    /**
     * One of the first-run books. After reading, its stored chapter index is the book id plus the
     * chapter reached: 140000 after chapter 1 gives 140001.
     */
    private static final int BOOK = 140000;
    /**
     * Controllers that tearDown winds down in order: pause, then stop, then destroy.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private StubServer server;
    /**
     * A field because readBookFromShelf pauses, stops and later restarts the main screen.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        server = StandIn.startAgreedApp();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        StandIn.stop(server);
    }

    /** The splash hands its intent (a launch, or a shared file) over to the main screen. */
    private MainActivity startMain(Intent launch) throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = awaitNext(splash);
        // The main screen is built from the very intent the splash started, so a shared-file
        // launch reaches it unchanged.
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        started.add(main);
        return main.get();
    }

    private MainActivity startMain() throws InterruptedException {
        return startMain(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Runs the main looper, its clock going on (the shelf redraws after a delay), until done holds; at most 1000 rounds of 10 ms. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Checked before any idling, so a condition that already holds costs no time.
        boolean held = done.getAsBoolean();
        for (int i = 0; i < 1000 && !held; i++) {
            // Moves the looper's clock 10 ms each round, so posts delayed by up to about 10 s of
            // clock time can run.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            held = done.getAsBoolean();
        }
        assertTrue("timed out", held);
    }

    /** The next screen the activity starts, waited for as long as until waits. */
    private static Intent awaitNext(android.app.Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the value is kept in a one-slot
        // array that the lambda can write to.
        until(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the reader the intent opens until it shows text. */
    private ActivityController<ReadActivity> read(Intent intent) throws InterruptedException {
        assertEquals(ReadActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ReadActivity> c = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        ReadConfig rc = controller(c);
        // Pages of other types, shown while a chapter loads, do not count; only a current TEXT
        // page ends the wait.
        until(() -> rc.getCurrentPage() != null && rc.getCurrentPage().pageType == PageInfo.TEXT);
        return c;
    }

    private static ReadConfig controller(ActivityController<ReadActivity> c) {
        // The reading position lives in the controller of the PageView with id read_view.
        return ((PageView) c.get().findViewById(R.id.read_view)).getController();
    }

    /** The first start's shelf; a tap on BOOK's row, its first chapter read, back on the main screen. */
    private String readBookFromShelf(MainActivity shown) throws InterruptedException {
        BookShelfItemFragment list = ShelfTabTest.shelfWithBooks(shown);
        bookRow(list).itemView.performClick();
        Intent open = awaitNext(shown);
        // The main screen is paused and stopped before the reader is created, as when one activity
        // covers another.
        main.pause().stop();
        ActivityController<ReadActivity> reader = read(open);
        String chapter = controller(reader).getCurrentPage().chapterName;
        reader.pause().stop().destroy();
        // Restarting and resuming the main screen runs the shelf's return path, which brings in
        // the new progress.
        main.restart().resume();
        // 200 ms of looper time lets the shelf's delayed redraw run before callers look at it.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return chapter;
    }

    private static BookViewHolder bookRow(BookShelfItemFragment list) {
        // Rows are matched by the book name they display, so the match does not depend on their
        // order in the list.
        String name = BookShelfRepository.getInstance().findBook(BOOK).getBookName();
        for (BookViewHolder h : ShelfTabTest.bookRows(list)) {
            if (name.contentEquals(((TextView) h.itemView.findViewById(R.id.shelf_book_name)).getText())) return h;
        }
        throw new AssertionError("no row for " + name);
    }

    /** After chapter 1 of 5 the row counts the chapter, not its id. */
    @Test
    public void shelfRowShowsTheChapterReachedOutOfTheCount() throws Exception {
        MainActivity main = startMain();
        readBookFromShelf(main);
        BookShelfItemFragment list = ShelfTabTest.listOf(main);
        // Chapter 1 read, so the stored index is BOOK + 1.
        assertEquals(BOOK + 1, BookShelfRepository.getInstance().findBook(BOOK).getChapterIndex());
        // Polled because the row's progress text updates after a delay.
        until(() -> "读到1/5章".contentEquals(
                ((TextView) bookRow(list).itemView.findViewById(R.id.shelf_book_progress)).getText()));
    }

    /** The store's last-read card names the chapter the reader left. */
    @Test
    public void storeCardNamesTheChapterLastRead() throws Exception {
        MainActivity main = startMain();
        String chapter = readBookFromShelf(main);
        // A non-empty name keeps the card check from passing on empty text.
        assertFalse(chapter.isEmpty());
        main.findViewById(R.id.main_tab_1).performClick();
        // Lets the store tab switched to by main_tab_1 show its views before the card is looked
        // up.
        ShadowLooper.idleMainLooper();
        View card = main.findViewById(R.id.book_store_history_read_card);
        assertNotNull(card);
        // The card shows a fixed prefix followed by the chapter name returned by
        // readBookFromShelf.
        assertEquals("读到：" + chapter,
                ((TextView) card.findViewById(R.id.book_store_history_read_progress)).getText().toString());
    }

    /** The history tab, shown before and after a book was read, lists it the second time. */
    @Test
    public void historyTabShowsTheBookJustRead() throws Exception {
        MainActivity main = startMain();
        ShelfTabTest.shelfWithBooks(main);
        View shelf = ShelfTabTest.shelfOf(main).getView();
        // The history tab is found by its title text inside magic_indicator; the same view is
        // tapped again later.
        View tab = ShelfTabTest.findText(shelf.findViewById(R.id.magic_indicator), "阅读历史");
        tab.performClick();
        // On the first visit nothing has been read yet, so the empty-history text shows.
        until(() -> ShelfTabTest.findText(shelf, "暂无阅读记录") != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the titles' double-click guard
        // Back to the shelf tab, because readBookFromShelf taps a row of the shelf list.
        ShelfTabTest.findText(shelf.findViewById(R.id.magic_indicator), "书架").performClick();
        readBookFromShelf(main);
        // Again past the double-click guard before the history tab is tapped a second time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tab.performClick();
        String name = BookShelfRepository.getInstance().findBook(BOOK).getBookName();
        // The entry shows the book name, two spaces and a suffix.
        until(() -> ShelfTabTest.findText(shelf, name + "  · 在书架") != null);
    }

    /** A shared TXT file opens in the reader from its file; chapters turn and the place is kept. */
    @Test
    public void sharedTxtBookIsReadFromItsFileAndItsPlaceKept() throws Exception {
        // Gives the app an external storage directory and storage permissions so it may read the
        // shared file.
        ShadowEnvironment.addExternalDir("sdcard");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File txt = new File(RuntimeEnvironment.getApplication().getCacheDir(), "山居.txt");
        // Written as GBK, so the import must decode a file that is not UTF-8. It holds a leading
        // line and two chapter headings.
        Files.write(txt.toPath(), ("山居笔记\n第一章 入山\n清晨，他背着竹篓走进山里。\n第二章 雨夜\n雨下了一整夜，屋檐滴答作响。")
                .getBytes("GBK"));
        // A share of a plain-text file: ACTION_SEND with the file's URI in EXTRA_STREAM and the
        // extra "t" set to "1".
        MainActivity main = startMain(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(txt)).putExtra("t", "1"));
        Intent open = awaitNext(main);
        // The reader intent carries the book id as a string extra.
        int bookId = Integer.parseInt(open.getStringExtra("keyBookId"));
        BookShelfItem book = BookShelfRepository.getInstance().findBook(bookId);
        // Three chapters, the text before the first heading being one of them, as the first
        // chapter's name checked below shows.
        assertEquals(3, book.getChapterCount());

        ActivityController<ReadActivity> reader = read(open);
        assertTrue(reader.get().isLocalBook());
        ReadConfig rc = controller(reader);
        // The first chapter is named after the file, without its extension.
        assertEquals("山居", rc.getCurrentPage().chapterName);
        assertTrue(rc.nextChapter());
        until(() -> "第一章 入山".equals(rc.getCurrentPage().chapterName)
                && rc.getCurrentPage().pageType == PageInfo.TEXT);
        // A single nextPage moves from the second chapter into the third, so the second chapter's
        // text fills one page here.
        assertTrue(rc.nextPage());
        until(() -> "第二章 雨夜".equals(rc.getCurrentPage().chapterName)
                && rc.getCurrentPage().pageType == PageInfo.TEXT);
        // At the last chapter nextChapter returns false.
        assertFalse(rc.nextChapter());
        reader.pause().stop().destroy();
        // Same rule as for BOOK: the third chapter reached gives bookId + 3.
        assertEquals(bookId + 3, book.getChapterIndex());

        // The same intent reopened lands on the chapter that was kept, not on the first one.
        ReadConfig again = controller(read(open));
        assertEquals("第二章 雨夜", again.getCurrentPage().chapterName);
    }
}
