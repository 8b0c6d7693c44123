package com.evveza.adreader.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.BenefitActivity;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.ShortcutActivity;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.activity.SplashActivity;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.event.JSMessageEvent;
import com.evveza.adreader.ui.clearcache.ClearCacheActivity;
import com.evveza.adreader.ui.read.readPage.paging.PageView;
import com.evveza.adreader.widget.desktop.AppWidget;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.net.NetChangeReceiver;
import com.evveza.common.util.Util;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.config2.AppInfo;
import app.core.main.data.shelf.BookShelfRepository;
import com.evveza.adreader.bean.app.AppBasicInfo;
import core.app.reader.util.config.AppConfigManager;
import core.app.reader.service.data.UserPrefs;
import core.app.reader.service.event.BookStoreMessageEvent;
import core.app.reader.service.event.CloseMainEvent;
import core.app.reader.service.event.OpenReadEvent;
import app.main.reader.data.setting.ReadSettingManager;
import app.reader.session.PageInfo;
import app.reader.session.ReadConfig;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;
import stubserver.StubServer;
import testing.MainLooper;
import testing.StandIn;

/** The main screen as the splash starts it (its hand-over bundle), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StandIn.startAgreedApp();
        core.app.reader.util.LoginGuideHelper.showing = false; // a new process: no guide left on screen by an earlier test
    }

    @After
    public void tearDown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        StandIn.stop(server);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper with the threads' answers for about ms milliseconds. */
    private static void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            sleep(20);
        }
    }

    /** Starts the splash with launch, follows its hand-over into MainActivity and lets the start settle. */
    private static MainActivity startMain(Intent launch) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            run(100);
            next = Shadows.shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash hands over", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        run(2000);
        return main;
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** The tab page showing in the main screen's container. */
    private static String page(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragment_container && !f.isHidden()) return f.getClass().getSimpleName();
        }
        return null;
    }

    private static String click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        run(300);
        return page(main);
    }

    /** The activities the screen started, in order. */
    private static List<Intent> started(MainActivity main) {
        List<Intent> out = new ArrayList<>();
        for (Intent n; (n = Shadows.shadowOf(main).getNextStartedActivity()) != null; ) out.add(n);
        return out;
    }

    private static Intent startedOf(MainActivity main, Class<?> type) {
        for (Intent n : started(main)) {
            if (n.getComponent() != null && type.getName().equals(n.getComponent().getClassName())) return n;
        }
        return null;
    }

    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** The popups showing now (dialogs and dialog fragments), by class. */
    private static List<String> popups(MainActivity main) {
        List<String> out = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && !"login_guide_dialog".equals(f.getTag())) out.add(f.getClass().getSimpleName());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getClass() != Dialog.class && !d.getClass().getName().startsWith("androidx")) {
                out.add(d.getClass().getSimpleName());
            }
        }
        return out;
    }

    private static void dismissAll(MainActivity main) {
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) ((DialogFragment) f).dismissAllowingStateLoss();
        }
        run(300);
    }

    /** Job 1: the five tabs show their pages (the configured third and fourth by default welfare and rank). */
    @Test
    public void theFiveTabsShowTheirPages() {
        MainActivity main = startMain(launcher());
        assertEquals("BookShelfFragment", page(main));
        assertEquals("BookStoreFragment", click(main, R.id.main_tab_1));
        assertEquals("BookWelfareFragment", click(main, R.id.main_tab_2));
        assertEquals("BookRankListNewFragment", click(main, R.id.main_tab_3));
        assertEquals("PersonalFragment", click(main, R.id.main_tab_4));
        assertEquals("BookShelfFragment", click(main, R.id.main_tab_0));
    }

    /** Job 1: a shortcut picks the first tab (7: the benefit tab); job 2: shortcut 1 opens the clear-cache page. */
    @Test
    public void shortcutsPickTheFirstTabOrOpenTheirPage() {
        MainActivity benefit = startMain(launcher().putExtra("shortcut_bundle_type", 7));
        assertEquals("BookWelfareFragment", page(benefit));
        MainActivity clear = startMain(launcher().putExtra("shortcut_bundle_type", 1));
        assertNotNull(startedOf(clear, ClearCacheActivity.class));
        assertEquals("BookShelfFragment", page(clear));
    }

    /** A home-screen shortcut landing (ShortcutActivity) while the main screen runs: what the main screen then opens. */
    private static Intent viaShortcut(MainActivity main, int type, Class<?> opens) {
        ShortcutActivity landing = Robolectric.buildActivity(ShortcutActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("shortcut_bundle_type", type)).setup().get();
        main.onNewIntent(Shadows.shadowOf(landing).getNextStartedActivity());
        run(300);
        return startedOf(main, opens);
    }

    private static Intent readerOf(MainActivity main, String bookId) {
        for (Intent i : started(main)) {
            if (ReadActivity.class.getName().equals(i.getComponent().getClassName()) && bookId.equals(i.getStringExtra("keyBookId"))) return i;
        }
        return null;
    }

    /** Job 1: each shortcut type does the same while the main screen runs; continue reading opens the last book. */
    @Test
    public void shortcutsWhileTheMainScreenRunsAndContinueReading() {
        MainActivity main = startMain(launcher());
        started(main);
        assertNull("nothing read yet: no reader", viaShortcut(main, 3, ReadActivity.class));
        assertNotNull(viaShortcut(main, 1, ClearCacheActivity.class));
        assertNotNull(viaShortcut(main, 2, BenefitActivity.class));
        // the last book was read without keeping it on the shelf: it comes back where it was left
        BookShelfItem last = new BookShelfItem(150000, BookShelfItem.TYPE_NET);
        last.setBookName("锦绣小厨娘");
        last.setChapterIndex(2);
        AppInfo.putString("shortcut_last_book_id", "150000");
        AppInfo.putBoolean("shortcut_last_book_is_in_book_shelf", false);
        AppInfo.putString("shortcut_last_book", Util.Gson.toJson(last));
        for (int type : new int[]{3, 5, 9}) {
            Intent read = viaShortcut(main, type, ReadActivity.class);
            assertEquals("150000", read.getStringExtra("keyBookId"));
            assertEquals("true", read.getStringExtra("keyIsTmpBook"));
            assertEquals(type, read.getIntExtra("shortcut_bundle_type", -1));
        }
        assertEquals(2, BookShelfRepository.getInstance().findBook(150000).getChapterIndex());
        // the same shortcut when it starts the app
        assertNotNull(readerOf(startMain(launcher().putExtra("shortcut_bundle_type", 3)), "150000"));
    }

    /** Job 2: a push "read" extra (book:chapter) puts the book on the shelf and opens it. */
    @Test
    public void pushReadExtraShelvesTheBookAndOpensIt() {
        UserPrefs.initFirstLaunch();
        MainActivity main = startMain(launcher().putExtra("t", "read").putExtra("s", "130000:130001"));
        run(1000);
        boolean opened = false;
        for (Intent i : started(main)) {
            opened |= ReadActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())
                    && "130000".equals(i.getStringExtra("keyBookId"));
        }
        assertTrue("the reader opens the pushed book", opened);
    }

    /** Job 2: a deep link to the store (through the splash) selects the store tab. */
    @Test
    public void storeDeepLinkSelectsTheStoreTab() {
        MainActivity main = startMain(new Intent(Intent.ACTION_VIEW, Uri.parse("evveza://app/bookStore/recommend")).putExtra("t", "1"));
        assertEquals("BookStoreFragment", page(main));
    }

    /**
     * Job 2's network watch: a main screen a link opened while the app ran, once closed, no longer asks the server for
     * the user's ip when the connection comes back; the screen still open does.
     */
    @Test
    public void aClosedMainScreenNoLongerAnswersTheConnectionComingBack() throws Exception {
        startMain(launcher());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("evveza://app/bookStore/recommend"))).setup().get();
        org.robolectric.android.controller.ActivityController<MainActivity> linked =
                Robolectric.buildActivity(MainActivity.class, StandIn.awaitNext(splash)).setup();
        run(2000);
        int bothOpen = ipRequestsWhenTheConnectionComesBack();
        linked.pause().stop().destroy();
        assertEquals(bothOpen - 1, ipRequestsWhenTheConnectionComesBack());
    }

    /**
     * The ip requests the screens send when told the connection is up (wifi), taken by a second server. The broadcast
     * goes to a receiver of its own: the registered one may be an earlier test's, on that test's application.
     */
    private int ipRequestsWhenTheConnectionComesBack() throws Exception {
        MockWebServer counter = new MockWebServer();
        ((QueueDispatcher) counter.getDispatcher()).setFailFast(true);
        counter.start();
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        System.setProperty(ApiEngine.SERVER_PROPERTY, counter.url("/").toString());
        new NetChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
        int asked = 0;
        for (RecordedRequest r; (r = counter.takeRequest(1, TimeUnit.SECONDS)) != null; ) {
            if (r.getPath().startsWith("/noway/app/ip")) asked++;
        }
        counter.shutdown();
        return asked;
    }

    /** Job 3: events switch tabs, open the reader and close the screen. */
    @Test
    public void eventsSwitchTabsOpenTheReaderAndClose() {
        MainActivity main = startMain(launcher());
        started(main);
        EventBus.getDefault().post(new BookStoreMessageEvent(7));
        run(300);
        assertEquals("PersonalFragment", page(main));
        EventBus.getDefault().post(new BookStoreMessageEvent(1));
        run(300);
        assertEquals("BookStoreFragment", page(main));
        EventBus.getDefault().post(new BookStoreMessageEvent(2));
        run(300);
        assertEquals("BookWelfareFragment", page(main));
        EventBus.getDefault().post(new OpenReadEvent(110000, "push", 0));
        run(500);
        Intent read = startedOf(main, ReadActivity.class);
        assertNotNull(read);
        assertEquals("110000", read.getStringExtra("keyBookId"));
        EventBus.getDefault().post(new CloseMainEvent());
        run(100);
        assertTrue(main.isFinishing());
    }

    /** Job 4: the start-up popups show one at a time, those waiting by level; the pull-activity award once a day. */
    @Test
    public void startUpPopupsShowOneAtATime() {
        UserPrefs.initFirstLaunch();
        UserPrefs.setAuthorizeBind("1");
        MainActivity main = startMain(launcher());
        List<String> order = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            List<String> now = popups(main);
            if (now.isEmpty()) break;
            assertEquals("one popup at a time", 1, now.size());
            order.addAll(now);
            dismissAll(main);
            run(1500);
        }
        // the first ready shows at once; those that wait behind it follow by level (recommendations 2,
        // seven-day sign 4 — once a day, pull-activity award 64)
        java.util.Map<String, Integer> level = new java.util.HashMap<>();
        level.put("ShelfRecommendDialog", 2);
        level.put("RecommendBookDialog", 2);
        level.put("BookWelfareDialog", 4);
        level.put("PullActDialog", 64);
        assertTrue(order.toString(), order.containsAll(java.util.Arrays.asList("ShelfRecommendDialog", "RecommendBookDialog", "PullActDialog")));
        assertEquals(order.toString(), new java.util.HashSet<>(order).size(), order.size());
        for (int i = 2; i < order.size(); i++) {
            assertTrue(order.toString(), level.get(order.get(i - 1)) <= level.get(order.get(i)));
        }
        assertEquals(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()),
                DefaultKV.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getValue("key_last_date_show_pull_act", ""));
    }

    /** The seven-day sign-in popup shows once a day: at the first return from the reader, not at the second. */
    @Test
    public void signInPopupShowsOnceADay() {
        MainActivity main = startMain(launcher());
        dismissAll(main);
        // not shown today yet (the sign records are cached for the JVM: earlier tests' users, of the same ids, may have marked it)
        core.app.settings.store.SignRecordHelper.getRecord(UserPrefs.getUserId()).lastShowDate = "";
        List<Integer> shown = new ArrayList<>();
        for (int exit = 0; exit < 2; exit++) { // a book opened from the shelf, read and left
            EventBus.getDefault().post(new OpenReadEvent(110000, "shelf", 0));
            run(500);
            org.robolectric.android.controller.ActivityController<ReadActivity> reader =
                    Robolectric.buildActivity(ReadActivity.class, startedOf(main, ReadActivity.class)).setup();
            run(1000);
            reader.get().finish();
            main.onPause();
            reader.pause().stop().destroy();
            main.onResume();
            run(2000);
            int sheets = 0;
            for (List<String> now; !(now = popups(main)).isEmpty(); run(1500)) {
                if (now.contains("BookWelfareDialog")) sheets++;
                dismissAll(main);
            }
            shown.add(sheets);
        }
        assertEquals(java.util.Arrays.asList(1, 0), shown);
    }

    /** Job 5: back closes the chest overlay, then goes back to the shelf tab, then offers the exit books, then asks to confirm. */
    @Test
    public void backClosesTheChestThenReturnsToTheShelfThenOffersExit() {
        UserPrefs.initFirstLaunch();
        MainActivity main = startMain(launcher());
        dismissAll(main);
        click(main, R.id.main_tab_1);
        main.showOpenTreasureBoxView(true);
        View chest = main.findViewById(R.id.treasure_box_container);
        assertEquals(View.VISIBLE, chest.getVisibility());
        main.onBackPressed();
        assertEquals(View.GONE, chest.getVisibility());
        assertEquals("BookStoreFragment", page(main));
        main.onBackPressed();
        run(300);
        assertEquals("BookShelfFragment", page(main));
        for (int i = 0; i < 6 && !popups(main).isEmpty(); i++) { // start-up popups that came meanwhile, one at a time
            dismissAll(main);
            run(1500);
        }
        main.onBackPressed();
        run(1000);
        assertEquals(java.util.Collections.singletonList("ExitBookDialog"), popups(main));
        assertFalse(main.isFinishing());
        // the exit books show at most the server's singleDayCounts (3) a day, then the exit confirm
        int shown = 1;
        for (; shown <= 3 && popups(main).contains("ExitBookDialog"); shown++) {
            dismissAll(main);
            main.onBackPressed();
            run(1000);
        }
        assertTrue(shown <= 4);
        assertEquals(java.util.Collections.singletonList("AppTipDialog"), popups(main));
        assertTrue(texts(((DialogFragment) main.getSupportFragmentManager().getFragments().get(
                main.getSupportFragmentManager().getFragments().size() - 1)).getDialog().getWindow().getDecorView())
                .contains(main.getString(R.string.quit_app_tips)));
    }

    /** Job 6: the chest opens directly (server award, coins added) or by the reward video, toast on return. */
    @Test
    public void chestOpensDirectlyOrByVideoWithTheToastOnReturn() {
        MainActivity main = startMain(launcher());
        DefaultKV kv = DefaultKV.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        int before = kv.getValue("key_user_coin_num", 0).intValue();
        AppBasicInfo.ChestTaskBean chest = AppConfigManager.getInstance().getChestTask();
        main.showOpenTreasureBoxView(false);
        run(1000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.treasure_box_container).getVisibility());
        assertEquals(before + chest.directGetCoins, kv.getValue("key_user_coin_num", 0).intValue());
        main.onClickRewardVideoButton(false);
        run(1000);
        assertEquals(View.GONE, main.findViewById(R.id.treasure_box_container).getVisibility());
        ShadowToast.reset();
        main.onPause();
        main.onResume();
        assertEquals("成功打开宝箱，获得" + chest.coins + "金币", ShadowToast.getTextOfLatestToast());
    }

    private static int welfareCoins(MainActivity main) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("金币：(\\d+)").matcher(texts(main.findViewById(R.id.fragment_container)));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    /** The benefit tab's bubble: the server's today's sign-in reward while today is not signed, gone once the tab is tapped. */
    @Test
    public void benefitBubbleShowsTodaysSignInRewardUntilTheTabIsTapped() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        Intent[] next = new Intent[1];
        MainLooper.runUntil(() -> { // the hand-over, and the app info (with the bubble) the main screen reads at its start
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (next[0] == null) next[0] = Shadows.shadowOf(splash).getNextStartedActivity();
            return next[0] != null && AppConfigManager.getInstance().getBenefitBubble() != null;
        });
        // not shown today yet (main screens of earlier tests, still subscribed to the login events, may have marked it)
        DefaultKV.getInstance(com.evveza.adreader.activity.EvveZaApplication.getContext()).putValue("key_welfare_sign_tip", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        TextView tip = main.findViewById(R.id.main_tab3_tip);
        // shown once today (a sign-in the start-up sign popup makes meanwhile hides it again)
        assertEquals("签到领10金币", tip.getText().toString());
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                DefaultKV.getInstance(com.evveza.adreader.activity.EvveZaApplication.getContext()).getValue("key_welfare_sign_tip", ""));
        click(main, R.id.main_tab_2);
        assertEquals(View.GONE, tip.getVisibility());
    }

    /**
     * Back from the reader on the welfare tab (no seven-day sign asked there), the screen asks the launcher (one that can pin)
     * to add the widget; the added widget claims its award, which the welfare tab shows, and the next start's app info stops the offer.
     */
    @Test
    public void leavingTheReaderOffersTheWidgetWhoseAwardStopsTheOffer() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        Shadows.shadowOf(widgets).setRequestPinAppWidgetSupported(true);
        MainActivity main = startMain(launcher());
        dismissAll(main);
        testing.StandIn.earnReadingCoins("5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5"); // the day's timer rounds: the floating coin offers its video
        click(main, R.id.main_tab_2);
        started(main);
        EventBus.getDefault().post(new OpenReadEvent(110000, "welfare", 0)); // a book opened from the welfare page
        run(500);
        Intent read = startedOf(main, ReadActivity.class);
        org.robolectric.android.controller.ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class, read).setup();
        ReadConfig page = ((PageView) reader.get().findViewById(R.id.read_view)).getController();
        MainLooper.runUntil(() -> page.getCurrentPage() != null && page.getCurrentPage().pageType == PageInfo.TEXT);
        int before = welfareCoins(main);
        com.evveza.adreader.ui.read.readPage.AdFloatCoinView coin = reader.get().findViewById(R.id.ad_float_coin_view);
        MainLooper.runUntil(() -> coin.isShown() && coin.getText().toString().equals("看视频领20金币"));
        coin.performClick();
        MainLooper.runUntil(() -> welfareCoins(main) == before + 20); // a reading reward shows on the welfare tab
        reader.get().finish();
        main.onPause();
        reader.pause().stop().destroy();
        main.onResume();
        run(2000);
        assertEquals(1, widgets.getAppWidgetIds(new ComponentName(app, AppWidget.class)).length);
        assertEquals("桌面组件添加成功，获得20金币", ShadowToast.getTextOfLatestToast());
        MainLooper.runUntil(() -> welfareCoins(main) == before + 40); // the welfare tab shows the award too
        startMain(launcher());
        assertEquals(2, AppConfigManager.getInstance().getDesktopWidgets().get(0).status);
    }

    /** Job 7: a coin event reloads the welfare page from the server; night mode shows the mask. */
    @Test
    public void coinEventReloadsTheWelfarePageAndNightModeShowsTheMask() {
        MainActivity main = startMain(launcher());
        click(main, R.id.main_tab_2);
        run(1000);
        int before = welfareCoins(main);
        main.showOpenTreasureBoxView(false);
        run(1000);
        assertEquals(before, welfareCoins(main));
        EventBus.getDefault().post(new BusBooleanEvent(100, true));
        run(1000);
        assertEquals(before + AppConfigManager.getInstance().getChestTask().directGetCoins, welfareCoins(main));
        ReadSettingManager.getInstance().getReadSettingInfo().setNight(true);
        EventBus.getDefault().post(new JSMessageEvent(JSMessageEvent.JSEvent.UPDATE_NIGHT_MODE));
        run(300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_mask).getVisibility());
        ReadSettingManager.getInstance().getReadSettingInfo().setNight(false);
        EventBus.getDefault().post(new JSMessageEvent(JSMessageEvent.JSEvent.UPDATE_NIGHT_MODE));
        run(300);
        assertEquals(View.GONE, main.findViewById(R.id.main_mask).getVisibility());
    }
}
