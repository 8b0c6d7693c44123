/*
 * Drives a ReadActivity opened from the shelf under Robolectric, against the StubServer that
 * StandIn.startApp returns, and checks the reading page's banner and full-page ad slot. setUp
 * saves a shelf book, builds the activity and waits until the page controller has its chapter ads
 * config and a text page, so each test starts on text. The helpers turn pages by touching the
 * page's right side and then loop the main looper until the controller leaves its loading page.
 * turnToSlot repeats those turns until the current page is the screen-ad type. Tests then click
 * through the slot's remove-ads, VIP and card flows and read the results from the controller, the
 * views and AdEndTimeStore.
 */
package com.evveza.adreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.adreader.R;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.ui.read.IgnoreAdDialogFragment;
import com.evveza.adreader.ui.read.VipDialogFragment;
import com.evveza.adreader.ui.read.readPage.paging.PageView;
import com.evveza.adreader.ui.read.readPage.paging.ScreenAdView;
import com.evveza.adreader.ui.main.welfare.screent.BookScreenSignView;
import com.evveza.adreader.ui.main.welfare.takeBox.TakeBoxView;
import com.evveza.adreader.view.nightview.NightFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.base.reader.service.stat.ChapterAdsCfg;
import app.bi.AppPrefs;
import app.core.config.AppConfig;
import app.core.main.data.shelf.BookShelfRepository;
import app.reader.session.PageInfo;
import app.reader.session.ReadConfig;
import app.sdk.ad.store.AdEndTimeStore;
import stubserver.StubServer;
import testing.MainLooper;
import testing.StandIn;

/** The reading page's ads as the stand-in's chapter ads config places them: banner, full-page slot and its cards, removing ads. */
@RunWith(RobolectricTestRunner.class)
public class ReadPageAdsTest {
    private static final int BOOK = 120000;
    private StubServer server;
    private ReadActivity read;
    private ReadConfig rc;

    @Before
    public void setUp() {
        server = StandIn.startApp();
        AppConfig.INSTANCE.setPrivacyAgreed(true);
        // The tests treat an end time in the past as the end of ad-free time, so the reader starts
        // with ads.
        AdEndTimeStore.setEndTime(0);
        BookShelfItem book = new BookShelfItem(BOOK, BookShelfItem.TYPE_NET);
        book.setBookName("book");
        // The chapter index is the book id plus one, so reading starts at chapter 120001.
        book.setChapterIndex(BOOK + 1);
        BookShelfRepository.getInstance().saveItem(book);
        BookShelfRepository.getInstance().refreshData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class)
                .putExtra("keyBookId", "" + BOOK).putExtra("keyIsTmpBookTrace", "shelf");
        read = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        rc = ((PageView) read.findViewById(R.id.read_view)).getController();
        // The ads config and the first text page arrive later through the main looper, so all
        // three conditions are awaited. Without this wait, a test reading cfg or the page type
        // could see null or a page that is not text.
        MainLooper.runUntil(() -> rc.getChapterAdsCfg() != null && rc.getCurrentPage() != null
                && rc.getCurrentPage().pageType == PageInfo.TEXT);
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so the next test's setUp starts its own.
        StandIn.stop(server);
    }

    private ViewGroup banner() {
        return read.findViewById(R.id.view_banner);
    }

    private ScreenAdView screen() {
        return read.findViewById(R.id.ad_container);
    }

    /** One forward turn (the page's right third), the next chapter loaded when it goes there. */
    private void turn() {
        View page = read.findViewById(R.id.read_view);
        long t = SystemClock.uptimeMillis();
        // Down and up are 50 ms apart at 90% of the width, which is past two thirds and so inside
        // the right third. A y of 100 only needs to land inside the page.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, page.getWidth() * 0.9f, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, page.getWidth() * 0.9f, 100, 0));
        // Without this wait, a turn into a chapter still being fetched would leave the caller on
        // the LOADING page.
        MainLooper.runUntil(() -> rc.getCurrentPage().pageType != PageInfo.LOADING);
    }

    /** Turns forward until the next full-page slot shows. */
    private void turnToSlot() {
        turn();
        // The first turn sits outside the loop so that a slot already showing is passed. That
        // makes a second call find the following slot, with at most seven turns per call.
        for (int i = 0; i < 6 && rc.getCurrentPage().pageType != PageInfo.SCREEN_AD; i++) turn();
        assertEquals(PageInfo.SCREEN_AD, rc.getCurrentPage().pageType);
        assertTrue(screen().isShown());
    }

    /** Banner and full-page ad show; the cover's reward video (slot 14) gives ad-free time, the ads go and come back after it. */
    @Test
    public void pageAdsShowAndTheCoverVideoRemovesThemForItsTime() {
        // The banner gets its one child asynchronously after setup, so it is waited for before the
        // slot checks.
        MainLooper.runUntil(() -> banner().getChildCount() == 1);
        assertEquals(PageInfo.TEXT, rc.getCurrentPage().pageType);
        turnToSlot();
        assertEquals(ChapterAdsCfg.CARD_AD, screen().getCard());
        assertTrue(StandIn.findText(screen(), "Feed ad 15") != null);
        assertEquals("看视频可免广告阅读", ShadowToast.getTextOfLatestToast()); // the turn's tip on the ad page

        StandIn.findText(screen(), "广告 · 免广告").performClick();
        // button1 is the cover's reward-video choice. The wait below holds until its reward has
        // set ad-free time.
        screen().findViewById(android.R.id.button1).performClick();
        MainLooper.runUntil(AdEndTimeStore::isAdFree);
        // One more idle lets the ad-free change reach the banner and the slot before they are
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(0, banner().getChildCount());
        assertFalse(screen().hasAd());

        AdEndTimeStore.setEndTime(System.currentTimeMillis() - 1); // the ad-free time ended
        // Once the end time is in the past, a single turn is enough for the banner to return.
        turn();
        assertEquals(1, banner().getChildCount());
    }

    /** Chapters within the config's chapterStep show no banner and get no full-page slot. */
    @Test
    public void noPageAdsWithinTheConfigsAdFreeChapters() {
        MainLooper.runUntil(() -> banner().getChildCount() == 1);
        ChapterAdsCfg cfg = rc.getChapterAdsCfg();
        // The controller's own config object is changed, so the new chapterStep takes effect on
        // the turns that follow, with no reload.
        cfg.chapterStep = 5;
        for (int i = 0; i < cfg.pageStep + 1; i++) turn();
        assertEquals(0, banner().getChildCount());
        assertFalse(screen().isShown());
    }

    /** The cover's VIP choice opens the VIP page (the user stays unpaid); its close mark opens the remove-ads sheet, whose close hides that ad. */
    @Test
    public void coverVipOpensTheVipPageAndTheSheetClosesThatAd() {
        turnToSlot();
        StandIn.findText(screen(), "广告 · 免广告").performClick();
        // button2 is the cover's VIP choice, as against button1's video.
        screen().findViewById(android.R.id.button2).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(read.getSupportFragmentManager().findFragmentByTag("vipDialog") instanceof VipDialogFragment);
        assertFalse(AppPrefs.isVipActive());

        StandIn.findText(screen(), "×").performClick();
        ShadowLooper.idleMainLooper();
        IgnoreAdDialogFragment sheet = (IgnoreAdDialogFragment) read.getSupportFragmentManager().findFragmentByTag("goldignoread");
        // button3 is the sheet's close. It leaves slot 15 marked closed on the controller, and the
        // page goes back to text.
        sheet.getView().findViewById(android.R.id.button3).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(screen().hasAd());
        assertEquals(PageInfo.TEXT, rc.getCurrentPage().pageType);
        assertTrue(rc.isAdClosed(15));
    }

    /** The next slots are the treasure box (opened by its video, paying its coins) and the sign card (signing the day), in the skin's colours. */
    @Test
    public void theBoxAndSignCardsTakeTheirTurnsInTheSkin() {
        // The colours are passed as the menu's skin choice passes them. The card checks below
        // compare against this skin.
        read.onClickSkin(0xFF2B2623, 0xFFB4A79F, 0xFF2B2623, false, 5); // the menu's brown skin
        turnToSlot();
        // The first call reaches the feed card's slot and the second reaches the next slot, which
        // holds the box card.
        turnToSlot();
        assertEquals(ChapterAdsCfg.CARD_TAKE_BOX, screen().getCard());
        // takeBoxView and signView are fields read by reflection rather than looked up by view id.
        TakeBoxView box = ReflectionHelpers.getField(screen(), "takeBoxView");
        MainLooper.runUntil(() -> box.titleText.getText().toString().equals("挖宝箱领金币"));
        box.boxImage.performClick();
        MainLooper.runUntil(() -> box.titleText.getText().toString().startsWith("恭喜您开出了"));
        assertEquals("恭喜您开出了20金币", box.titleText.getText().toString());
        // Under this skin, the box's container must be in night mode.
        assertEquals(NightFrameLayout.MODE_NIGHT, (int) ReflectionHelpers.getField(box.findViewById(R.id.fl_wa_bao_container), "mode"));

        turnToSlot();
        assertEquals(ChapterAdsCfg.CARD_SIGN, screen().getCard());
        BookScreenSignView sign = ReflectionHelpers.getField(screen(), "signView");
        assertEquals(R.color.color_2E2620, sign.bgColor);
        sign.signButton.performClick();
        // Waits until the sign view's presenter reports the day as signed.
        MainLooper.runUntil(() -> sign.presenter.signed);
    }
}
