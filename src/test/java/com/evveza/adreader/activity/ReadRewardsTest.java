package com.evveza.adreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import android.app.Dialog;
import android.content.ComponentName;
import android.view.ViewGroup;
import android.widget.TextView;
import android.speech.tts.TextToSpeech;

import androidx.fragment.app.Fragment;

import com.evveza.adreader.R;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.download.book.DLBookService;
import com.evveza.adreader.ui.main.welfare.BookWelfareDialog;
import com.evveza.adreader.ui.read.CoinExcDialog;
import com.evveza.adreader.view.dlg.RewardDownloadBookDlg;
import com.evveza.adreader.ui.read.IgnoreAdDialogFragment;

import android.view.View;
import androidx.fragment.app.DialogFragment;
import com.evveza.adreader.ui.read.CountdownLayerDialog;
import com.evveza.adreader.ui.read.readPage.AdFloatCoinView;
import app.award.config.AwardDateStore;
import app.award.config.ReadAwardConfig;
import app.base.service.ServiceLocator;
import com.evveza.common.util.Util;
import lib.app.common.sign.SignInfoStore;

import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import org.greenrobot.eventbus.EventBus;

import app.bi.AppPrefs;
import com.evveza.common.database.DefaultKV;
import app.core.ad.biz.event.IgnoreAdEvent;
import app.reader.main.data.event.CoinExchangeResultEvent;
import app.reader.session.ReadTimer;
import app.sdk.ad.store.AdEndTimeStore;
import app.core.config.AppConfig;
import app.dialog.ListenBookPermissionDialog;
import app.core.main.data.shelf.BookShelfRepository;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.ui.read.readPage.paging.PageView;
import app.reader.session.PageInfo;
import app.reader.session.ReadConfig;
import stubserver.StubServer;
import testing.MainLooper;
import testing.StandIn;

/** The reading screen's listen, ad-free, download, read-time and sign-in jobs, opened as the shelf opens a book. */
@RunWith(RobolectricTestRunner.class)
public class ReadRewardsTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StandIn.startApp();
    }

    @After
    public void tearDown() {
        StandIn.stop(server);
    }

    private static ReadActivity open(int bookId) {
        return open(bookId, 0);
    }

    private static ReadActivity open(int bookId, int feeState) {
        BookShelfItem book = new BookShelfItem(bookId, BookShelfItem.TYPE_NET);
        book.setBookName("book " + bookId);
        book.setChapterIndex(bookId + 1);
        book.setFeeState(feeState);
        book.setChapterCount(3);
        BookShelfRepository.getInstance().saveItem(book);
        BookShelfRepository.getInstance().refreshData();
        return openShelved(bookId);
    }

    /** The reading screen as the shelf opens a book on it. */
    private static ReadActivity openShelved(int bookId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class)
                .putExtra("keyBookId", "" + bookId).putExtra("keyIsTmpBookTrace", "shelf");
        ReadActivity a = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return a;
    }

    /** Listen: without VIP the permission dialog shows; its reward video (slot 22) opens listening time, then listen plays. */
    @Test
    public void listenWithoutVipAsksThenRewardVideoOpensListening() {
        AppConfig.INSTANCE.setPrivacyAgreed(true);
        ReadActivity a = open(110000);
        MainLooper.runUntil(() -> ReflectionHelpers.getField(a, "ttsBtnConfig") != null);
        a.findViewById(R.id.listen_book_iv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ListenBookPermissionDialog);
        assertFalse(AppPrefs.isVipActive());

        dialog.findViewById(R.id.tv_reward_video).performClick();
        MainLooper.runUntil(() -> AppPrefs.getTtsRewardExpireTime() > System.currentTimeMillis());
        assertTrue(AppPrefs.getTtsRewardExpireTime() > System.currentTimeMillis() + 19 * 60_000L);

        a.findViewById(R.id.listen_book_iv).performClick();
        MainLooper.runUntil(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        Intent speech = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(SpeechActivity2.class.getName(), speech.getComponent().getClassName());
        assertEquals(110001, speech.getIntExtra("chapterId", 0));
        SpeechActivity2 page = Robolectric.buildActivity(SpeechActivity2.class, speech).setup().get();
        TextToSpeech engine = ReflectionHelpers.getField(page, "tts");
        Shadows.shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the device engine is ready
        MainLooper.runUntil(() -> Shadows.shadowOf(engine).getLastSpokenText() != null);
        assertFalse(Shadows.shadowOf(engine).getLastSpokenText().isEmpty());
    }

    /** Listen by coins: the dialog's coin option opens the exchange page (type 4); its exchange takes the coins and opens listening. */
    @Test
    public void listenByCoinsTakesTheCoinsAndOpensListening() {
        AppConfig.INSTANCE.setPrivacyAgreed(true);
        StandIn.earnReadingCoins("20,20,20,20,20"); // 100 coins earned by reading: five timer records of 20
        ReadActivity a = open(110000);
        MainLooper.runUntil(() -> ReflectionHelpers.getField(a, "ttsBtnConfig") != null);
        a.findViewById(R.id.listen_book_iv).performClick();
        TextView coins = ShadowDialog.getLatestDialog().findViewById(R.id.tv_coin_exc);
        assertEquals("100金币兑换30分钟听书", coins.getText().toString());
        coins.performClick();
        ShadowLooper.idleMainLooper();
        CoinExcDialog page = (CoinExcDialog) a.getSupportFragmentManager().findFragmentByTag("dlg_coin_exc");
        assertEquals(4, page.getExchangeType());

        CoinExcDialog.PageBridge bridge = (CoinExcDialog.PageBridge) Shadows.shadowOf((android.webkit.WebView)
                ((ViewGroup) page.getView()).getChildAt(0)).getJavascriptInterface("YYJsBridge");
        bridge.exchange("4", 100, 30); // the page's button
        MainLooper.runUntil(() -> AppPrefs.getTtsRewardExpireTime() > System.currentTimeMillis() + 29 * 60_000L);
        MainLooper.runUntil(() -> a.getSupportFragmentManager().findFragmentByTag("dlg_coin_exc") == null);
        assertEquals(0, serverCoins(a));

        a.findViewById(R.id.listen_book_iv).performClick();
        MainLooper.runUntil(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(SpeechActivity2.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Remove ads: the ad's remove button opens the sheet; its reward video (slot 14) gives ad-free time, then ads close at once. */
    @Test
    public void removeAdsByVideoGivesAdFreeTimeAndLaterAdsCloseDirectly() {
        AppConfig.INSTANCE.setPrivacyAgreed(true);
        AdEndTimeStore.setEndTime(0);
        ReadActivity a = open(110000);
        EventBus.getDefault().post(new IgnoreAdEvent(15));
        ShadowLooper.idleMainLooper();
        Fragment sheet = a.getSupportFragmentManager().findFragmentByTag("goldignoread");
        assertTrue(sheet instanceof IgnoreAdDialogFragment);

        sheet.getView().findViewById(android.R.id.button1).performClick();
        MainLooper.runUntil(AdEndTimeStore::isAdFree);
        assertTrue(AdEndTimeStore.getEndTime() > System.currentTimeMillis() + 29 * 60_000L);
        ShadowLooper.idleMainLooper();

        EventBus.getDefault().post(new IgnoreAdEvent(15));
        ShadowLooper.idleMainLooper();
        assertEquals(null, a.getSupportFragmentManager().findFragmentByTag("goldignoread"));
    }

    /** Remove ads by coins: the sheet's coin button opens the exchange page; the page's result closes it. */
    @Test
    public void removeAdsByCoinsOpensTheExchangePageWhichClosesOnItsResult() {
        AppConfig.INSTANCE.setPrivacyAgreed(true);
        AdEndTimeStore.setEndTime(0);
        ReadActivity a = open(110000);
        EventBus.getDefault().post(new IgnoreAdEvent(15));
        ShadowLooper.idleMainLooper();
        a.getSupportFragmentManager().findFragmentByTag("goldignoread").getView()
                .findViewById(android.R.id.button2).performClick();
        ShadowLooper.idleMainLooper();
        CoinExcDialog page = (CoinExcDialog) a.getSupportFragmentManager().findFragmentByTag("dlg_coin_exc");
        assertTrue(page.getPageUrl().endsWith("?type=2&from=2"));

        EventBus.getDefault().post(new CoinExchangeResultEvent(2, 3));
        ShadowLooper.idleMainLooper();
        assertEquals(null, a.getSupportFragmentManager().findFragmentByTag("dlg_coin_exc"));
    }

    /** The device's DLBookService as the reading screen binds it. */
    private static DLBookService.DownloadBinder bindDownloadService() {
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), DLBookService.class);
        DLBookService.DownloadBinder binder = (DLBookService.DownloadBinder)
                Robolectric.buildService(DLBookService.class, bind).create().get().onBind(bind);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DLBookService.class), binder);
        return binder;
    }

    /** A paid book's 下载 opens the VIP page; a free book's sheet VIP option does too: nothing is paid, nothing downloads. */
    @Test
    public void downloadVipOptionOpensTheVipPageAndStaysUnpaid() {
        DLBookService.DownloadBinder binder = bindDownloadService();
        ReadActivity paid = open(110000, 2);
        paid.findViewById(R.id.download_all_book).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, paid.getSupportFragmentManager().findFragmentByTag(RewardDownloadBookDlg.TAG));
        assertEquals(WebViewActivity.class.getName(), Shadows.shadowOf(paid).getNextStartedActivity().getComponent().getClassName());

        ReadActivity a = open(120000, 1);
        a.findViewById(R.id.download_all_book).performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup offer = (ViewGroup) a.getSupportFragmentManager().findFragmentByTag(RewardDownloadBookDlg.TAG).getView();
        offer.getChildAt(offer.getChildCount() - 1).performClick(); // 开通会员免费下载
        ShadowLooper.idleMainLooper();
        Intent vip = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), vip.getComponent().getClassName());
        assertFalse(AppPrefs.isVipActive());
        assertEquals(DLBookService.STATUS_NONE, binder.getTaskStatus(110000));
        assertEquals(DLBookService.STATUS_NONE, binder.getTaskStatus(120000));
    }

    /** The free book 120000, put on the shelf by the server, open in the reader with its whole-book download offer. */
    private static ReadActivity openDownloadOffer() {
        AppConfig.INSTANCE.setPrivacyAgreed(true);
        int[] shelved = {-1};
        ShelfApi.instance().getBookDetailAddToBookShelf(RuntimeEnvironment.getApplication(), "120000", "120001",
                (code, info) -> shelved[0] = code);
        MainLooper.runUntil(() -> shelved[0] >= 0);
        ReadActivity a = openShelved(120000);
        a.findViewById(R.id.download_all_book).performClick();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Whole-book download of a free book the server put on the shelf: the offer sheet's reward video (slot 48)
     * runs DLBookService, and the downloaded chapters then open with the server stopped.
     */
    @Test
    public void downloadFreeBookByRewardVideoThenReadsItOffline() {
        DLBookService.DownloadBinder binder = bindDownloadService();
        ReadActivity a = openDownloadOffer();
        RewardDownloadBookDlg offer = (RewardDownloadBookDlg) a.getSupportFragmentManager()
                .findFragmentByTag(RewardDownloadBookDlg.TAG);
        ((ViewGroup) offer.getView()).getChildAt(1).performClick(); // 看视频免费下载
        MainLooper.runUntil(() -> binder.getTaskStatus(120000) == DLBookService.STATUS_DONE);
        assertEquals(5, binder.getMaxChapter(120000));

        server.stop();
        BookShelfItem book = BookShelfRepository.getInstance().findBook(120000);
        book.setChapterIndex(120005);
        BookShelfRepository.getInstance().saveItem(book);
        ReadConfig rc = ((PageView) openShelved(120000).findViewById(R.id.read_view)).getController();
        MainLooper.runUntil(() -> rc.getCurrentPage() != null && rc.getCurrentPage().pageType == PageInfo.TEXT);
        assertEquals(120005, rc.getCurrentChapterId());
        server = StubServer.start(0); // for tearDown
    }

    /** Reads on (a touch every 30 s), the main looper's clock one second at a time, until stop holds or seconds passed. */
    private static void read(ReadActivity a, int seconds, BooleanSupplier stop) {
        for (int second = 0; second < seconds && !stop.getAsBoolean(); second++) {
            if (second % 30 == 0) ReadActivity.onPageTouched(a);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            MainLooper.runUntil(() -> true);
        }
    }

    private static Fragment fragment(ReadActivity a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The exchange page the open exchange dialog shows, as the stand-in serves it: its button's call on the dialog's bridge. */
    private void tapExchangePage(ReadActivity a) throws Exception {
        CoinExcDialog page = (CoinExcDialog) fragment(a, "dlg_coin_exc");
        URL url = new URL(server.baseUrl() + new URL(page.getPageUrl()).getFile());
        String html;
        try (java.io.InputStream in = url.openStream()) {
            html = new String(in.readAllBytes(), "UTF-8");
        }
        Matcher button = Pattern.compile("YYJsBridge\\.exchange\\('(\\d+)', (\\d+), (\\d+)\\)").matcher(html);
        assertTrue(html, button.find());
        CoinExcDialog.PageBridge bridge = (CoinExcDialog.PageBridge) Shadows.shadowOf((android.webkit.WebView)
                ((ViewGroup) page.getView()).getChildAt(0)).getJavascriptInterface("YYJsBridge");
        bridge.exchange(button.group(1), Integer.parseInt(button.group(2)), Integer.parseInt(button.group(3)));
    }

    private static String latestToast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** After two minutes of reading with 100 coins, the read config's ad-free offer shows; its exchange takes the coins for 30 ad-free minutes. */
    @Test
    public void freeAdSheetAfterReadingTradesCoinsForAdFreeTime() {
        AppConfig.INSTANCE.setPrivacyAgreed(true);
        AdEndTimeStore.setEndTime(0);
        StandIn.loginByPhone(); // exchanging needs an account
        StandIn.earnReadingCoins("20,20,20,20,20");
        ReadActivity a = open(110000);
        read(a, 200, () -> fragment(a, "fragment_read_gold_free_ad_tag") != null);
        MainLooper.runUntil(() -> fragment(a, "fragment_read_gold_free_ad_tag") != null);
        View sheet = fragment(a, "fragment_read_gold_free_ad_tag").getView();
        assertTrue(StandIn.findText(sheet, "100金币兑换30分钟免广告") != null);
        assertFalse(AdEndTimeStore.isAdFree());

        sheet.findViewById(android.R.id.button1).performClick();
        MainLooper.runUntil(AdEndTimeStore::isAdFree);
        assertTrue(AdEndTimeStore.getEndTime() > System.currentTimeMillis() + 29 * 60_000L);
    }

    /** The download sheet's coin choice opens the exchange page (type 5): with too few coins it is refused; with enough the book downloads. */
    @Test
    public void downloadByCoinsIsRefusedWithTooFewCoinsThenDownloadsTheBook() throws Exception {
        DLBookService.DownloadBinder binder = bindDownloadService();
        ReadActivity a = openDownloadOffer();
        StandIn.findText(fragment(a, RewardDownloadBookDlg.TAG).getView(), "金币兑换").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(5, ((CoinExcDialog) fragment(a, "dlg_coin_exc")).getExchangeType());

        tapExchangePage(a); // no coins yet
        MainLooper.runUntil(() -> latestToast().equals("兑换失败"));
        assertEquals(DLBookService.STATUS_NONE, binder.getTaskStatus(120000));

        StandIn.earnReadingCoins("20,20,20,20,20,20");
        tapExchangePage(a);
        MainLooper.runUntil(() -> binder.getTaskStatus(120000) == DLBookService.STATUS_DONE);
        assertEquals(null, fragment(a, "dlg_coin_exc"));
        assertEquals(0, serverCoins(a));
    }

    /** In the first days, a minute of reading shows the read config's sign-in sheet; its button signs the day with the server. */
    @Test
    public void signSheetAfterAMinuteOfReadingSignsTheDay() {
        ReadActivity a = open(110000);
        read(a, 90, () -> fragment(a, "read_sign_tag") != null);
        MainLooper.runUntil(() -> fragment(a, "read_sign_tag") != null);
        View sheet = fragment(a, "read_sign_tag").getView();
        assertTrue(StandIn.findText(sheet, "今日签到领10金币") != null);
        sheet.findViewById(android.R.id.button1).performClick();
        MainLooper.runUntil(() -> latestToast().equals("签到成功"));
        assertEquals(Util.Time.millis2String(System.currentTimeMillis(), "yyyy-MM-dd"), SignInfoStore.get(AppPrefs.getUserId()).signDate);
    }

    /** Five minutes of reading show the countdown award, one layer while it stays open; its button claims it, once for the day. */
    @Test
    public void countdownAwardAfterFiveMinutesOfReadingIsClaimedOnce() {
        ReadActivity a = open(110000);
        String tag = CountdownLayerDialog.class.getName();
        read(a, 330, () -> fragment(a, tag) != null);
        MainLooper.runUntil(() -> fragment(a, tag) != null);
        assertTrue(ReadAwardConfig.isEnabled());
        DialogFragment layer = (DialogFragment) fragment(a, tag);
        assertTrue(StandIn.findText(layer.getView(), "已阅读5分钟，奖励待领取") != null);
        read(a, 60, () -> false); // a minute of ticks with the layer open: still the one layer
        assertEquals(1, a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CountdownLayerDialog).count());
        layer.getView().findViewById(android.R.id.button1).performClick();
        String today = Util.Time.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
        MainLooper.runUntil(() -> today.equals(ServiceLocator.INSTANCE.get(AwardDateStore.class).getLastAwardDate()));
        read(a, 10, () -> false); // the next ticks: not again today
        assertEquals(null, fragment(a, tag));
    }

    /** The read config's floating coin shows on the page; once the day's read-timer rounds are done, its tap plays its video for its coins, and again five page turns after it paid. */
    @Test
    public void floatCoinOffersItsVideoOnceTheDaysReadTimerRoundsAreDone() {
        StandIn.earnReadingCoins("5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5"); // 19 of the day's 20 rounds
        ReadActivity a = open(110000);
        AdFloatCoinView coin = a.findViewById(R.id.ad_float_coin_view);
        MainLooper.runUntil(coin::isShown);
        read(a, 60, () -> coin.getText().toString().equals("看视频领20金币"));
        assertEquals("看视频领20金币", coin.getText().toString());
        PageView page = a.findViewById(R.id.read_view);
        turnPages(page, 1); // a page on and back with the coin showing, then take it
        turnPages(page, -1);

        coin.performClick();
        MainLooper.runUntil(() -> latestToast().equals("+20金币"));
        assertFalse(coin.isShown());

        ShadowToast.reset();
        for (int i = 0; i < 5; i++) { // the config's pageInterval turns after the paid video bring it back
            assertFalse(coin.isShown());
            turnPages(page, 1);
        }
        assertTrue(coin.isShown());
        coin.performClick();
        MainLooper.runUntil(() -> latestToast().equals("+20金币"));
    }

    /** Turns count pages (back for a negative count) as the reader's touch does, each until it shows. */
    private static void turnPages(PageView page, int count) {
        for (int i = 0; i < Math.abs(count); i++) {
            if (count > 0) page.getController().nextPage(); else page.getController().turnPrevPage();
            MainLooper.runUntil(() -> page.getController().getCurrentPage().pageType != PageInfo.LOADING);
        }
    }

    /** The server's coins, as the account page asks them. */
    private static int serverCoins(ReadActivity a) {
        boolean[] account = {false};
        UserApi.instance().getUserAccountInfo(a, (code, data) -> account[0] = true, 0);
        MainLooper.runUntil(() -> account[0]);
        return DefaultKV.getInstance(a).getValue("key_user_coin_num", -1);
    }

    /** Taps the reader's floating coin once it offers its video; the toast is the server's answer: 20 coins paid, or none. */
    private static void tapFloatCoin(ReadActivity a, String toast) {
        AdFloatCoinView coin = a.findViewById(R.id.ad_float_coin_view);
        MainLooper.runUntil(() -> coin.isShown() && coin.getText().toString().equals("看视频领20金币"));
        int before = serverCoins(a);
        coin.performClick();
        MainLooper.runUntil(() -> latestToast().equals(toast));
        assertEquals(before + (toast.startsWith("+") ? 20 : 0), serverCoins(a));
        ShadowToast.reset();
    }

    /**
     * With the day's read-timer rounds done, each reader's floating coin pays its video as the server does: twice a day,
     * then the open reader's coin (its config from before) is refused, and a reader opened after that offers no video.
     */
    @Test
    public void floatCoinVideoIsPaidByTheServerTwiceADayThenRefusedAndNoLongerOffered() {
        StandIn.earnReadingCoins("5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5"); // the day's 20 rounds: 100 coins
        tapFloatCoin(open(110000), "+20金币");
        ReadActivity a = open(110000);
        tapFloatCoin(a, "+20金币");
        turnPages(a.findViewById(R.id.read_view), 5); // its coin back, with the config this reader opened with
        tapFloatCoin(a, "今日浮标金币已领完");

        ReadActivity next = open(110000); // pulls its read config again
        MainLooper.runUntil(() -> ReflectionHelpers.getField(next, "ttsBtnConfig") != null);
        read(next, 5, () -> false);
        assertFalse(next.findViewById(R.id.ad_float_coin_view).isShown());
    }

    /** Read time: ReadTimer's ticks count the session; at the first tier's 5 minutes the daily tier is claimed and paid. */
    @Test
    public void readingFiveMinutesClaimsTheFirstDailyTier() {
        ReadActivity a = open(110000);
        MainLooper.runUntil(() -> a.readAgeBean != null);
        ReadTimer timer = ReflectionHelpers.getField(a, "readTaskHelper");
        read(a, 310, () -> a.readAgeBean.getList().get(0).getStatus() == 2);
        MainLooper.runUntil(() -> a.readAgeBean.getList().get(0).getStatus() == 2);
        assertEquals(1, (int) ReflectionHelpers.getField(a, "currentTaskIndex"));
        assertTrue("the timer paid coins on the way", timer.rewarded);
        MainLooper.runUntil(() -> ShadowToast.getLatestToast() != null
                && ((TextView) ShadowToast.getLatestToast().getView()).getText().toString().startsWith("+10金币"));
        assertEquals("+10金币\n继续阅读15分钟可再领20金币",
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    /** Sign-in: the sign icon asks the seven-day config; the sheet shows today's state and leads to the welfare page. */
    @Test
    public void signIconShowsTheSevenDaySheetLeadingToTheWelfarePage() {
        ReadActivity a = open(110000);
        a.findViewById(R.id.image_sign).performClick();
        MainLooper.runUntil(() -> a.getSupportFragmentManager()
                .findFragmentByTag(BookWelfareDialog.class.getName()) != null);
        ShadowLooper.idleMainLooper();
        ViewGroup sheet = (ViewGroup) a.getSupportFragmentManager()
                .findFragmentByTag(BookWelfareDialog.class.getName()).getView();
        TextView go = (TextView) sheet.getChildAt(2);
        assertEquals("去签到", go.getText().toString());
        assertEquals(7, ((ViewGroup) sheet.getChildAt(1)).getChildCount());

        go.performClick();
        Intent page = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url_data").contains("/benefit"));
    }
}
