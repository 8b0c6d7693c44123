package com.evveza.adreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.StandIn.awaitNext;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.read.readPage.paging.PageView;
import com.evveza.adreader.ui.read.readPage.paying.view.ChapterUnlockPayingSuperView;
import com.google.gson.JsonParser;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.core.main.data.shelf.BookShelfRepository;
import app.reader.session.PageInfo;
import app.reader.session.ReadConfig;
import stubserver.StubServer;
import testing.MainLooper;
import testing.StandIn;

/** Paid chapters of 雾港灯塔 (chapters 5-6 cost 30 coins), opened from the shelf against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadUnlockTest {
    private static final int BOOK = 110000;
    private static final int SUPER_BOOK = 130000;
    private StubServer server;

    @Before
    public void setUp() {
        server = StandIn.startAgreedApp();
    }

    @After
    public void tearDown() {
        StandIn.stop(server);
    }

    private static ActivityController<ReadActivity> openFromShelf(int chapter) throws InterruptedException {
        return openFromShelf(BOOK, chapter);
    }

    /** The launcher, the main screen and a tap on the shelf row of the book saved at chapter (put on the shelf first if the first run did not). */
    private static ActivityController<ReadActivity> openFromShelf(int bookId, int chapter) throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, awaitNext(splash)).setup().get();
        for (int i = 0; i < 30; i++) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // the first start's automatic opening is not the shelf's
        }
        if (BookShelfRepository.getInstance().findBook(bookId) == null) {
            int[] shelved = {-1};
            ShelfApi.instance().getBookDetailAddToBookShelf(main, "" + bookId, "" + (bookId + 1), (code, info) -> shelved[0] = code);
            MainLooper.runUntil(() -> shelved[0] == 0);
            main.findViewById(R.id.main_tab_1).performClick(); // to the store and back: the shelf shows it
            ShadowLooper.idleMainLooper();
            main.findViewById(R.id.main_tab_0).performClick();
        }
        BookShelfItem book = BookShelfRepository.getInstance().findBook(bookId);
        book.setChapterIndex(chapter);
        book.setDisplayOffset(0);
        BookShelfRepository.getInstance().saveItem(book);
        View[] found = new View[1];
        MainLooper.runUntil(() -> (found[0] = StandIn.findText(main.getWindow().getDecorView(), book.getBookName())) != null);
        View row = found[0];
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        return Robolectric.buildActivity(ReadActivity.class, awaitNext(main)).setup();
    }

    private static ReadConfig waitPage(ReadActivity read, int chapterId, int pageType) {
        ReadConfig rc = ((PageView) read.findViewById(R.id.read_view)).getController();
        MainLooper.runUntil(() -> rc.getCurrentPage() != null && rc.getCurrentChapterId() == chapterId
                && rc.getCurrentPage().pageType == pageType);
        return rc;
    }

    private static String text(ReadActivity read, int id) {
        return ((TextView) read.findViewById(id)).getText().toString();
    }

    private static void click(ReadActivity read, int id) {
        read.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The coins in the pay info the server stored with the bought chapter. */
    private static int balanceAfter(int chapterId) throws Exception {
        File file = ChapterApi.chapterFile(RuntimeEnvironment.getApplication(), BOOK, chapterId);
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), "UTF-8")).getAsJsonObject()
                .getAsJsonObject("payInfo").get("balance").getAsInt();
    }

    /** Too few coins: price and offers; buying opens the recharge page; coins earned by reading then buy chapter 5. */
    @Test
    public void chapterFiveShowsItsPriceAndOffersAndCoinsEarnedByReadingBuyIt() throws Exception {
        ActivityController<ReadActivity> controller = openFromShelf(BOOK + 5);
        ReadActivity read = controller.get();
        ReadConfig rc = waitPage(read, BOOK + 5, PageInfo.LOCK);
        assertTrue(read.findViewById(R.id.chapter_paying).isShown());
        assertEquals("本章价格：30金币", text(read, R.id.tv_paying_price));
        assertEquals("余额不足，去充值", text(read, R.id.btn_paying_buy));
        assertTrue(read.findViewById(R.id.btn_paying_video).isShown());
        assertTrue(read.findViewById(R.id.btn_paying_vip).isShown());

        click(read, R.id.btn_paying_buy); // the recharge page; payment stays unpaid
        Intent recharge = Shadows.shadowOf(read).getNextStartedActivity();
        assertEquals("recharge", recharge.getStringExtra("action_data"));
        click(read, R.id.btn_paying_vip);
        assertEquals("pay", Shadows.shadowOf(read).getNextStartedActivity().getStringExtra("action_data"));
        assertTrue(rc.isShowingLockPage());

        StandIn.earnReadingCoins("5,5,5,5,5,5,5");
        controller.pause().resume(); // back on the reader: the locked chapter is asked for again
        MainLooper.runUntil(() -> "购买本章".contentEquals(((TextView) read.findViewById(R.id.btn_paying_buy)).getText()));
        assertEquals("余额：35金币", text(read, R.id.tv_paying_balance));

        click(read, R.id.btn_paying_buy);
        waitPage(read, BOOK + 5, PageInfo.TEXT);
        assertFalse(read.findViewById(R.id.chapter_paying).isShown());
        assertFalse(rc.getCurrentPage().getText().isEmpty());
        assertEquals(5, balanceAfter(BOOK + 5));
    }

    /** The reward video unlocks the locked chapter without coins; the next paid chapter stays locked. */
    @Test
    public void rewardVideoUnlocksTheLockedChapter() throws Exception {
        ReadActivity read = openFromShelf(BOOK + 5).get();
        waitPage(read, BOOK + 5, PageInfo.LOCK);
        click(read, R.id.btn_paying_video);
        ReadConfig rc = waitPage(read, BOOK + 5, PageInfo.TEXT);
        assertFalse(read.findViewById(R.id.chapter_paying).isShown());
        assertEquals(0, balanceAfter(BOOK + 5));

        click(read, R.id.next_chapter);
        waitPage(read, BOOK + 6, PageInfo.LOCK);
        assertTrue(read.findViewById(R.id.chapter_paying).isShown());
        assertTrue(rc.isChapterLocked(BOOK + 6));
    }

    /** The read config reached the screen (applyReadConfig stamps adShowTime). */
    private static void awaitReadConfig(ReadActivity read) {
        MainLooper.runUntil(() -> (long) ReflectionHelpers.getField(read, "adShowTime") > 0);
    }

    /** The read config turns the super unlock page on for 青梧山下 (chapter 4 on costs 20 coins): its video opens the chapter. */
    @Test
    public void superUnlockPageVideoSavesTheRangeAndOpensTheChapter() throws Exception {
        ReadActivity read = openFromShelf(SUPER_BOOK, SUPER_BOOK + 4).get();
        ReadConfig rc = waitPage(read, SUPER_BOOK + 4, PageInfo.LOCK);
        MainLooper.runUntil(() -> "看视频免费解锁1章".contentEquals(((TextView) read.findViewById(R.id.btn_paying_video)).getText()));
        assertTrue(read.findViewById(R.id.btn_paying_video).getParent() instanceof ChapterUnlockPayingSuperView);
        click(read, R.id.btn_paying_video);
        waitPage(read, SUPER_BOOK + 4, PageInfo.TEXT);
        assertFalse(rc.isChapterLocked(SUPER_BOOK + 4));
        assertFalse(read.findViewById(R.id.chapter_paying).isShown());
    }

    /** Auto-buy switched on in the menu: with coins enough, turning into chapter 5 buys it without the unlock page. */
    @Test
    public void autoBuyFromTheMenuBuysThePaidChapterOnTurning() throws Exception {
        StandIn.earnReadingCoins("5,5,5,5,5,5,5");
        ReadActivity read = openFromShelf(BOOK + 4).get();
        waitPage(read, BOOK + 4, PageInfo.TEXT);
        awaitReadConfig(read);
        assertEquals(0, read.isAutoBuy());
        click(read, R.id.iv_subscribe_control);
        assertEquals(1, read.isAutoBuy());
        boolean[] on = {false};
        for (int i = 0; i < 50 && !on[0]; i++) { // the server has the menu's choice before the reader turns on
            boolean[] answered = {false};
            ReadApi.instance().getUserReadConfig(read, BOOK, (code, data) -> {
                on[0] = data instanceof UserReadCfg && ((UserReadCfg) data).getIsAutoBuy() == 1;
                answered[0] = true;
            });
            MainLooper.runUntil(() -> answered[0]);
        }
        assertTrue(on[0]);
        click(read, R.id.next_chapter);
        waitPage(read, BOOK + 5, PageInfo.TEXT);
        assertFalse(read.findViewById(R.id.chapter_paying).isShown());
        assertEquals(5, balanceAfter(BOOK + 5));
    }

    /** A chapter that fails to load shows the load-error page; its retry loads the chapter again. */
    @Test
    public void aFailedLoadShowsTheErrorPageWhoseRetryLoadsAgain() throws Exception {
        ReadActivity read = openFromShelf(BOOK + 1).get();
        ReadConfig rc = waitPage(read, BOOK + 1, PageInfo.TEXT);
        View error = read.findViewById(R.id.fl_load_error_container);
        assertFalse(error.isShown());
        server.stop();
        rc.gotoChapter(BOOK + 4, true); // as the catalog jumps
        waitPage(read, BOOK + 4, PageInfo.ERROR);
        assertTrue(error.isShown());

        server = StubServer.start(0);
        System.setProperty("evveza.server", server.baseUrl());
        click(read, R.id.fl_load_error_container);
        waitPage(read, BOOK + 4, PageInfo.TEXT);
        assertFalse(error.isShown());
    }
}
