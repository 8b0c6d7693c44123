/*
 * Runs whole user flows that reach the book detail and nearby screens, starting from the store's
 * detail intent, the reader, the splash that hands over to the main screen, the shelf tab and the
 * reader menu. Each test starts a StubServer through StandIn.startAgreedApp and stops it
 * afterwards, with every shown dialog dismissed first. Progress is waited on with await, with
 * awaitAnswers, which also checks the OkHttp client inside ApiEngine for open calls, and with
 * awaitStarted, which drains an activity's started intents. Launched screens are built from the
 * caught intents, so each step runs on exactly what the previous screen sent. Popups are dismissed
 * one by one until the wanted one shows, because the app shows them one at a time.
 */
package com.evveza.adreader.ui.bookdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.SplashActivity;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.clearcache.ClearCacheActivity;
import com.evveza.adreader.ui.dialogFragment.PullActDialog;
import com.evveza.adreader.ui.dialogFragment.PushGuideDialog;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.read.readPage.paging.PageView;
import com.evveza.adreader.ui.user.account.LoginActivity;
import com.evveza.adreader.view.ToolBar;
import com.evveza.adreader.view.dlg.UnlockAutoPageDlg;
import com.evveza.common.database.DefaultKV;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.bi.AppPrefs;
import app.config2.AppInfo;
import app.core.main.data.shelf.BookShelfRepository;
import app.main.reader.data.setting.ReadSettingManager;
import app.main.service.UserManager;
import app.reader.session.PageInfo;
import app.reader.session.ReadConfig;
import core.app.reader.service.event.OpenReadEvent;
import stubserver.StubServer;
import testing.StandIn;

/**
 * The detail-area jobs run from the screens that open them (store form, reader, main screen reached through the
 * splash, shelf tab, reader menu), and the splash's deep links reaching their target, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailFlowTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StandIn.startAgreedApp();
    }

    @After
    public void tearDown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss(); // the one-at-a-time dialog queue outlives the test
        StandIn.stop(server);
    }

    /**
     * The same poll as elsewhere but with up to 500 rounds of 100 ms looper time plus 20 ms sleep,
     * for flows that chain several requests.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Until every request the app has sent is answered and the answers are handled (an answer is posted to the main looper before its call ends). */
    private static void awaitAnswers() throws InterruptedException {
        // ApiEngine's private static client is read by reflection to reach its OkHttp dispatcher;
        // the wait ends only when no call is running or queued and the main looper is idle, so
        // answers already posted have also been handled. A reflection failure becomes an
        // AssertionError, so the test fails at once instead of polling.
        await(() -> {
            try {
                Field client = ApiEngine.class.getDeclaredField("client");
                client.setAccessible(true);
                okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
                return calls.runningCallsCount() + calls.queuedCallsCount() == 0 && ShadowLooper.shadowMainLooper().isIdle();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The next screen of that class the activity starts (the main screen's first-run reader is skipped). */
    private static Intent awaitStarted(Activity from, String className) throws InterruptedException {
        // The one-element array lets the lambda hand back its find. Each round drains every
        // started intent and keeps the last one whose component matches, so screens of other
        // classes started along the way are dropped.
        Intent[] next = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && className.equals(i.getComponent().getClassName())) next[0] = i;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** The splash started with that intent logs in and hands over; the main screen opens with its bundle. */
    private static MainActivity openMain(Intent toSplash) throws InterruptedException {
        // Splash first; its intent to MainActivity is caught, pending answers are awaited, and
        // only then is the main screen built from that intent and its looper idled.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        Intent toMain = awaitStarted(splash, MainActivity.class.getName());
        awaitAnswers(); // the start's answers (app info, pull activity) come in the splash's time on a device; the ad stand-in closes it at once
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static Intent link(String uri) {
        // Wraps the URI in an ACTION_VIEW intent with the extra "t" set to "1", the form the
        // deep-link tests hand to the splash.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).putExtra("t", "1");
    }

    /** The store's detail intent, then "开始阅读": the book goes onto the shelf as a temporary one and the reader opens on it. */
    private static ReadActivity readFromStoreDetail(int bookId, String title) throws InterruptedException {
        Activity store = Robolectric.buildActivity(Activity.class).setup().get();
        // Built by hand instead of through startBookDetail: the id and an AppInfo-encoded trace
        // travel as a query-style string under KEY_BOOK_INFO.
        Intent fromStore = new Intent().setClassName(store, BookDetailActivity.class.getName()) // the store's form
                .putExtra("KEY_BOOK_INFO", "book_id=" + bookId + "&trace=" + AppInfo.encode("30-1-2"));
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, fromStore).setup().get();
        TextView name = detail.findViewById(R.id.tv_book_name);
        await(() -> title.equals(name.getText().toString()));
        bottomButton(detail, 2).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(BookShelfRepository.getInstance().isInShelf(bookId));
        Intent read = shadowOf(detail).getNextStartedActivity();
        // Reading from a book not yet shelved shelves it as temporary, so the flag is "true" here.
        assertEquals("true", read.getStringExtra("keyIsTmpBook"));
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, read).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(reader.isFinishing());
        // Checks the reader opened on this very book through its shelf item, not only that it did
        // not finish.
        assertEquals(bookId, ReadActivity.getBookShelfItem(reader).getBookId());
        return reader;
    }

    @Test
    public void storeDetailReadShelvesAndOpensTheReaderWhichReopensTheDetail() throws InterruptedException {
        // Removing the book first makes the shelving done by the read tap observable.
        BookShelfRepository.getInstance().deleteBook(110000, false);
        ReadActivity reader = readFromStoreDetail(110000, "雾港灯塔");

        // the reader's "详情" reopens the detail for a result; "加入书架" there, and back tells the reader
        reader.openBookDetail(110000);
        // The reader starts the detail for a result, so the intent comes from the for-result
        // record; it still marks the book as temporary.
        Intent again = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals("true", again.getStringExtra(BookDetailActivity.KEY_IS_TMP_BOOK));
        BookDetailActivity second = Robolectric.buildActivity(BookDetailActivity.class, again).setup().get();
        TextView name2 = second.findViewById(R.id.tv_book_name);
        await(() -> "雾港灯塔".equals(name2.getText().toString()));
        bottomButton(second, 0).performClick();
        ShadowLooper.idleMainLooper();
        second.onBackPressed();
        // After "加入书架" the result switches the temporary flag to "false", which the reader
        // receives.
        assertEquals(BookDetailActivity.REQUEST_CODE_BOOK, shadowOf(second).getResultCode());
        assertEquals("false", shadowOf(second).getResultIntent().getStringExtra(BookDetailActivity.KEY_IS_TMP_BOOK));
    }

    private static View bottomButton(BookDetailActivity detail, int index) {
        return ((ViewGroup) detail.getSupportFragmentManager().findFragmentById(R.id.fragment_book_detail_bottom)
                .requireView()).getChildAt(index);
    }

    @Test
    public void loginFromThePersonalPageLogsInAndThePageRefreshes() throws InterruptedException {
        MainActivity main = openMain(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        main.findViewById(R.id.main_tab_4).performClick();
        await(() -> main.findViewById(R.id.person_goto_login_tv) != null
                && main.findViewById(R.id.person_goto_login_tv).getVisibility() == View.VISIBLE);
        View gotoLogin = main.findViewById(R.id.person_goto_login_tv);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        gotoLogin.performClick(); // the tourist's "去登录": the personal page asks the main screen for the login
        Intent opened = awaitStarted(main, LoginActivity.class.getName());
        // The personal page's login request carries the trace "2-1-19".
        assertEquals("2-1-19", opened.getStringExtra("login_trace"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800001234");
        login.findViewById(R.id.tv_get_code).performClick();
        ((EditText) login.findViewById(R.id.et_code)).setText("1234");
        ((CheckBox) login.findViewById(R.id.cb_check)).setChecked(true);
        // A second of looper time lets work posted by the code request run before the form is
        // submitted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        login.findViewById(R.id.tv_ok).performClick();
        // Login success is judged by UserManager holding a user with the typed number; then the
        // login screen must finish and the personal page's login link disappear.
        await(() -> UserManager.INSTANCE.getUser() != null && "13800001234".equals(UserManager.INSTANCE.getUser().mobile));
        await(login::isFinishing);
        await(() -> gotoLogin.getVisibility() == View.GONE); // the main screen reloaded the personal page
    }

    @Test
    public void clearCacheShortcutOpensTheCacheScreenFromMainAndClears() throws Exception {
        // The launcher shortcut is recognised by the extra "shortcut_bundle_type" equal to 1,
        // which makes the main screen open ClearCacheActivity.
        Intent shortcut = new Intent(Intent.ACTION_MAIN).putExtra("shortcut_bundle_type", 1); // the launcher shortcut
        MainActivity main = openMain(shortcut);
        Intent opened = awaitStarted(main, ClearCacheActivity.class.getName());
        ClearCacheActivity clean = Robolectric.buildActivity(ClearCacheActivity.class, opened).setup().get();
        File cached = new File(clean.getCacheDir(), "pages/page1.bin");
        // The non-short-circuit | makes both calls run; the assert holds if either the folder or
        // the file was created.
        assertTrue(cached.getParentFile().mkdirs() | cached.createNewFile());
        clean.findViewById(R.id.clear_cache_tv).performClick();
        // Clearing runs off the tap, so the test polls until the file under the cache dir is gone.
        await(() -> !cached.exists());
    }

    @Test
    public void deepLinkWebPageOpensTheWebScreen() throws InterruptedException {
        MainActivity main = openMain(link("evveza://app/web?url=https%3A%2F%2Fh5.reader.example%2Fact.html"));
        Intent web = awaitStarted(main, "com.evveza.adreader.activity.WebViewActivity");
        // The percent-encoded url parameter arrives decoded in the web screen's url_data extra.
        assertEquals("https://h5.reader.example/act.html", web.getStringExtra("url_data"));
    }

    @Test
    public void deepLinkStoreSelectsTheStoreTab() throws InterruptedException {
        MainActivity main = openMain(link("evveza://app/bookStore/recommend"));
        // A bookStore link must check the store tab (main_tab_1) and uncheck the first tab.
        assertTrue(((ToolBar) main.findViewById(R.id.main_tab_1)).isChecked());
        assertFalse(((ToolBar) main.findViewById(R.id.main_tab_0)).isChecked());
    }

    @Test
    public void deepLinkReadOpensTheLinkedBookInTheReader() throws InterruptedException {
        // The book info is Base64, URL-safe without line breaks, of fields joined by "<;>", the
        // second of which is book 120000.
        String bookInfo = Base64.encodeToString("x<;>120000<;>120003<;>1".getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP);
        MainActivity main = openMain(link("evveza://app/read?bookInfo=" + bookInfo));
        Intent[] read = new Intent[1];
        await(() -> {
            // keyBookId is compared through String.valueOf so the match holds whether the extra is
            // stored as a number or a string.
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && ReadActivity.class.getName().equals(i.getComponent().getClassName())
                        && "120000".equals(String.valueOf(i.getExtras().get("keyBookId")))) read[0] = i;
            }
            return read[0] != null;
        });
        assertTrue(BookShelfRepository.getInstance().isInShelf(120000));
    }

    @Test
    public void readerMenuAutoPageOffersTheUnlockDialogWhoseVipButtonOpensTheRecharge() throws InterruptedException {
        ReadActivity reader = readFromStoreDetail(120000, "星河邮差");
        // The tap is made only after the read config and its auto-paging exchange entry are
        // loaded, so the dialog has its data to show.
        await(() -> ReadSettingManager.getInstance().getConfig() != null
                && ReadSettingManager.getInstance().getConfig().getExchangeAutoPaging() != null);
        reader.findViewById(R.id.tv_auto_page).performClick();
        ShadowLooper.idleMainLooper();
        UnlockAutoPageDlg dlg = (UnlockAutoPageDlg) reader.getSupportFragmentManager().findFragmentByTag("UnlockAutoPageDlg");
        assertNotNull(dlg);
        // The exchange text is checked as the dialog shows it; the VIP button must then open the
        // web page with action_data "pay" and leave VIP off.
        assertEquals("300金币兑换自动翻页", ((TextView) dlg.requireView().findViewById(R.id.tv_exc_auto_page)).getText().toString());
        dlg.requireView().findViewById(R.id.open_vip_bg).performClick();
        Intent vip = awaitStarted(reader, "com.evveza.adreader.activity.WebViewActivity");
        assertEquals("pay", vip.getStringExtra("action_data"));
        assertFalse(AppPrefs.isVipActive());
    }

    /** The first start's main screen shows the stand-in's pull-back prize once; the reader, opened twice, shows none, nor page ads in the prize's hours. */
    @Test
    public void firstStartShowsThePullBackPrizeOnceAndTheReaderNone() throws InterruptedException {
        MainActivity main = openMain(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The prize dialog is reached by dismissing every popup queued ahead of it.
        PullActDialog dlg = (PullActDialog) awaitPopup(main, PullActDialog.class.getName());
        ShadowLooper.idleMainLooper();
        assertEquals("恭喜获得3小时免广告", ((TextView) dlg.requireView().findViewById(R.id.tv_content)).getText().toString());
        // The prize's ad-free time must be running as soon as it shows, before the claim button is
        // tapped.
        assertTrue(AppPrefs.isBottomAdDisabled()); // the prize's ad-free hours run
        dlg.requireView().findViewById(R.id.tv_btn).performClick(); // 领取并关闭
        // Two opens, so a prize or ad that appears only on a later reader start would still be
        // caught.
        for (int open = 0; open < 2; open++) {
            EventBus.getDefault().post(new OpenReadEvent(110000, "welfare", 0)); // a book opened from the welfare page
            ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, awaitStarted(main, ReadActivity.class.getName())).setup().get();
            assertFalse(prizeAmongPopups(reader));
            ReadConfig page = ((PageView) reader.findViewById(R.id.read_view)).getController();
            // Turning starts only once the chapter ad config is loaded and a text page is current,
            // so the ad rules are in force.
            await(() -> page.getChapterAdsCfg() != null && page.getCurrentPage() != null && page.getCurrentPage().pageType == PageInfo.TEXT);
            // Seven turns with a slot every three pages pass at least two slot positions; none may
            // turn into a SCREEN_AD page, and each turn waits out LOADING first.
            for (int turn = 0; turn < 7; turn++) { // the page ads' config gives a full-page slot every 3 turned pages
                page.nextPage();
                await(() -> page.getCurrentPage().pageType != PageInfo.LOADING);
                assertNotEquals(PageInfo.SCREEN_AD, page.getCurrentPage().pageType);
            }
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertEquals(0, ((ViewGroup) reader.findViewById(R.id.view_banner)).getChildCount()); // nor a banner
            reader.finish();
        }
    }

    @Test
    public void shelfTabOffersThePushGuideWhileNotificationsAreOff() throws InterruptedException {
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        // Resetting the stored date to 0 makes the push guide due; showing it must write a later
        // date back.
        DefaultKV.getInstance(RuntimeEnvironment.getApplication()).putValue("key_push_guide_show_date", 0L);
        MainActivity main = openMain(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        awaitPopup(main, PushGuideDialog.class.getName());
        assertTrue(DefaultKV.getInstance(main).getValue("key_push_guide_show_date", 0L) > 0);
    }

    /** The start's popups show one at a time: each shown before the one with that tag is closed until it shows. */
    private static Fragment awaitPopup(MainActivity main, String tag) throws InterruptedException {
        // Each failing round dismisses every shown dialog, so the queued popups in front of the
        // wanted one close and it gets its turn.
        await(() -> {
            if (find(main.getSupportFragmentManager(), tag) != null) return true;
            for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
            return false;
        });
        return find(main.getSupportFragmentManager(), tag);
    }

    /** The reader's popups closed as they show, one at a time, until none is left: whether the pull-activity prize was among them. */
    private static boolean prizeAmongPopups(ReadActivity reader) throws InterruptedException {
        // Keeps going while the last pass found a dialog still showing; each pass first waits for
        // open requests, so a late pull-activity answer can still add its prize before the test
        // concludes none came.
        for (boolean shown = true; shown; ) {
            awaitAnswers(); // the reader's pull-activity request among them
            if (reader.getSupportFragmentManager().findFragmentByTag(PullActDialog.class.getName()) != null) return true;
            shown = false;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                shown |= d.isShowing();
                d.dismiss();
            }
        }
        return false;
    }

    /**
     * Looks in this manager first, then depth-first through the child managers of added fragments
     * only, returning the first match or null.
     */
    private static Fragment find(FragmentManager fm, String tag) {
        if (fm.findFragmentByTag(tag) != null) return fm.findFragmentByTag(tag);
        for (Fragment f : fm.getFragments()) {
            Fragment found = f.isAdded() ? find(f.getChildFragmentManager(), tag) : null;
            if (found != null) return found;
        }
        return null;
    }
}
