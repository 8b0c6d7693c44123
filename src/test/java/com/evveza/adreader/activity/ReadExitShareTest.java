/*
 * Exercises the reader opened as a temporary book from the book detail or from store cards, and
 * what leaving it does. It covers the quit sheet, the exit-book dialog, keeping or dropping the
 * shelf entry, the cloud shelf, the VIP page, the cover's detail, share and copy, and the jump to
 * a cloud reading place. readFromDetail captures the intent the detail's start button sends, and
 * reader or openReader start ReadActivity with it and wait for a text page. startMain and openCard
 * reach the reader through splash consent and the store tab instead. Waits go through await, and
 * tearDown destroys any main screen and empties the shelf.
 */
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
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.bookdetail.ReadBookDetailFragment;
import com.evveza.adreader.ui.read.readPage.paging.PageView;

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

import android.content.ClipboardManager;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evveza.adreader.share.ShareDialog;
import com.evveza.adreader.share.ShareDetailActivity;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.config2.AppInfo;
import app.dialog.JumpToProgressDialog;
import app.dialog.NewUserExitBookDialog;
import com.evveza.adreader.bean.book.BookInfo;
import org.robolectric.shadows.ShadowDialog;

import lib.app.core.module.user.login.presenter.LoginPresenter;
import app.main.service.UserManager;

import app.bi.AppPrefs;
import com.evveza.adreader.ui.read.VipDialogFragment;
import app.reader.session.PageInfo;
import app.core.main.data.shelf.BookShelfRepository;
import stubserver.StubServer;
import testing.StandIn;

/** The reading screen as the store / detail opens it: temporary book, exit, share, detail and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ReadExitShareTest {
    private StubServer server;
    /**
     * Set only by startMain; tearDown destroys it, together with any dialog it shows.
     */
    private ActivityController<MainActivity> mainScreen;

    @Before
    public void setUp() {
        server = StandIn.startApp();
    }

    @After
    public void tearDown() {
        // the main screen goes (its dialog too), and the shelf, which outlives the test in this JVM, is left empty
        if (mainScreen != null) mainScreen.pause().stop().destroy();
        for (int id : BookShelfRepository.getInstance().getIds()) BookShelfRepository.getInstance().deleteBook(id, false);
        StandIn.stop(server);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 100 ms looper time plus a 20 ms real sleep, about 50 s of looper
        // time and 10 s of wall time.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The detail's "开始阅读" on a book not on the shelf: the intent it builds into the reader. */
    private static Intent readFromDetail(int bookId) throws InterruptedException {
        // A bare Activity acts as the launching screen; its next started activity is the detail's
        // intent.
        Activity store = Robolectric.buildActivity(Activity.class).setup().get();
        BookDetailActivity.startBookDetail(store, bookId, "store_1");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        TextView name = detail.findViewById(R.id.tv_book_name);
        // The book name is filled when the detail's reply arrives, after which the bottom bar acts
        // on loaded data.
        await(() -> name.getText().length() > 0);
        View bar = detail.getSupportFragmentManager().findFragmentById(R.id.fragment_book_detail_bottom).requireView();
        ((ViewGroup) bar).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(detail).getNextStartedActivity();
    }

    /** Opens the reader with the detail's intent and waits for the first page. */
    private static ReadActivity openReader(Intent open) throws InterruptedException {
        return reader(open).get();
    }

    /** The reader the intent opens, at its first text page. */
    private static ActivityController<ReadActivity> reader(Intent open) throws InterruptedException {
        ActivityController<ReadActivity> read = Robolectric.buildActivity(ReadActivity.class, open).setup();
        PageView page = read.get().findViewById(R.id.read_view);
        // The controller and its first page appear asynchronously; waiting for a TEXT page skips
        // loading pages.
        await(() -> page.getController() != null && page.getController().getCurrentPage() != null
                && page.getController().getCurrentPage().pageType == PageInfo.TEXT);
        return read;
    }

    /** A finger tap (down, up) at x on the page. */
    private static void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 200, 0));
        // Lets the turn finish before the caller acts on the new page.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private static void turnPage(ReadActivity read) {
        View page = read.findViewById(R.id.read_view);
        // Taps 5 px inside the right edge; before layout the width is 0, so x falls back to 1000.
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
        return post(path, "");
    }

    private String post(String path, String form) throws java.io.IOException {
        // Posts straight to StubServer with HttpURLConnection, outside the app's API layer; an
        // empty form sends a zero-length body.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // The "\A" delimiter makes the whole stream one token; an empty reply has no token, so ""
        // is returned.
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    private static void back(ReadActivity read) throws Exception {
        // the reader drops a second tap within the click interval; an earlier test's last tap is forgotten
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // ClickUtil's static clicked flag persists across tests in this JVM; setting it to false
        // lets onBackPressed through.
        java.lang.reflect.Field clicked = com.evveza.common.ClickUtil.class.getDeclaredField("clicked");
        clicked.setAccessible(true);
        clicked.set(null, false);
        read.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    private static Fragment shown(ReadActivity read, String tag) throws InterruptedException {
        // Same polling as await, here until a fragment with the tag is added.
        for (int i = 0; i < 500 && read.getSupportFragmentManager().findFragmentByTag(tag) == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // The failure message carries isFinishing and the fragment list, which show whether the
        // reader closed instead.
        assertNotNull(read.isFinishing() + " " + read.getSupportFragmentManager().getFragments(),
                read.getSupportFragmentManager().findFragmentByTag(tag));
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
        // Each poll is a fresh POST, so the wait ends once the server's cloud shelf contains the
        // book.
        await(() -> cloudShelf().contains("110000"));
        back(read);
        assertTrue(read.isFinishing());
        assertTrue(BookShelfRepository.getInstance().isInShelf(110000));
    }

    /** Back after a page turn offers the leave sheet (other books); leaving drops the temporary book. */
    @Test
    public void exitSheetOffersOtherBooksAndLeavingDropsTheTemporaryBook() throws Exception {
        ReadActivity read = openReader(readFromDetail(120000));
        turnPage(read); // off the cover
        turnPage(read);
        back(read);
        View sheet = shown(read, "read_new_quit_tag").requireView();
        // The sheet offers other books through its "去阅读" entries, and the title checked next is
        // absent from it.
        assertNotNull(withText(sheet, "去阅读"));
        assertEquals(null, withText(sheet, "星河邮差"));
        withText(sheet, "退出阅读").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(read.isFinishing());
        assertFalse(BookShelfRepository.getInstance().isInShelf(120000));
    }

    /** Five minutes read today: back keeps the temporary book on the shelf, whatever is chosen in the sheet. */
    @Test
    public void readingTimeKeepsTheTemporaryBook() throws Exception {
        // The finally block passes -400 to take the same amount back out, so later tests see the
        // earlier record.
        AppPrefs.saveReadRecord(400, 0);
        try {
            ReadActivity read = openReader(readFromDetail(130000));
            back(read);
            withText(shown(read, "read_new_quit_tag").requireView(), "退出阅读").performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(read.isFinishing());
            assertTrue(BookShelfRepository.getInstance().isInShelf(130000));
        } finally {
            AppPrefs.saveReadRecord(-400, 0);
        }
    }

    /** The menu's VIP item opens the VIP page over the reader; the user stays unpaid. */
    @Test
    public void vipItemOpensTheVipPageAndStaysUnpaid() throws Exception {
        ReadActivity read = openReader(readFromDetail(140000));
        // Calls the VIP entry with the arguments 2 and 0, then waits for the "vipDialog" fragment.
        read.launchOpenVip(2, 0);
        assertTrue(shown(read, "vipDialog") instanceof VipDialogFragment);
        assertFalse(AppPrefs.isVipActive());
    }

    /** Opened from the detail with its cover: the cover page shows the server's detail; its intro opens the detail sheet. */
    @Test
    public void coverShowsTheServersDetailAndItsIntroSheet() throws Exception {
        ReadActivity read = openReader(readFromDetail(160000));
        View cover = read.findViewById(R.id.book_detail);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // The cover text comes from the server's detail reply, so it is awaited.
        await(() -> withText(cover, "秋禾 · 完结 · 4章") != null);
        withText(cover, "一家快要关门的旧书店，一只会挑书的橘猫。每个被它选中的客人，都会在书里找到一封写给自己的信。").performClick();
        assertTrue(shown(read, "tag_book_detail") instanceof ReadBookDetailFragment);
        PageView page = read.findViewById(R.id.read_view);
        PageInfo first = page.getController().getCurrentPage();
        turnPage(read);
        assertEquals(View.GONE, cover.getVisibility());
        // A reference comparison: the first turn hides the cover but leaves the same page current.
        assertTrue(first == page.getController().getCurrentPage());
    }

    /** One book left to offer: back shows the book dialog; "加入书架" there keeps the temporary book when leaving. */
    @Test
    public void lastOfferedBookGivesTheExitBookDialog() throws Exception {
        // Four other books go on the shelf first, which leaves the exit-book dialog as what back
        // shows.
        int[] others = {110000, 120000, 130000, 140000};
        for (int id : others) {
            BookInfo info = new BookInfo();
            info.setSiteBookID(id);
            // Each book's chapter index is its id + 1, its first chapter.
            BookShelfRepository.getInstance().addBook(info, id + 1, 0, false, false, false);
        }
        try {
            ReadActivity read = openReader(readFromDetail(160000));
            turnPage(read); // off the cover
            turnPage(read);
            back(read);
            await(() -> exitDialog() != null);
            android.app.Dialog dialog = exitDialog();
            assertEquals("是否将《旧书店的猫》加入书架？",
                    ((TextView) dialog.findViewById(com.sgswh.dashen.R.id.dialog_book_name)).getText().toString());
            dialog.findViewById(com.sgswh.dashen.R.id.dialog_add_bookshelf).performClick();
            // Adding first and then cancelling checks that leaving still keeps the added book.
            dialog.findViewById(com.sgswh.dashen.R.id.dialog_cancel).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(read.isFinishing());
            assertTrue(BookShelfRepository.getInstance().isInShelf(160000));
        } finally {
            // Removed in finally so that a failure does not leave these books for later tests.
            for (int id : others) {
                BookShelfRepository.getInstance().deleteBook(id, false);
            }
        }
    }

    /** The first start (the splash's consent) up to the main screen, 雾港灯塔 on its shelf. */
    private MainActivity startMain() throws InterruptedException {
        // A launcher intent makes this the first start, where the splash asks for consent.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ShadowLooper.idleMainLooper();
        splash.findViewById(R.id.btn_privacy_agree).performClick();
        // awaitNext returns the intent the splash started after consent, which builds the main
        // screen.
        mainScreen = Robolectric.buildActivity(MainActivity.class, StandIn.awaitNext(splash)).setup();
        MainActivity main = mainScreen.get();
        // The first start puts book 110000 on the shelf, so startMain waits for it.
        await(() -> BookShelfRepository.getInstance().isInShelf(110000));
        return main;
    }

    /** The store tab's card of name tapped: the reader it opens, at its first text page. */
    private static ActivityController<ReadActivity> openCard(MainActivity main, String name) throws InterruptedException {
        main.findViewById(R.id.main_tab_1).performClick();
        ShadowLooper.idleMainLooper();
        ViewPager pager = main.findViewById(R.id.book_store_view_pager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        View rows = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        await(() -> {
            // Measures 40000 px high so every store row is laid out and findable by its text.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 40000);
            return withText(rows, name) != null;
        });
        ((View) withText(rows, name).getParent()).performClick();
        Intent open;
        do open = StandIn.awaitNext(main); // passing over the first start's opening of 雾港灯塔
        while (open.hasExtra("keyAutoOpenBook") || !ReadActivity.class.getName().equals(open.getComponent().getClassName()));
        return reader(open);
    }

    /** The names of the book rows the 书架 tab shows (雾港灯塔 among them). */
    private static String shelfTab(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.main_tab_0).performClick();
        ViewGroup list = main.findViewById(R.id.book_shelf_recyclerview);
        StringBuilder names = new StringBuilder();
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            // Reset every round, so the result holds only the rows of the last layout pass.
            names.setLength(0);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.shelf_book_name);
                if (name != null) names.append(name.getText()).append(' ');
            }
            return names.indexOf("雾港灯塔") >= 0;
        });
        return names.toString();
    }

    /** Trial books from store cards, declined by the back key and by the quit sheet, leave the shelf; one added stays. */
    @Test
    public void declinedTrialBooksLeaveTheShelfTabAndAnAddedOneStays() throws Exception {
        MainActivity main = startMain();
        ActivityController<ReadActivity> read = openCard(main, "星河邮差");
        assertTrue(read.get().isTmpBook());
        turnPage(read.get());
        back(read.get());
        withText(shown(read.get(), "read_new_quit_tag").requireView(), "退出阅读").performClick();
        // Destroyed before the next open, so each card starts a fresh reader.
        read.pause().stop().destroy();
        read = openCard(main, "青梧山下");
        // This book is declined by back alone, without the quit sheet.
        back(read.get());
        read.pause().stop().destroy();
        String tab = shelfTab(main);
        assertFalse(tab, tab.contains("星河邮差") || tab.contains("青梧山下"));

        read = openCard(main, "青梧山下");
        // Added through the menu before back, so this book must stay on the shelf tab.
        read.get().findViewById(R.id.tv_bookshelf).performClick();
        back(read.get());
        read.pause().stop().destroy();
        assertTrue(shelfTab(main).contains("青梧山下"));
    }

    /** 雾港灯塔, on the shelf since the first start, opens from its store card as a shelf book: back keeps it. */
    @Test
    public void shelfBookFromAStoreCardIsNoTrialBook() throws Exception {
        ActivityController<ReadActivity> read = openCard(startMain(), "雾港灯塔");
        assertFalse(read.get().isTmpBook());
        back(read.get());
        read.pause().stop().destroy();
        assertTrue(BookShelfRepository.getInstance().isInShelf(110000));
    }

    private static android.app.Dialog exitDialog() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // Only a NewUserExitBookDialog that is still showing counts; dismissed dialogs stay in
            // the shown list.
            if (d instanceof NewUserExitBookDialog && d.isShowing()) return d;
        }
        return null;
    }

    private static void login() throws InterruptedException {
        LoginPresenter login = new LoginPresenter();
        AtomicBoolean codeSent = new AtomicBoolean();
        // Only phoneCode is handled; its success flag tells that a code was sent before login is
        // tried.
        login.setCallback(new LoginPresenter.LoginCallback() {
            @Override
            public void phoneCode(boolean success, int seconds, String msg) {
                codeSent.set(success);
            }
        });
        login.sendCode("13800138000");
        await(codeSent::get);
        login.login("13800138000", "8000");
        // The login completes once UserManager holds a user.
        await(() -> UserManager.INSTANCE.getUser() != null);
    }

    /** Menu share (POST action 103) shows the share sheet; a long-pressed page copies or goes to the share page. */
    @Test
    public void shareSheetSelectionShareAndCopy() throws Exception {
        login();
        ReadActivity read = openReader(readFromDetail(140000));
        // Passes the click interval after opening, so the menu tap is not dropped.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        read.findViewById(R.id.book_option).performClick();
        assertTrue(shown(read, "share_dialog") instanceof ShareDialog);

        PageView page = read.findViewById(R.id.read_view);
        // The controller's selected text is read before the long press and compared with the
        // clipboard after the copy.
        String text = page.getController().getSelectedText();
        long t = SystemClock.uptimeMillis();
        // A down, one second of looper time, and an up 1000 ms later form a long press that opens
        // the selection bar.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 160, 200, 0));
        View select = read.findViewById(R.id.view_read_copy_select);
        assertEquals(View.VISIBLE, select.getVisibility());
        withText(select, "复制").performClick();
        ClipboardManager clip = (ClipboardManager) read.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // A second long press with later event times reopens the bar for the share entry.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_DOWN, 160, 200, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 160, 200, 0));
        withText(select, "分享").performClick();
        Intent detail = shadowOf(read).getNextStartedActivity();
        // Passes over other started activities until the ShareDetailActivity intent, or null when
        // none is left.
        while (detail != null && !ShareDetailActivity.class.getName().equals(detail.getComponent().getClassName())) {
            detail = shadowOf(read).getNextStartedActivity();
        }
        assertNotNull(detail);
        UserManager.INSTANCE.saveUser(null);
    }

    /** A book opened from the shelf whose cloud place is further on: the jump dialog takes the reader there. */
    @Test
    public void cloudPlaceElsewhereOffersTheJump() throws Exception {
        login();
        // The cloud place at chapter 150003 lies ahead of the local shelf entry at 150001, so
        // opening from the shelf offers the jump.
        post("/goway/uland/app/cloudyShelf/save", "bookId=150000&chapterId=150003&offset=0");
        BookInfo info = new BookInfo();
        info.setSiteBookID(150000);
        info.setName("锦绣小厨娘");
        BookShelfRepository.getInstance().addBook(info, 150001, 0, true, true, false);
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> args = new HashMap<>();
        args.put("keyBookId", 150000);
        args.put("keyIsTmpBookTrace", "shelf");
        // Started the way the shelf starts the reader, with an integer book id in the arguments.
        AppInfo.startActivity(shelf, ReadActivity.class, args);
        ReadActivity read = openReader(shadowOf(shelf).getNextStartedActivity());
        await(() -> jumpDialog() != null);
        jumpDialog().findViewById(com.sgswh.dashen.R.id.bt_jump).performClick();
        PageView page = read.findViewById(R.id.read_view);
        // The jump is done when the controller's chapter is the cloud chapter.
        await(() -> page.getController().getCurrentChapterId() == 150003);
        UserManager.INSTANCE.saveUser(null);
    }

    private static android.app.Dialog jumpDialog() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof JumpToProgressDialog && d.isShowing()) return d;
        }
        return null;
    }

    private static View withText(View v, String text) {
        // Returns the first view found depth-first whose text matches exactly, or null when none
        // does.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
