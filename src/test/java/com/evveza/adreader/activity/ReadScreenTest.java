/*
 * Drives the reading screen end to end under Robolectric against the StubServer that setUp starts
 * for each test. Each test reaches ReadActivity either through the launcher, the main screen and a
 * tap on the shelf row, or by building the intent directly. It then acts as a user would, with
 * taps, keys, menu clicks and direct seek-bar callbacks. Helpers walk the view tree to find views,
 * pump the main looper until the page controller shows a text page, and touch the page at a
 * fraction of its width. The shelf repository, the read settings and AppPrefs are shared state
 * that the tests change and read back, and tearDown clears the user and stops the server.
 */
package com.evveza.adreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.StandIn.awaitNext;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.read.readPage.ReadMenu;
import com.evveza.adreader.ui.read.readPage.paging.PageView;
import com.evveza.adreader.ui.user.account.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.bi.AppPrefs;
import app.core.main.data.shelf.BookShelfRepository;
import app.core.reader.ui.read.page.ChapterReadState;
import com.evveza.adreader.ui.read.readPage.MarkView;
import com.evveza.adreader.model.BookMarkItem;
import app.main.reader.data.setting.ReadSettingManager;
import app.main.service.UserManager;
import app.reader.session.PageInfo;
import app.reader.session.ReadConfig;
import stubserver.StubServer;
import testing.MainLooper;
import testing.StandIn;

/** The reading screen, opened from the shelf as a user opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadScreenTest {
    /**
     * Chapter ids of this book are the id plus the chapter's number counted from 1. The catalog's
     * row 3, the fourth row, opens BOOK + 4, and its six rows run to BOOK + 6.
     */
    private static final int BOOK = 110000;
    private StubServer server;

    @Before
    public void setUp() {
        // Each test gets its own server, so every chapter text and end page read below comes from
        // it.
        server = StandIn.startAgreedApp();
    }

    @After
    public void tearDown() {
        UserManager.INSTANCE.saveUser(null); // a tourist again for the next test
        StandIn.stop(server);
    }

    /**
     * Searches depth first, children in order, and returns the first RecyclerView that is shown. A
     * hidden RecyclerView is passed over, but its children are still searched. Null means none was
     * found.
     */
    private static RecyclerView shownList(View view) {
        if (view instanceof RecyclerView && view.isShown()) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The launcher, main screen and a tap on the shelf's first book: the intent the shelf builds. */
    private static Intent openFromShelf(int savedChapter) throws InterruptedException {
        // A book already on the shelf is set to the wanted chapter with offset 0 before the app
        // starts, so the reader does not reopen where an earlier test left it. If the book is not
        // saved yet, this step is skipped.
        BookShelfItem saved = BookShelfRepository.getInstance().findBook(BOOK);
        if (saved != null) {
            saved.setChapterIndex(savedChapter);
            saved.setDisplayOffset(0);
            BookShelfRepository.getInstance().saveItem(saved);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, awaitNext(splash)).setup().get();
        // Thirty idle steps of 100 ms move the main looper's clock three seconds, so the main
        // screen's delayed work runs.
        for (int i = 0; i < 30; i++) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // getNextStartedActivity removes each intent it returns, so this empty loop drains every
        // start queued so far. The later awaitNext can then only see the start from the shelf tap.
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // the first start's automatic opening is not the shelf's
        }
        // After startup the book is looked up again; if its chapter is not the wanted one, it is
        // saved once more so the shelf tap opens that chapter.
        BookShelfItem book = BookShelfRepository.getInstance().findBook(BOOK);
        if (book.getChapterIndex() != savedChapter) {
            book.setChapterIndex(savedChapter);
            BookShelfRepository.getInstance().saveItem(book);
        }
        RecyclerView shelf = shownList(main.getWindow().getDecorView());
        assertNotNull(shelf);
        MainLooper.runUntil(() -> { // the shelf's rows come from its background load
            for (int i = 1; i < shelf.getChildCount(); i++) { // row 0 is the read-time header
                // A row counts as the book's row when any TextView inside it shows the book's
                // name. performClick's true result is what ends the wait.
                if (shows(shelf.getChildAt(i), book.getBookName())) return shelf.getChildAt(i).performClick();
            }
            return false;
        });
        return awaitNext(main);
    }

    /**
     * True when this view or any view below it is a TextView whose text equals the given text
     * exactly. contentEquals also compares styled CharSequence text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof android.widget.TextView) {
            return text.contentEquals(((android.widget.TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Pumps the looper in 50 ms steps for up to 1000 rounds, until the controller exists and its
     * current page is a text page. The assertion after the loop fails the test if that never
     * happens. The controller returned is the same object the later checks keep reading.
     */
    private static ReadConfig waitText(ReadActivity read) throws InterruptedException {
        PageView view = read.findViewById(R.id.read_view);
        for (int i = 0; i < 1000 && (view.getController() == null || view.getController().getCurrentPage() == null
                || view.getController().getCurrentPage().pageType != PageInfo.TEXT); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // The short real sleep gives work running off the main looper time to finish between
            // idles.
            Thread.sleep(10);
        }
        ReadConfig rc = view.getController();
        assertEquals(PageInfo.TEXT, rc.getCurrentPage().pageType);
        return rc;
    }

    /**
     * Sends a down and an up 50 ms apart, halfway down the page, at the given share of its width.
     * For example, on a 480-pixel-wide page a share of 0.9 puts x at 432.
     */
    private static void tap(ReadActivity read, float share) {
        View page = read.findViewById(R.id.read_view);
        float x = page.getWidth() * share;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, page.getHeight() / 2f, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, page.getHeight() / 2f, 0));
        // Idling afterwards runs whatever the touch handling posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    private static void click(ReadActivity read, int id) {
        read.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Job a: the shelf opens the book at its saved chapter with the server's text; taps, keys and the menu turn. */
    @Test
    public void opensAtTheSavedChapterAndTurnsPagesAndChapters() throws Exception {
        // The shelf must build an intent for ReadActivity that carries the book id as a string
        // extra under "keyBookId".
        Intent open = openFromShelf(BOOK + 3);
        assertEquals(ReadActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(String.valueOf(BOOK), open.getStringExtra("keyBookId"));

        ReadActivity read = Robolectric.buildActivity(ReadActivity.class, open).setup().get();
        assertFalse(read.isFinishing());
        ReadConfig rc = waitText(read);
        assertEquals(BOOK + 3, rc.getCurrentChapterId());
        assertTrue(rc.getCurrentPage().getText(), rc.getCurrentPage().getText().contains("镇上知道长明号"));

        // count is the chapter's page count and index is zero-based. A 5-page chapter takes 4 taps
        // to reach index 4, and every step is checked.
        int pages = rc.getCurrentPage().count;
        for (int i = 1; i < pages; i++) {
            tap(read, 0.9f); // the right third turns forward, one page a tap
            assertEquals(i, rc.getCurrentPage().index);
        }
        tap(read, 0.9f); // past the last page: the next chapter
        assertEquals(BOOK + 4, waitText(read).getCurrentChapterId());
        tap(read, 0.1f); // back: the previous chapter's last page
        assertEquals(BOOK + 3, waitText(read).getCurrentChapterId());
        // rc is still the controller from the first waitText, so the same controller follows every
        // chapter change.
        assertEquals(pages - 1, rc.getCurrentPage().index);

        // The volume key goes straight to onKeyDown. From the last page of BOOK + 3 it turns
        // forward into BOOK + 4.
        read.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(BOOK + 4, waitText(read).getCurrentChapterId());

        tap(read, 0.5f); // the middle opens the menu
        assertTrue(read.findViewById(R.id.read_menu).isShown());
        click(read, R.id.pre_chapter);
        assertEquals(BOOK + 3, waitText(read).getCurrentChapterId());
        // The menu's previous-chapter button lands on page 0, unlike the back tap above, which
        // lands on the last page.
        assertEquals(0, rc.getCurrentPage().index);
    }

    /** A forward turn past a book's last page opens its end page (the server's /endpage for the book). */
    @Test
    public void aTurnPastTheLastPageOpensTheBooksEndPage() throws Exception {
        for (int book : new int[]{160000, 140000}) { // 旧书店的猫 (4 chapters), 晚风与糖 (5)
            // A book's last chapter id is its id plus its chapter count: 160000 + 4 = 160004 and
            // 140000 + 5 = 140005.
            int last = book + (book == 160000 ? 4 : 5);
            BookShelfItem item = new BookShelfItem(book, BookShelfItem.TYPE_NET);
            item.setChapterIndex(last);
            BookShelfRepository.getInstance().saveItem(item);
            // The item is saved straight into the repository and the repository is refreshed, so
            // the shelf screen is skipped and the intent below is built by hand.
            BookShelfRepository.getInstance().refreshData();
            ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class, new Intent(RuntimeEnvironment
                    .getApplication(), ReadActivity.class).putExtra("keyBookId", "" + book).putExtra("keyIsTmpBookTrace", "shelf")).setup();
            ReadActivity read = reader.get();
            ReadConfig rc = waitText(read);
            Intent end = null;
            for (int i = 0; i < 40 && end == null; i++) { // on to the last chapter's last page, then one turn more
                tap(read, 0.9f);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a reader's taps, no double click
                // The end page arrives as a started activity, and the first non-null intent ends
                // the loop after at most 40 taps.
                end = Shadows.shadowOf(read).getNextStartedActivity();
                // Waiting out a loading page keeps the next tap from landing while a chapter is
                // still loading.
                MainLooper.runUntil(() -> rc.getCurrentPage().pageType != PageInfo.LOADING);
            }
            // Opening the end page leaves the reader on the last chapter.
            assertEquals(last, rc.getCurrentChapterId());
            assertEquals("recommend_end_page", end.getStringExtra(WebViewActivity.ACTION_DATA));
            assertTrue(end.getStringExtra(WebViewActivity.URL_DATA).endsWith("/endpage?YYFullScreen=1&book_id=" + book));
            // The activity is taken down before the next book, so the second book's reader starts
            // alone.
            reader.pause().stop().destroy();
        }
    }

    /** Job b: the catalog lists the server's chapters and a tap jumps; the progress bar jumps by chapter. */
    @Test
    public void catalogAndProgressBarJumpToTheChapter() throws Exception {
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class, openFromShelf(BOOK + 1)).setup().get();
        ReadConfig rc = waitText(read);
        tap(read, 0.5f);
        click(read, R.id.chapter);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        View catalog = read.findViewById(R.id.catalog_root);
        assertTrue(catalog.isShown());
        ViewGroup pager = read.findViewById(R.id.chapter_view_pager);
        ListView chapters = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The chapter list is the ListView that is the first child of the pager page of type
            // ChapterReadState. The other pager pages are skipped.
            if (pager.getChildAt(i) instanceof ChapterReadState) chapters = (ListView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
        }
        // This copy is effectively final so the lambda below can read it.
        ListView list = chapters;
        testing.MainLooper.runUntil(() -> list.getCount() == 6); // the server's six chapters
        // The position and the id are both 3, the fourth row.
        chapters.performItemClick(null, 3, 3); // chapter 4, the last free one
        assertEquals(BOOK + 4, waitText(read).getCurrentChapterId());
        assertFalse(catalog.isShown());

        tap(read, 0.5f);
        ReadMenu menu = read.findViewById(R.id.read_menu);
        SeekBar bar = read.findViewById(R.id.read_progress);
        // A max of 5 gives six chapters one step each from 0. Progress 1 is therefore the second
        // chapter, BOOK + 2.
        assertEquals(5, bar.getMax());
        // The menu's listener methods are called directly in the order a drag produces them:
        // start, change with fromUser true, then stop.
        menu.onStartTrackingTouch(bar);
        bar.setProgress(1);
        menu.onProgressChanged(bar, 1, true);
        menu.onStopTrackingTouch(bar);
        assertEquals(BOOK + 2, waitText(read).getCurrentChapterId());
        assertEquals(0, rc.getCurrentPage().index);
    }

    /** Job c: each menu setting is saved and reaches the page; a reopened book starts with them. */
    @Test
    public void menuSettingsAreSavedAndApplied() throws Exception {
        Intent open = openFromShelf(BOOK + 1);
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class, open).setup().get();
        ReadConfig rc = waitText(read);
        // The test reads this one settings object after every click, so it relies on the menu
        // updating that same instance.
        ReadSettingInfo settings = ReadSettingManager.getInstance().getReadSettingInfo();
        tap(read, 0.5f);
        click(read, R.id.option);
        int size = rc.getFontSize();
        click(read, R.id.font_size_add);
        assertTrue(rc.getFontSize() > size);
        assertEquals(rc.getFontSize(), settings.getFontSize());
        click(read, R.id.line_space_large);
        // The large line spacing is 1.4, and both the live page and the saved settings must hold
        // it.
        assertEquals(1.4f, rc.getLineSpace(), 0.001f);
        assertEquals(1.4f, settings.getLineSpace(), 0.001f);
        click(read, R.id.flip_slide);
        // The slide flip is page mode 3.
        assertEquals(3, rc.getPageMode());
        assertEquals(3, settings.getFlipPageMode());
        int before = rc.getSkinBgColor();
        click(read, R.id.skin_green);
        assertNotEquals(before, rc.getSkinBgColor());
        assertEquals(rc.getSkinBgColor(), settings.getBgColor());
        click(read, R.id.night);
        assertTrue(rc.isSkinNight());
        assertTrue(settings.isNight());
        // A second click turns night mode off again.
        click(read, R.id.night);
        assertFalse(rc.isSkinNight());

        ReadMenu menu = read.findViewById(R.id.read_menu);
        SeekBar brightness = read.findViewById(R.id.brightness_progress);
        brightness.setProgress(30);
        // Moving the bar by hand stores 30 as the brightness, turns off system brightness and sets
        // the window brightness to 30 / 255, about 0.118.
        menu.onProgressChanged(brightness, 30, true);
        assertEquals(30, settings.getBrightness());
        assertFalse(settings.isSystemBrightness());
        assertEquals(30 / 255f, read.getWindow().getAttributes().screenBrightness, 0.01f);

        boolean full = AppPrefs.isFullScreenRead();
        click(read, R.id.iv_fullscreen_control);
        assertEquals(!full, AppPrefs.isFullScreenRead());
        // isAutoBuy is a 0 or 1 flag, so 1 - autoBuy expects one click to flip 0 to 1 and 1 to 0.
        int autoBuy = read.isAutoBuy();
        click(read, R.id.iv_subscribe_control);
        assertEquals(1 - autoBuy, read.isAutoBuy());

        int saved = rc.getFontSize();
        // A second activity built from the same intent must start with the saved font size, line
        // spacing and page mode.
        ReadActivity again = Robolectric.buildActivity(ReadActivity.class, open).setup().get();
        ReadConfig reopened = waitText(again);
        assertEquals(saved, reopened.getFontSize());
        assertEquals(1.4f, reopened.getLineSpace(), 0.001f);
        assertEquals(3, reopened.getPageMode());
    }

    /** Job d: the menu's bookmark button marks the shown page, and the catalog's mark page leads back to it. */
    @Test
    public void bookmarkMarksTheShownPage() throws Exception {
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class, openFromShelf(BOOK + 2)).setup().get();
        ReadConfig rc = waitText(read);
        // A mark belongs to a page, so the newly opened page starts unmarked and the next chapter
        // is unmarked again.
        assertFalse(rc.isMarked());
        tap(read, 0.5f);
        click(read, R.id.book_mark);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(rc.isMarked());

        click(read, R.id.next_chapter);
        assertEquals(BOOK + 3, waitText(read).getCurrentChapterId());
        assertFalse(rc.isMarked());
        tap(read, 0.5f);
        click(read, R.id.chapter);
        // The mark tab switches the catalog's pager to the page holding the MarkView.
        click(read, R.id.mark_tab);
        ViewGroup pager = read.findViewById(R.id.chapter_view_pager);
        ListView marks = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof MarkView) marks = (ListView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
        }
        int row = -1;
        // Rows start after the list's header views. The last mark in chapter BOOK + 2 is kept, and
        // row stays -1 when there is none.
        for (int i = marks.getHeaderViewsCount(); i < marks.getCount(); i++) {
            if (((BookMarkItem) marks.getItemAtPosition(i)).chapterId == BOOK + 2) row = i;
        }
        assertTrue("the mark is listed", row >= 0);
        marks.performItemClick(null, row, row);
        assertEquals(BOOK + 2, waitText(read).getCurrentChapterId());
        assertTrue(rc.isMarked());
    }

    /** Job e: a tourist's 立即兑换 on the ad-free offer opens the login; after the login the chapters still turn. */
    @Test
    public void chaptersTurnAfterALoginFromTheAdFreeOffer() throws Exception {
        StandIn.earnReadingCoins("20,20,20,20,20"); // the offer's 100 coins
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class, openFromShelf(BOOK + 1)).setup().get();
        ReadConfig rc = waitText(read);
        // Up to 200 idle seconds run, one per round, until the offer's fragment is added under its
        // tag. Every 30 rounds a page touch keeps the reading time counting.
        for (int second = 0; second < 200 && read.getSupportFragmentManager().findFragmentByTag("fragment_read_gold_free_ad_tag") == null; second++) {
            if (second % 30 == 0) ReadActivity.onPageTouched(read); // reading on: two minutes for the offer
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            MainLooper.runUntil(() -> true);
        }
        // The button is found by its text inside the offer fragment's own view.
        StandIn.findText(read.getSupportFragmentManager().findFragmentByTag("fragment_read_gold_free_ad_tag").getView(), "立即兑换").performClick();
        assertEquals(LoginActivity.class.getName(), awaitNext(read).getComponent().getClassName());
        StandIn.loginByPhone(); // the login screen's login
        // The wait lasts until AppPrefs reports the account bound.
        MainLooper.runUntil(AppPrefs::isBindStatusBound);

        tap(read, 0.5f);
        // Starting from BOOK + 1, the next-chapter button must reach BOOK + 2 and then BOOK + 3.
        for (int chapter = BOOK + 2; chapter <= BOOK + 3; chapter++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a second between the taps: not a double click
            click(read, R.id.next_chapter);
            assertEquals(chapter, waitText(read).getCurrentChapterId());
        }
        // BOOK + 3's text must hold the same phrase the first test checks for, so the chapter
        // loaded after the login is the server's text.
        assertTrue(rc.getCurrentPage().getText(), rc.getCurrentPage().getText().contains("镇上知道长明号"));
    }
}
