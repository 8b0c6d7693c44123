/*
 * Exercises the bookshelf tab end to end under Robolectric. startMain accepts consent on
 * SplashActivity and builds MainActivity from the intent it starts. The static helpers find the
 * shelf fragment, its list fragment and its laid-out rows, and ReadProgressFlowTest reuses them.
 * Each test starts a server through StandIn and waits with MainLooper.runUntil or awaitNext while
 * background requests land. It then checks BookShelfRepository, view visibility, toasts, dialogs
 * and the intents the shelf starts. Singletons such as RecommendState outlive a test, so setUp
 * clears the recommendation data before starting the server.
 */
package com.evveza.adreader.ui.main.bookshelf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.SplashActivity;
import com.evveza.adreader.ui.main.MainActivity;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.activity.CloudyBookShelfActivity;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.ui.main.bookshelf.item.BookShelfItemFragment;
import com.evveza.adreader.ui.dialogFragment.PushGuideDialog;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfHeaderViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionBook;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionJump;
import com.evveza.adreader.viewHolder.bookShelf.BookViewHolder;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.PopupWindow;

import com.evveza.adreader.ui.localTxt.LocalFileEntity;
import com.evveza.adreader.ui.localTxt.LocalTxtActivity;
import com.evveza.adreader.viewHolder.bookShelf.BookViewHolderListStyle;
import com.evveza.adreader.view.webview.YYWebViewGroup;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.core.base.biz.event.ShelfChangeEvent;
import app.dialog.BookShelfDeleteDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.base.reader.util.config.RecommendState;
import app.bi.AppPrefs;
import app.reader.core.data.event.CloudyShelfEvent;
import app.core.main.data.shelf.BookShelfRepository;
import com.evveza.adreader.model.BookShelfItem;
import stubserver.StubServer;
import testing.MainLooper;
import testing.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The bookshelf tab, reached as the program reaches it: the splash's consent hands over to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTabTest {
    private StubServer server;

    @Before
    public void setUp() {
        // a new process has no shelf recommendations yet (the sandbox keeps the last test's, with its server's addresses)
        RecommendState.getInstance().data = null;
        server = StandIn.startApp();
    }

    @After
    public void tearDown() {
        StandIn.stop(server);
    }

    static Intent awaitNext(Activity activity) throws InterruptedException {
        // Each round also moves the looper's clock 100 ms, so the loop covers 50 s of looper time.
        for (int i = 0; i < 500; i++) { // 500 rounds of 20 ms: at least 10 s of real time
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        // Returns null when nothing was started, leaving the check to the caller.
        return null;
    }

    /** The first start: consent on the splash, which hands its intent to MainActivity. */
    static MainActivity startMain() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Lets the splash finish its start-up posts so the consent button is ready to be tapped.
        ShadowLooper.idleMainLooper();
        splash.findViewById(R.id.btn_privacy_agree).performClick();
        Intent main = awaitNext(splash);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    static BookShelfFragment shelfOf(MainActivity main) {
        // The shelf fragment is registered under its class name as tag.
        return (BookShelfFragment) main.getSupportFragmentManager().findFragmentByTag(BookShelfFragment.class.getName());
    }

    static BookShelfItemFragment listOf(MainActivity main) {
        // The list is a child of the shelf fragment; if it is absent the test fails with an
        // AssertionError rather than returning null.
        for (Fragment f : shelfOf(main).getChildFragmentManager().getFragments()) {
            if (f instanceof BookShelfItemFragment) return (BookShelfItemFragment) f;
        }
        throw new AssertionError("no shelf list");
    }

    /** The laid-out book rows of the shelf list. */
    static List<BookViewHolder> bookRows(BookShelfItemFragment list) {
        RecyclerView rv = list.recyclerView;
        // The RecyclerView only binds children once it has a size, so it is measured and laid out
        // at exactly 1080×4000 first; only rows attached by this layout are returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<BookViewHolder> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            RecyclerView.ViewHolder h = rv.getChildViewHolder(rv.getChildAt(i));
            // Header, section and other holder types are skipped.
            if (h instanceof BookViewHolder) out.add((BookViewHolder) h);
        }
        return out;
    }

    /** Job 1: the first run shelves the server's first-run books and opens the default one in the reader. */
    @Test
    public void firstRunShelvesTheBuiltinBooksAndOpensTheDefaultBook() throws Exception {
        MainActivity main = startMain();
        // The first screen MainActivity starts is the reader, opened on the default book.
        Intent read = awaitNext(main);
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("TRUE", read.getStringExtra("keyAutoOpenBook"));
        assertEquals("110000", read.getStringExtra("keyBookId"));
        // Books are shelved in the background, so the test waits for the repository before
        // checking ids.
        MainLooper.runUntil(() -> BookShelfRepository.getInstance().getBookCount() >= 3);
        assertTrue(AppPrefs.isObtainBuiltinBook());
        for (int id : new int[]{110000, 140000, 160000}) assertTrue(BookShelfRepository.getInstance().isInShelf(id));
        MainLooper.runUntil(() -> bookRows(listOf(main)).size() >= 3);
    }

    /** The first start up to a shelf holding the first-run books. */
    static BookShelfItemFragment shelfWithBooks(MainActivity main) throws InterruptedException {
        // Consumes the reader intent from the first start, so later getNextStartedActivity calls
        // see only what the test itself triggers.
        awaitNext(main);
        MainLooper.runUntil(() -> BookShelfRepository.getInstance().getBookCount() >= 3);
        BookShelfItemFragment list = listOf(main);
        MainLooper.runUntil(() -> bookRows(list).size() >= 3);
        return list;
    }

    /** Job 1, later runs: the shelf is pulled from the server (chapter counts brought up to date), no first-run books asked. */
    @Test
    public void laterStartPullsTheShelf() throws Exception {
        MainActivity first = startMain();
        shelfWithBooks(first);
        BookShelfItem book = BookShelfRepository.getInstance().findBook(140000);
        int chapters = book.getChapterCount();
        assertTrue(chapters > 1);
        // Local state is made stale: the book's chapter count is cut to 1 and saved, and book
        // 160000 is removed with the second argument false.
        book.setChapterCount(1);
        BookShelfRepository.getInstance().saveItem(book);
        BookShelfRepository.getInstance().deleteBook(160000, false);

        // A second MainActivity built from a copy of the first one's intent acts as a later start.
        Robolectric.buildActivity(MainActivity.class, new Intent(first.getIntent())).setup();
        // The pull restores the chapter count taken before the change.
        MainLooper.runUntil(() -> BookShelfRepository.getInstance().findBook(140000).getChapterCount() == chapters);
        // The removed book stays off the shelf, so the later start does not shelve the first-run
        // books again.
        assertFalse(BookShelfRepository.getInstance().isInShelf(160000));
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline means no active network at all; online is a connected Wi-Fi network.
        Shadows.shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Presses a menu item of the shelf's overflow popup. */
    static void pressMenu(MainActivity main, int id) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        main.findViewById(R.id.top_bar_r_more_text).performClick();
        // The latest popup is the one the tap on the more button just showed, so the tap must come
        // first.
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Job 2: the grid, then the empty shelf shows the no-network view offline and the empty view online. */
    @Test
    public void shelfListShowsItsBooksThenTheEmptyAndNoNetworkViews() throws Exception {
        MainActivity main = startMain();
        BookShelfItemFragment list = shelfWithBooks(main);
        SmartRefreshLayout refresh = list.getView().findViewById(R.id.book_shelf_refreshLayout);
        // The window is given a size so the refresh layout can run autoRefresh, which the test
        // asserts was started.
        main.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        main.getWindow().getDecorView().layout(0, 0, 1080, 1920);
        assertTrue(refresh.autoRefresh());
        // Either final state counts, since the refresh may already have gone back to None.
        MainLooper.runUntil(() -> refresh.getState() == RefreshState.RefreshFinish || refresh.getState() == RefreshState.None);

        // All three first-run books are removed, this time with the second argument true, to reach
        // the empty shelf.
        for (int id : new int[]{110000, 140000, 160000}) BookShelfRepository.getInstance().deleteBook(id, true);
        setOnline(false);
        // Called directly so the empty-shelf views are chosen while offline.
        list.refreshNoBooksAndList();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, list.noNetView.getVisibility());
        setOnline(true);
        list.noNetView.performClick();
        // Online again, a tap on the no-network view refills the shelf, and the view goes once
        // books return.
        MainLooper.runUntil(() -> list.noNetView.getVisibility() == View.GONE);
        assertTrue(BookShelfRepository.getInstance().getBookCount() >= 3);
    }

    /** Job 3: a tap opens the book in the reader; a second tap within 2 s opens nothing; offline a book not downloaded stays shut. */
    @Test
    public void tappingABookOpensItOnceThenNeedsTheNetwork() throws Exception {
        MainActivity main = startMain();
        BookShelfItemFragment list = shelfWithBooks(main);
        BookViewHolder row = bookRows(list).get(0);
        int bookId = BookShelfRepository.getInstance().getItem(0).getBookId();
        row.itemView.performClick();
        Intent read = awaitNext(main);
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(String.valueOf(bookId), read.getStringExtra("keyBookId"));
        // A second tap right away falls inside the 2 s window, so no screen starts.
        row.itemView.performClick();
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());

        // Real time, not looper time, is slept past the 2 s window before the next tap.
        Thread.sleep(2100);
        setOnline(false);
        bookRows(list).get(1).itemView.performClick();
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        // The offline tap leaves a toast with the no_network_current string instead of opening the
        // book.
        assertEquals(main.getString(R.string.no_network_current), ShadowToast.getTextOfLatestToast());
        setOnline(true);
    }

    /** Job 4: manage → select all → delete through the dialog empties the shelf; the style item switches grid and list. */
    @Test
    public void editModeDeletesTheSelectedBooksAndTheMenuSwitchesToList() throws Exception {
        MainActivity main = startMain();
        BookShelfItemFragment list = shelfWithBooks(main);
        // Registered before the deletion so it sees every ShelfChangeEvent it posts.
        ShelfEvents probe = new ShelfEvents();
        EventBus.getDefault().register(probe);

        // The current style is recorded so the switch is detected from either grid or list.
        boolean wasList = bookRows(list).get(0) instanceof BookViewHolderListStyle;
        pressMenu(main, R.id.menu_pop_bs_style);
        // Holds once the first row's holder type differs from the recorded one, with all three
        // rows laid out.
        MainLooper.runUntil(() -> bookRows(list).size() >= 3 && bookRows(list).get(0) instanceof BookViewHolderListStyle != wasList);

        pressMenu(main, R.id.menu_pop_manager);
        assertEquals(View.VISIBLE, list.editMenuView.getVisibility());
        list.editMenuView.findViewById(R.id.edit_menu_chose).performClick();
        list.editMenuView.findViewById(R.id.edit_menu_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BookShelfDeleteDialog);
        // The dialog's confirm is the view with id button_download.
        dialog.findViewById(R.id.button_download).performClick();
        ShadowLooper.idleMainLooper();
        // Unregistered so the probe does not stay on the default EventBus after the test.
        EventBus.getDefault().unregister(probe);

        assertEquals(0, BookShelfRepository.getInstance().getBookCount());
        // One event per deleted book: three.
        assertEquals(3, probe.deleted.size());
        assertEquals(View.GONE, list.editMenuView.getVisibility());
        MainLooper.runUntil(() -> list.noBooksView.getVisibility() == View.VISIBLE);
    }

    /** Collects the shelf's change events. */
    public static class ShelfEvents {
        /**
         * Keeps every ShelfChangeEvent delivered, whatever its kind; EventBus needs the subscriber
         * method to be public.
         */
        final List<ShelfChangeEvent> deleted = new ArrayList<>();

        @Subscribe
        public void on(ShelfChangeEvent e) {
            deleted.add(e);
        }
    }

    /** Job 5: with storage access the menu opens the TXT picker; a picked file is imported onto the shelf, a vanished one is reported. */
    @Test
    public void importedTxtFileLandsOnTheShelf() throws Exception {
        MainActivity main = startMain();
        shelfWithBooks(main);
        ShadowEnvironment.addExternalDir("sdcard");
        // With storage access granted, the import item opens the picker instead of asking for
        // permission.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        pressMenu(main, R.id.import_local_book);
        Intent pick = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LocalTxtActivity.class.getName(), pick.getComponent().getClassName());

        ArrayList<LocalFileEntity> missing = new ArrayList<>();
        // A picked file whose path does not exist on disk.
        missing.add(new LocalFileEntity("/sdcard/gone.txt", "gone.txt", 1, 0));
        // Feeds the picker's answer back to the main screen as if LocalTxtActivity had returned it
        // under the "list" extra.
        Shadows.shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("list", missing));
        MainLooper.runUntil(() -> "文件不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The menu is pressed again for a fresh pick intent to answer with the real file.
        pressMenu(main, R.id.import_local_book);
        pick = Shadows.shadowOf(main).getNextStartedActivity();

        File txt = new File(RuntimeEnvironment.getApplication().getCacheDir(), "雨夜.txt");
        // Written as UTF-8, unlike the shared file in ReadProgressFlowTest.
        Files.write(txt.toPath(), "第一章 雨夜\n雨下了一整夜。".getBytes("UTF-8"));
        ArrayList<LocalFileEntity> files = new ArrayList<>();
        files.add(new LocalFileEntity(txt.getPath(), txt.getName(), txt.length(), txt.lastModified()));
        int before = BookShelfRepository.getInstance().getBookCount();
        Shadows.shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("list", files).putExtra("page", "1"));
        MainLooper.runUntil(() -> "书籍导入成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one book is added for the one file picked.
        assertEquals(before + 1, BookShelfRepository.getInstance().getBookCount());
    }

    /**
     * Depth first, in child order; returns the first TextView whose text equals the given text
     * exactly, or null when none does.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static int cloudCount(Intent cloud) {
        // Each call builds a new cloud shelf page, so each count reflects the cloud shelf as it is
        // at that moment.
        CloudyBookShelfActivity page = Robolectric.buildActivity(CloudyBookShelfActivity.class, cloud).setup().get();
        // Waits for at least one book, so the result is never 0.
        MainLooper.runUntil(() -> page.getBookCount() > 0);
        return page.getBookCount();
    }

    /** Job 6: the history tab links to the cloud shelf; the cloud event uploads each shelf book but a fresh recommended one. */
    @Test
    public void historyTabOpensTheCloudShelfWhichGetsEachShelfBook() throws Exception {
        MainActivity main = startMain();
        shelfWithBooks(main);
        BookShelfFragment shelf = shelfOf(main);
        findText(shelf.getView().findViewById(R.id.magic_indicator), "阅读历史").performClick();
        ShadowLooper.idleMainLooper();
        // The cloud-shelf link sits in the history tab just opened.
        findText(shelf.getView(), "云书架").performClick();
        Intent cloud = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(CloudyBookShelfActivity.class.getName(), cloud.getComponent().getClassName());
        int before = cloudCount(cloud);

        // a recommended book still at its first chapters is not uploaded; the books after it are
        for (int id : new int[]{130000, 120000}) {
            BookInfo book = new BookInfo();
            book.setSiteBookID(id);
            BookShelfRepository.getInstance().addBook(book, id + 2, 0, true, false, false);
        }
        // Marks 120000 as a recommended book, so the upload leaves it out.
        AppPrefs.saveRecommendBooks(new HashSet<>(Collections.singleton("120000")));
        // The event is handed to the shelf directly, with true as its first argument.
        shelf.onBookEvent(new CloudyShelfEvent(true, null));
        // Two seconds of looper time and one second of real time for the upload to run.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // Exactly one more cloud book: 130000 goes up and 120000 does not.
        MainLooper.runUntil(() -> cloudCount(cloud) == before + 1);
    }

    /** Job 7: the server's floating benefit (today's read-time tiers unclaimed) opens the read-time tasks; the menu's game centre opens the web page. */
    @Test
    public void floatingIconAndGameCentreOpenTheirPages() throws Exception {
        MainActivity main = startMain();
        shelfWithBooks(main);
        BookShelfFragment shelf = shelfOf(main);
        // The floating benefit comes from the recommendation data, so the test waits for it to
        // arrive.
        MainLooper.runUntil(() -> RecommendState.getInstance().data != null);
        // Switching to the other tab and back shows the shelf again, now with the data in hand.
        main.findViewById(R.id.main_tab_1).performClick();
        main.findViewById(R.id.main_tab_0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.book_shelf_floating_icon_group).getVisibility());
        // The icon's image loads after the group becomes visible, so the test waits for a drawable
        // before tapping.
        MainLooper.runUntil(() -> ((ImageView) main.findViewById(R.id.book_shelf_floating_icon)).getDrawable() != null);
        main.findViewById(R.id.book_shelf_floating_icon).performClick();
        ShadowLooper.idleMainLooper();
        // The sheet is found by tag in the shelf's child fragments; its view is a YYWebViewGroup.
        View sheet = shelf.getChildFragmentManager().findFragmentByTag("ReadTimeTaskSheetFragment").getView();
        // The page loaded is built from this test's server base URL.
        assertEquals(server.baseUrl() + "/benefit?from=1",
                Shadows.shadowOf(((YYWebViewGroup) sheet).getmWebView()).getLastLoadedUrl());

        pressMenu(main, R.id.menu_pop_game);
        Intent game = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("http://resource.gamecenter.example/", game.getStringExtra("url_data"));
    }

    /** Job 8: the server's banner row (today's sign-in, reading time, a book) with the sign-in benefit, which opens the welfare tab. */
    @Test
    public void bannerRowShowsTheSignInBenefitAndOpensTheWelfareTab() throws Exception {
        MainActivity main = startMain();
        BookShelfItemFragment list = shelfWithBooks(main);
        // Re-lays out the list each round, then waits for the first child to be the header with
        // its sign view visible.
        MainLooper.runUntil(() -> {
            bookRows(list);
            View row = list.recyclerView.getChildAt(0);
            return row != null && list.recyclerView.getChildViewHolder(row) instanceof BookShelfHeaderViewHolder
                    && row.findViewById(R.id.shelf_header_sign).getVisibility() == View.VISIBLE;
        });
        View header = row(list, BookShelfHeaderViewHolder.class).itemView;
        assertEquals("今日未签到，去签到领金币", ((TextView) header.findViewById(R.id.shelf_header_sign)).getText().toString());
        // The header also shows the sign-in reward text and today's reading time.
        assertTrue(findText(header, "签到领10金币") != null && findText(header, "今日已读0分钟") != null);
        header.findViewById(R.id.shelf_header_sign).performClick();
        Intent welfare = Shadows.shadowOf(main).getNextStartedActivity();
        // The welfare tab is opened through a new MainActivity intent.
        assertEquals(MainActivity.class.getName(), welfare.getComponent().getClassName());
    }

    static <T> T row(BookShelfItemFragment list, Class<T> type) {
        // Laid out first so the holders looked at below are bound.
        bookRows(list);
        for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder h = list.recyclerView.getChildViewHolder(list.recyclerView.getChildAt(i));
            if (type.isInstance(h)) return type.cast(h);
        }
        throw new AssertionError("no " + type.getSimpleName() + " row");
    }

    /** Job 7: showing the shelf asks once for push (the server's 3-day interval); section rows open the book and the store. */
    @Test
    public void pushGuideShowsOnceAndSectionRowsOpenTheirPages() throws Exception {
        MainActivity main = startMain();
        BookShelfItemFragment list = shelfWithBooks(main);
        // The first showing asks for push; the shelf's other start-up dialogs are dismissed while
        // the test waits for it.
        list.onShow(true);
        MainLooper.runUntil(() -> {
            if (list.getChildFragmentManager().findFragmentByTag(PushGuideDialog.class.getName()) != null) return true;
            for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss(); // the start's popups shown before it (the pull-activity prize)
            return false;
        });
        ((PushGuideDialog) list.getChildFragmentManager().findFragmentByTag(PushGuideDialog.class.getName())).dismissAllowingStateLoss();
        ShadowLooper.idleMainLooper();
        // A second showing within the interval must not ask again.
        list.onShow(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(list.getChildFragmentManager().findFragmentByTag(PushGuideDialog.class.getName()));

        row(list, BookShelfSectionBook.class).itemView.performClick();
        Intent book = awaitNext(main);
        assertEquals(ReadActivity.class.getName(), book.getComponent().getClassName());
        // The book id extra is all digits.
        assertTrue(book.getStringExtra("keyBookId").matches("\\d+"));
        row(list, BookShelfSectionJump.class).itemView.performClick();
        // The jump row opens the store through a MainActivity intent.
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
