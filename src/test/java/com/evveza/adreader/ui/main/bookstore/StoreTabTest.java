/*
 * Drives the book store, rank and classify screens end to end under Robolectric against a stub
 * server. Every test goes through startMain, which starts the splash, catches the intent it hands
 * to MainActivity and builds that screen; the test then taps tabs, cards and rows and checks the
 * texts shown and the intents started. Helpers share a static list of started activity
 * controllers: follow re-delivers link intents to its first entry, and tearDown pauses, stops and
 * destroys each one before the stub server stops. Waits go through MainLooper.runUntil with short
 * main-looper steps, and tall fixed layouts make RecyclerViews bind many rows so their texts can
 * be read from the views.
 */
package com.evveza.adreader.ui.main.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.SplashActivity;
import com.evveza.adreader.ui.read.readPage.paging.PageView;
import com.evveza.adreader.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.config2.AppInfo;
import app.core.main.data.shelf.BookShelfRepository;
import app.reader.session.PageInfo;
import app.reader.session.ReadConfig;
import app.core.reader.base.event.HistorySignConfEvent;
import app.core.welfare.sign.SignConfig;
import app.reader.core.ui.shelf.base.ReadStatsReporter;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.ui.listlevelpage.ListLevelPageActivity;
import com.evveza.adreader.ui.main.rankList.newversion.BookRankListNewFragment;
import com.evveza.common.util.Util;
import app.base.service.ServiceLocator;
import org.greenrobot.eventbus.EventBus;
import core.app.reader.service.event.BookStoreMessageEvent;
import org.robolectric.Shadows;
import stubserver.StubServer;
import testing.MainLooper;
import testing.StandIn;

/** The store's jobs reached from the main screen (started as the splash starts it) by tapping its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StoreTabTest {
    /**
     * Stub server for one test: setUp starts it and tearDown stops it last.
     */
    private StubServer server;
    /**
     * Static so the static helpers can add to it; it holds every controller a test built, the main
     * screen first, and follow casts entry 0 back to the main screen's controller.
     */
    private static final List<org.robolectric.android.controller.ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        server = StandIn.startAgreedApp();
    }

    @After
    public void tearDown() {
        // the screens go away (their store unregisters from the event bus, where it takes sticky events)
        for (org.robolectric.android.controller.ActivityController<?> c : started) c.pause().stop().destroy();
        // Cleared so the next test's follow finds its own main screen at index 0, not a destroyed
        // one from the previous test.
        started.clear();
        StandIn.stop(server);
    }

    /** MainActivity as the splash (its app info fetched) hands over to it. */
    private static MainActivity startMain() {
        // The same launcher intent a home-screen tap sends, so the splash takes its usual start
        // path.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // A one-slot array, because the lambda given to runUntil can only write through an
        // effectively final holder.
        Intent[] next = new Intent[1];
        // Each round steps the main looper 100 ms and polls the splash's next started activity;
        // once an intent is caught the slot is no longer refreshed, so a later intent cannot
        // replace it.
        MainLooper.runUntil(() -> {
            if (next[0] == null) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                next[0] = Shadows.shadowOf(splash).getNextStartedActivity();
                android.os.SystemClock.sleep(50);
            }
            return next[0] != null;
        });
        // Fails at once if the splash handed over to any screen but the main one.
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // Built from the splash's own intent so the main screen gets the same extras; setup runs
        // it through create, start and resume.
        org.robolectric.android.controller.ActivityController<MainActivity> c =
                Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        // Registered so tearDown destroys it and follow can deliver link intents to it.
        started.add(c);
        MainActivity main = c.get();
        // Runs the tasks the main screen posted while starting.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * One 50 ms step of the main looper; tasks due later stay queued for the next step.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    private static BookStoreFragment tapStore(MainActivity main) {
        // main_tab_1 is the store tab; once it is clicked, the fragment manager holds the store
        // under its class name as tag.
        main.findViewById(R.id.main_tab_1).performClick();
        idle();
        BookStoreFragment store = (BookStoreFragment) main.getSupportFragmentManager()
                .findFragmentByTag(BookStoreFragment.class.getName());
        assertNotNull(store);
        return store;
    }

    /**
     * Collects visible TextView texts depth first in child order, so list positions follow
     * on-screen order; a view that is not shown drops its whole subtree, because isShown also
     * checks its ancestors.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * Depth-first search for the first TextView whose text equals the string exactly; unlike
     * texts, it also looks inside hidden views, and it returns null when nothing matches.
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

    /** The store tab's first page once its rows came: laid out tall enough to bind every row. */
    private static RecyclerView firstPage(BookStoreFragment store) {
        // The pager holds the channels; the wait ends once its adapter has all three pages the
        // indicator names.
        ViewPager pager = store.getView().findViewById(R.id.book_store_view_pager);
        MainLooper.runUntil(() -> { idle(); return pager.getAdapter() != null && pager.getAdapter().getCount() == 3; });
        // The first channel's page fragment has the rows RecyclerView as its root view.
        RecyclerView rows = (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        // layOut always returns false, so this wait ends only once the 悬疑 tag exists, while every
        // round lays the list out again so rows that arrived late get bound.
        MainLooper.runUntil(() -> { idle(); return findText(rows, "悬疑") != null || layOut(rows); });
        // One more layout after the wait, so the returned list has its latest rows bound.
        layOut(rows);
        return rows;
    }

    /**
     * Forces an exact 1080 by 40000 pixel measure and layout so the RecyclerView binds far more
     * rows than a screen holds; it returns false so it can sit inside a wait condition for its
     * side effect alone.
     */
    private static boolean layOut(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 40000);
        return false;
    }

    /** Job 1: channel tabs, menu cards, section headers, vault filters, re-tapping the tab reloads. */
    @Test
    public void storeTabShowsTheServersChannelsWithTheirSectionsAndRetappingReloads() {
        MainActivity main = startMain();
        BookStoreFragment store = tapStore(main);
        RecyclerView rows = firstPage(store);
        // The magic indicator's texts are the channel tabs, in order.
        assertEquals(List.of("男生", "女生", "排行"), texts(store.getView().findViewById(R.id.magic_indicator)));
        List<String> shown = texts(rows);
        // menu cards: the channel's three categories (the three-card group); headers with subtitle and "more"
        assertEquals(List.of("悬疑推理", "玄幻仙侠", "科幻未来"), shown.subList(0, 3));
        assertTrue(rows.findViewById(R.id.book_store_menu_item_card_5).isShown());
        assertTrue(!rows.findViewById(R.id.book_store_menu_item_card_0).isShown());
        assertEquals(List.of("主编力荐", "编辑部精选好书", "更多"), shown.subList(3, 6));
        // the vault tag row: the most read tag is hot; a tag opens its filtered book list
        View tag = findText(rows, "悬疑");
        // The tag text sits inside its cell; the parent holds both the hot mark and the click
        // handler.
        assertTrue(((View) tag.getParent()).findViewById(R.id.iv_hot_left).isShown());
        ((View) tag.getParent()).performClick();
        // Pops the intent the click started; the vault screen itself is not built.
        Intent vault = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("com.evveza.adreader.activity.BookVaultConditionActivity", vault.getComponent().getClassName());
        assertEquals("悬疑", vault.getStringExtra("tag"));

        // Waiting for the first load to finish means a VISIBLE loader after the re-tap can only
        // come from the reload.
        View loading = store.getView().findViewById(R.id.loading_img);
        MainLooper.runUntil(() -> { idle(); return loading.getVisibility() == View.GONE; });
        main.findViewById(R.id.main_tab_1).performClick();
        // Checked right after the click, before any idling, so the re-tap shows the loader at
        // once.
        assertEquals(View.VISIBLE, loading.getVisibility());
        MainLooper.runUntil(() -> { idle(); return loading.getVisibility() == View.GONE; });
    }

    /** A channel link's event while the store has not loaded yet (the main screen on its shelf): the store opens on that channel. */
    @Test
    public void aChannelEventBeforeTheStoreLoadedOpensThatChannel() {
        MainActivity main = startMain();
        EventBus.getDefault().post(new BookStoreMessageEvent(1, 2, 0, 0)); // 女生, not the default channel
        // No tab is tapped: posting the event alone brings up the store, so the wait covers both
        // the fragment being added and its view being created.
        MainLooper.runUntil(() -> { idle(); return storeOf(main) != null && storeOf(main).getView() != null; });
        ViewPager pager = storeOf(main).getView().findViewById(R.id.book_store_view_pager);
        MainLooper.runUntil(() -> { idle(); return pager.getAdapter() != null && pager.getAdapter().getCount() == 3; });
        // Page 1 of the three is the second channel, so the event moved the pager off its default
        // first page.
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Null until the store fragment has been added for the first time.
     */
    private static BookStoreFragment storeOf(MainActivity main) {
        return (BookStoreFragment) main.getSupportFragmentManager().findFragmentByTag(BookStoreFragment.class.getName());
    }

    /** The screen main started last, passing over the shelf's first-run book opening (whenever its answer came). */
    private static Intent nextScreen(MainActivity main) {
        // Pops started intents until one is not the reader, so reader openings the shelf triggers
        // at any time do not stand in for the screen under test; returns null once the queue is
        // empty.
        Intent next;
        do next = Shadows.shadowOf(main).getNextStartedActivity();
        while (next != null && "com.evveza.adreader.activity.ReadActivity".equals(next.getComponent().getClassName()));
        return next;
    }

    /** The main screen brought to the front by a link (SchemeHandler names the main screen with the page). */
    @SuppressWarnings("unchecked")
    private static void follow(MainActivity main) {
        // Links start MainActivity again; the intent is handed to the running main screen through
        // newIntent instead of building a second one.
        Intent link = nextScreen(main);
        assertEquals(MainActivity.class.getName(), link.getComponent().getClassName());
        ((org.robolectric.android.controller.ActivityController<MainActivity>) started.get(0)).newIntent(link);
        idle();
    }

    /** The first section's "more" on the store's page-th channel: the section set shown, as its first line under the title. */
    private static String sectionSetOf(MainActivity main, int page) {
        // tapStore on every call, so after a back press the store tab is shown again before its
        // pager is read.
        ViewPager pager = tapStore(main).getView().findViewById(R.id.book_store_view_pager);
        MainLooper.runUntil(() -> { idle(); return pager.getAdapter() != null && pager.getAdapter().getCount() == 3; });
        pager.setCurrentItem(page);
        RecyclerView rows = (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        // Laid out every round, because the 更多 text only exists once the section row has been
        // bound.
        MainLooper.runUntil(() -> { idle(); layOut(rows); return findText(rows, "更多") != null; });
        findText(rows, "更多").performClick();
        follow(main);
        // The section set opens as a fragment on the main screen, found by its class name as tag.
        Fragment set = main.getSupportFragmentManager().findFragmentByTag(
                com.evveza.adreader.ui.main.bookstore.page.assemble.BookAssembleFragment.class.getName());
        // At least two texts are needed: index 0 is the title and index 1 the first line under it,
        // which names the set.
        MainLooper.runUntil(() -> { idle(); return set.isVisible() && texts(set.getView()).size() > 1; });
        return texts(set.getView()).get(1);
    }

    /** Job 5: a section's "more" shows its channel's section set; back, the other channel's "more" shows that one's (both orders). */
    @Test
    public void eachSectionsMoreShowsItsOwnSectionSet() {
        MainActivity main = startMain();
        assertEquals("【主编力荐】", sectionSetOf(main, 0));
        main.onBackPressed();
        assertEquals("【甜宠推荐】", sectionSetOf(main, 1));
        main.onBackPressed();
        // Channel 0 again after channel 1, so the set shown cannot be left over from the previous
        // tap.
        assertEquals("【主编力荐】", sectionSetOf(main, 0));
    }

    /** The filter screen a classify row opened: its books once loaded. */
    private static List<String> categoryBooks(MainActivity main, View row) {
        row.performClick();
        Intent next = nextScreen(main);
        assertEquals("com.evveza.adreader.activity.BookVaultConditionActivity", next.getComponent().getClassName());
        // The vault screen is built and read as a ListLevelPageActivity, whose book list sits
        // second in the content root.
        ListLevelPageActivity page = (ListLevelPageActivity) Robolectric.buildActivity(
                com.evveza.adreader.activity.BookVaultConditionActivity.class, next).setup().get();
        // Child 1 of the content's first child is the book list, the same path secondRanksList
        // takes.
        RecyclerView list = (RecyclerView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Waits for the books to arrive; the list is laid out afterwards so texts can read the
        // bound rows.
        MainLooper.runUntil(() -> { idle(); return list.getAdapter().getItemCount() > 1; });
        layOut(list);
        return texts(list);
    }

    /** Job 7: a menu card opens the classify page; each category row opens that category's books. */
    @Test
    public void classifyRowsOpenTheirCategorysBooks() {
        MainActivity main = startMain();
        // card_5 is the menu card shown on the first page; its click goes through a link that
        // follow hands to the main screen.
        firstPage(tapStore(main)).findViewById(R.id.book_store_menu_item_card_5).performClick();
        follow(main);
        Fragment classify = main.getSupportFragmentManager().findFragmentByTag(
                com.evveza.adreader.ui.main.bookclassify.BookClassifyFragment.class.getName());
        // Each row's text is the category name with its book count, one book each here.
        MainLooper.runUntil(() -> { idle(); return findText(classify.getView(), "悬疑推理（1本）") != null; });
        List<String> mystery = categoryBooks(main, findText(classify.getView(), "悬疑推理（1本）"));
        // Each category's list holds its own book and not the other category's; the list itself is
        // the failure message.
        assertTrue(mystery.toString(), mystery.contains("雾港灯塔") && !mystery.contains("晚风与糖"));
        List<String> romance = categoryBooks(main, findText(classify.getView(), "都市言情（1本）"));
        assertTrue(romance.toString(), romance.contains("晚风与糖") && !romance.contains("雾港灯塔"));
    }

    /** The sign offer's event (nothing in the app posts it yet); posted plainly: a sticky one is taken by any store alive in the sandbox. */
    private static void signOfferArrives() {
        EventBus.getDefault().post(new HistorySignConfEvent());
        // Runs the main-thread work the event caused before the card is checked.
        ShadowLooper.idleMainLooper();
    }

    /** Job 2: the last-read card counts the saved sign offer down and opens the book from the shelf. */
    @Test
    public void lastReadCardCountsDownAndOpensTheBook() {
        // 120000 is the book id checked again on the shelf and in the reader's intent after the
        // tap.
        BookShelfItem last = new BookShelfItem(120000, BookShelfItem.TYPE_NET);
        last.setBookName("青梧山下");
        AppInfo.putString("shortcut_last_book_id", "120000");
        // Kept off the shelf, so the card's click has to add the book before opening it.
        AppInfo.putBoolean("shortcut_last_book_is_in_book_shelf", false);
        AppInfo.putString("shortcut_last_book", Util.Gson.toJson(last));
        // End time ten minutes ahead, so the countdown starts just under ten minutes and its text
        // fits the 0\d:\d\d pattern checked below.
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 600_000));
        // Saved through the reporter before the main screen starts, so the store finds the offer
        // when its event arrives.
        ServiceLocator.INSTANCE.get(ReadStatsReporter.class).saveSignConfig(AppInfo.fromJson(
                "{\"id\":1,\"signType\":1,\"historyRead\":1,\"endTime\":\"" + end + "\"}", SignConfig.class));
        MainActivity main = startMain();
        View card = tapStore(main).getView().findViewById(R.id.book_store_history_read_card);
        signOfferArrives();
        assertEquals("青梧山下", ((TextView) card.findViewById(R.id.book_store_history_read_title)).getText().toString());
        TextView time = card.findViewById(R.id.book_store_history_read_sign_conf2);
        assertEquals("无广告阅读权益剩余", ((TextView) card.findViewById(R.id.book_store_history_read_sign_conf1)).getText().toString());
        String before = time.getText().toString();
        assertTrue(before, before.matches("0\\d:\\d\\d"));
        // Two seconds on the main looper tick the countdown; the later text compares lower as a
        // string because both keep the same fixed-width form.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(time.getText().toString().compareTo(before) < 0);

        card.performClick();
        // The click shelves the book before the reader starts.
        assertTrue(BookShelfRepository.getInstance().isInShelf(120000));
        Intent read = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("com.evveza.adreader.activity.ReadActivity", read.getComponent().getClassName());
        assertEquals("120000", read.getStringExtra("keyBookId"));
        // The card hides once its book is opened.
        assertEquals(View.GONE, card.getVisibility());
    }

    /** Job 3: the rank tab (the fourth main tab) shows banner, filter bar and ranked books; a book opens the reader. */
    @Test
    public void rankTabShowsRankedBooksAndABookOpensTheReader() throws InterruptedException {
        MainActivity main = startMain();
        main.findViewById(R.id.main_tab_3).performClick();
        idle();
        BookRankListNewFragment rank = (BookRankListNewFragment) main.getSupportFragmentManager()
                .findFragmentByTag(BookRankListNewFragment.class.getName());
        // Children of the rank page's root: 0 is the title, 1 the ranked list and 3 the labels
        // list used later.
        assertEquals("排行榜", ((TextView) ((ViewGroup) rank.getView()).getChildAt(0)).getText().toString());
        RecyclerView list = (RecyclerView) ((ViewGroup) rank.getView()).getChildAt(1);
        MainLooper.runUntil(() -> { idle(); return list.getAdapter() != null && list.getAdapter().getItemCount() > 3; });
        layOut(list);
        // List positions: 0 is the banner, 1 the filter bar and 2 the first ranked book.
        assertNotNull(list.getChildAt(0).findViewById(R.id.item_banner_img));
        View first = list.getChildAt(2);
        assertEquals("1", ((TextView) first.findViewById(R.id.item_position_tv)).getText().toString());
        android.os.SystemClock.sleep(1000);
        first.performClick();
        Intent read = StandIn.awaitNext(main);
        assertEquals("com.evveza.adreader.activity.ReadActivity", read.getComponent().getClassName());

        // the filter bar opens the server's ranks as labels; picking one shows that rank
        android.os.SystemClock.sleep(1000);
        list.getChildAt(1).performClick();
        RecyclerView labels = (RecyclerView) ((ViewGroup) rank.getView()).getChildAt(3);
        MainLooper.runUntil(() -> { idle(); return labels.isShown() && labels.getAdapter().getItemCount() > 1; });
        // Exact width and an unspecified height (spec 0), then a 400 pixel tall layout so the
        // first labels bind.
        labels.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        labels.layout(0, 0, 1080, 400);
        // The second label's text is kept so it can be looked for in the list after the pick.
        String picked = texts(labels.getChildAt(1)).get(0);
        labels.getChildAt(1).performClick();
        // Picking a label closes the labels list.
        assertTrue(!labels.isShown());
        MainLooper.runUntil(() -> { idle(); layOut(list); return findText(list, picked) != null; });
        // The filter bar at position 1 now names the picked rank.
        assertTrue(texts(list.getChildAt(1)).contains(picked));
    }

    /** The list-level page the store page's second rank's "more" opens, its books laid out. */
    private static RecyclerView secondRanksList(MainActivity main, RecyclerView rows) {
        // rank_two is the second rank tab of a ranks section; the rows are laid out again each
        // round until that section is bound.
        MainLooper.runUntil(() -> { idle(); layOut(rows); return rows.findViewById(R.id.rank_two) != null; });
        // The second rank is selected first, so the section's more opens that rank's list.
        rows.findViewById(R.id.rank_two).performClick();
        layOut(rows);
        // Two parents above the rank tab is the section, which also holds its header's more.
        View more = ((View) rows.findViewById(R.id.rank_two).getParent().getParent()).findViewById(R.id.header_with_sub_more);
        assertEquals(List.of("更多"), texts(more));
        more.performClick();
        Intent next;
        // Pops started intents until the list-level page's, skipping the readers this test opened
        // earlier.
        do next = Shadows.shadowOf(main).getNextStartedActivity(); // passing over the readers opened before
        while (!ListLevelPageActivity.class.getName().equals(next.getComponent().getClassName()));
        // The title extra carries the name of the selected rank.
        assertEquals("好评榜", next.getStringExtra("title"));
        ListLevelPageActivity page = Robolectric.buildActivity(ListLevelPageActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        MainLooper.runUntil(() -> { idle(); return list.getAdapter().getItemCount() > 1; });
        // measure(0, 0) leaves both sizes unspecified; the 1080 by 20000 layout then binds the
        // books.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** Job 4: the store page's rank "more" opens, with 好评榜 selected, its list-level page (a book there opens its detail); with 人气榜, the rank tab on it (its 在读 order). */
    @Test
    public void eachRanksMoreOpensItsListLevelPageOrTheRankTab() {
        MainActivity main = startMain();
        RecyclerView rows = firstPage(tapStore(main));
        RecyclerView list = secondRanksList(main, rows);
        // Position 0 is the first book of the list.
        list.getLayoutManager().findViewByPosition(0).performClick();
        // The list's context is the list-level activity, which is the one that started the detail
        // screen.
        Intent detail = Shadows.shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        assertEquals("com.evveza.adreader.ui.bookdetail.BookDetailActivity", detail.getComponent().getClassName());

        // Back on the store page: the rows are laid out again until the first rank tab exists,
        // then it is selected so its more opens the rank tab.
        MainLooper.runUntil(() -> { idle(); layOut(rows); return rows.findViewById(R.id.rank_one) != null; });
        rows.findViewById(R.id.rank_one).performClick();
        ((View) rows.findViewById(R.id.rank_one).getParent().getParent()).findViewById(R.id.header_with_sub_more).performClick();
        // That more goes through a link to the main screen, which then shows the rank tab.
        follow(main);
        MainLooper.runUntil(() -> {
            idle();
            Fragment rank = main.getSupportFragmentManager().findFragmentByTag(BookRankListNewFragment.class.getName());
            RecyclerView ranked = rank == null || !rank.isVisible() ? null : (RecyclerView) ((ViewGroup) rank.getView()).getChildAt(1);
            // !layOut(ranked) is always true and only lays the list out each round; the second
            // child then has to show the 在读 order.
            return ranked != null && !layOut(ranked) && ranked.getChildCount() > 1 && texts(ranked.getChildAt(1)).contains("在读");
        });
    }

    /** Books not on the shelf open in the reader from the store: a card (read mode 1), then a list page's 阅读 button. */
    @Test
    public void storeBooksNotOnTheShelfOpenInTheReader() throws InterruptedException {
        MainActivity main = startMain();
        RecyclerView rows = firstPage(tapStore(main));
        // The title's parent is the clickable card; 130000 is that book's id.
        readerShowsTheBook(main, (View) findText(rows, "青梧山下").getParent(), 130000);
        RecyclerView list = secondRanksList(main, rows);
        // findContainingItemView gives the list row holding this book's title; its tv_read button
        // opens the reader.
        View row = list.findContainingItemView(findText(list, "锦绣小厨娘"));
        readerShowsTheBook((android.app.Activity) list.getContext(), row.findViewById(R.id.tv_read), 150000);
    }

    /** Tapping view opens the book not on the shelf: shelved, it stays open in the reader on its first chapter's text. */
    private static void readerShowsTheBook(android.app.Activity from, View view, int bookId) throws InterruptedException {
        // Starts off the shelf, so the later check proves the tap shelved it.
        assertTrue(!BookShelfRepository.getInstance().isInShelf(bookId));
        view.performClick();
        Intent read;
        // Waits on the screen the tap came from and skips intents for other books until this
        // book's id appears.
        do read = StandIn.awaitNext(from); // passing over the shelf's first-run book opening
        while (!String.valueOf(bookId).equals(read.getStringExtra("keyBookId")));
        assertTrue(BookShelfRepository.getInstance().isInShelf(bookId));
        // Registered in started so tearDown destroys the reader too.
        org.robolectric.android.controller.ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class, read).setup();
        started.add(reader);
        assertTrue(!reader.get().isFinishing());
        ReadConfig page = ((PageView) reader.get().findViewById(R.id.read_view)).getController();
        // Done once the current page is a text page of chapter bookId + 1 with text, e.g. chapter
        // 130001 for book 130000.
        MainLooper.runUntil(() -> { idle(); return page.getCurrentPage() != null && page.getCurrentPage().pageType == PageInfo.TEXT
                && page.getCurrentPage().chapterId == bookId + 1 && !page.getCurrentPage().getText().isEmpty(); });
    }

    /** Job 6: the server's floating icon opens the read-time tasks and closes; signing from the card's sign row shows the welfare dialog. */
    @Test
    public void floatingIconOpensTheReadTimeTasksAndSigningShowsTheWelfareDialog() {
        // The same last-read book as the countdown test, this time with no name set.
        AppInfo.putString("shortcut_last_book_id", "120000");
        AppInfo.putBoolean("shortcut_last_book_is_in_book_shelf", false);
        AppInfo.putString("shortcut_last_book", Util.Gson.toJson(new BookShelfItem(120000, BookShelfItem.TYPE_NET)));
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 600_000));
        // The offer also carries a history sign whose reward is 30 分钟, which the sign row then
        // names.
        ServiceLocator.INSTANCE.get(ReadStatsReporter.class).saveSignConfig(AppInfo.fromJson("{\"id\":1,\"signType\":1,"
                + "\"historyRead\":1,\"endTime\":\"" + end + "\",\"historySign\":{\"status\":2,\"signState\":1,\"type\":1,"
                + "\"rewardCount\":30,\"rewardUnit\":\"分钟\"}}", SignConfig.class));
        MainActivity main = startMain();
        BookStoreFragment store = tapStore(main);
        signOfferArrives();
        View root = store.getView();
        // The group is visible already, before its image has loaded.
        assertEquals(View.VISIBLE, root.findViewById(R.id.book_store_floating_icon_group).getVisibility());
        // The icon's drawable loads later, so the click waits for it.
        MainLooper.runUntil(() -> ((ImageView) root.findViewById(R.id.book_store_floating_icon)).getDrawable() != null);
        root.findViewById(R.id.book_store_floating_icon).performClick();
        ShadowLooper.idleMainLooper();
        // The read-time task sheet opens in the store's child fragment manager under this tag.
        assertNotNull(store.getChildFragmentManager().findFragmentByTag("ReadTimeTaskSheetFragment"));
        root.findViewById(R.id.book_store_floating_close).performClick();
        // Close hides the whole group, the icon included.
        assertEquals(View.GONE, root.findViewById(R.id.book_store_floating_icon_group).getVisibility());

        View sign = store.getView().findViewById(R.id.ll_sing_container);
        // The row's texts are the failure message, so a failure shows what the sign row held.
        assertTrue(texts(sign).toString(), texts(sign).contains("，签到立加30分钟"));
        sign.performClick();
        // The welfare dialog is looked for by type among the store's child fragments.
        MainLooper.runUntil(() -> { idle(); return store.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.evveza.adreader.ui.main.welfare.BookWelfareDialog); });
    }
}
