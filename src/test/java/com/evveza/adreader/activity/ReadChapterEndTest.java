/*
 * Reads ReadActivity to the last page of a chapter and checks which holders the chapter-end
 * RecomView shows, using server and app state prepared through StandIn. readToChapterEnd shelves
 * the book and opens it as the shelf does. It waits for a text page and for the read-time task
 * holder's config, then taps forward to the chapter's last page. holder reaches the panel's holder
 * list by reflection, and shown also requires the panel and the holder's view to be visible. The
 * tests cover the rotation of offers over chapters, the red packet that reading time unlocks, a
 * claim whose reply arrives after a turn, and the tier claim through the video, with serverCoins
 * measuring payouts.
 */
package com.evveza.adreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.dialogFragment.ReadTimeTaskDialogFragment;
import com.evveza.adreader.ui.read.readPage.paging.PageView;
import com.evveza.adreader.ui.read.readPage.paging.RecomView;
import com.evveza.common.http.base.ApiResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonParser;

import app.config2.AppInfo;
import app.core.config.AppConfig;
import app.main.service.UserManager;
import app.core.main.data.shelf.BookShelfRepository;
import app.reader.session.PageInfo;
import app.reader.session.ReadConfig;
import app.readtime.task.BaseRecommendView;
import app.readtime.task.BookRedPacketModule;
import app.readtime.task.ChapterEndBannerHolder;
import app.readtime.task.ReadTimeTaskFragment;
import app.recommend.chapterend.model.RecommendBook;
import com.evveza.adreader.ui.read.readPage.recommend.RecommendBookHolder;
import com.evveza.adreader.ui.read.readPage.recommend.processor.RewardTextChainProcessor;
import stubserver.StubServer;
import testing.MainLooper;
import testing.StandIn;

/** The chapter-end panel: reading to a chapter's end shows the offers the stand-in's config turns on. */
@RunWith(RobolectricTestRunner.class)
public class ReadChapterEndTest {
    /**
     * Book id; its chapters have ids BOOK + n, with BOOK + 1 as the first.
     */
    private static final int BOOK = 110000;
    private StubServer server;

    @Before
    public void setUp() {
        server = StandIn.startApp();
        AppConfig.INSTANCE.setPrivacyAgreed(true);
    }

    @After
    public void tearDown() {
        // Clears the signed-in account, which one test creates with loginByPhone, so the next test
        // starts signed out.
        UserManager.INSTANCE.saveUser(null);
        StandIn.stop(server);
    }

    /** Opens the shelf's book at its first chapter as the shelf does and turns to that chapter's last page. */
    private static ReadActivity readToChapterEnd() {
        BookShelfItem book = new BookShelfItem(BOOK, BookShelfItem.TYPE_NET);
        book.setBookName("book " + BOOK);
        // The shelf item's chapter index holds a chapter id; BOOK + 1 makes the reader open at the
        // first chapter.
        book.setChapterIndex(BOOK + 1);
        BookShelfRepository.getInstance().saveItem(book);
        BookShelfRepository.getInstance().refreshData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class)
                .putExtra("keyBookId", "" + BOOK).putExtra("keyIsTmpBookTrace", "shelf");
        ReadActivity a = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        ReadConfig rc = ((PageView) a.findViewById(R.id.read_view)).getController();
        // Loading or cover pages come first; the turns below only start once a TEXT page is
        // current.
        MainLooper.runUntil(() -> rc.getCurrentPage() != null && rc.getCurrentPage().pageType == PageInfo.TEXT);
        RecomView panel = a.findViewById(R.id.chapter_end_recommend);
        // The chapter-end panel decides what to show from this config, so turning pages before it
        // loads would test an empty panel.
        MainLooper.runUntil(() -> holder(panel, ReadTimeTaskFragment.class).data.config != null);
        // One tap per page, from the current index up to count - 2, so the loop ends on the last
        // page.
        for (int i = rc.getCurrentPage().index; i < rc.getCurrentPage().count - 1; i++) {
            View page = a.findViewById(R.id.read_view);
            long t = SystemClock.uptimeMillis();
            float x = page.getWidth() * 0.9f;
            // A down and an up at the same point 50 ms apart form a tap; at 90% of the width it
            // turns forward.
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, page.getHeight() / 2f, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, page.getHeight() / 2f, 0));
            // Runs the turn's posted work so the next round reads the new page index.
            ShadowLooper.idleMainLooper();
        }
        assertEquals(rc.getCurrentPage().count - 1, rc.getCurrentPage().index);
        return a;
    }

    @SuppressWarnings("unchecked")
    private static <T extends BaseRecommendView> T holder(RecomView panel, Class<T> type) {
        // Walks the panel's manager field to its holders list and returns the first holder of the
        // requested class; none fails with the class name.
        for (BaseRecommendView h : ReflectionHelpers.<List<BaseRecommendView>>getField(ReflectionHelpers.getField(panel, "manager"), "holders")) {
            if (type.isInstance(h)) return (T) h;
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static boolean shown(RecomView panel, Class<? extends BaseRecommendView> type) {
        BaseRecommendView h = holder(panel, type);
        // isShown is true only when the view and all its ancestors are visible and attached; a
        // null view means the holder never built one.
        return panel.isShown() && h.view != null && h.view.isShown();
    }

    /** The chapter's end shows the text link and the read-time task card; the next chapter ends the banner, then the book card, whose book goes on the shelf. */
    @Test
    public void chapterEndShowsTheConfiguredOffers() {
        ReadActivity a = readToChapterEnd();
        RecomView panel = a.findViewById(R.id.chapter_end_recommend);
        MainLooper.runUntil(() -> shown(panel, ReadTimeTaskFragment.class));
        assertTrue(shown(panel, RewardTextChainProcessor.class));
        // The text link shows the content the server's config sets.
        assertEquals("金币兑换免广告时长", ((TextView) panel.findViewById(R.id.tv_content)).getText().toString());
        assertFalse("the red packet waits for the reading time", shown(panel, BookRedPacketModule.class));
        assertFalse("one rotating task at a time", shown(panel, ChapterEndBannerHolder.class));

        ReadConfig rc = ((PageView) a.findViewById(R.id.read_view)).getController();
        // Loads chapter BOOK + 2; the wait then requires its text page before turning to its end.
        rc.nextChapter();
        MainLooper.runUntil(() -> rc.getCurrentPage().pageType == PageInfo.TEXT && rc.getCurrentChapterId() == BOOK + 2);
        while (rc.getCurrentPage().index < rc.getCurrentPage().count - 1) rc.nextPage();
        MainLooper.runUntil(() -> shown(panel, ChapterEndBannerHolder.class));
        // The task card gives way to the banner once shown its count, so only one rotating offer
        // appears at a time.
        assertFalse("the card was shown its count and handed over", shown(panel, ReadTimeTaskFragment.class));
        assertEquals("福利中心", ((TextView) panel.findViewById(R.id.read_chapter_end_banner_title)).getText().toString());

        rc.nextChapter(); // the banner was shown its count too: the recommended-book card's turn
        MainLooper.runUntil(() -> rc.getCurrentPage().pageType == PageInfo.TEXT && rc.getCurrentChapterId() == BOOK + 3);
        while (rc.getCurrentPage().index < rc.getCurrentPage().count - 1) rc.nextPage();
        MainLooper.runUntil(() -> shown(panel, RecommendBookHolder.class));
        assertFalse(shown(panel, ChapterEndBannerHolder.class));
        assertEquals("《星河邮差》", ((TextView) panel.findViewById(R.id.read_recommend_book_name)).getText().toString()); // not the open book

        // 换一本 to a book not on the shelf; 加入书架 puts it there at the first chapter the server's answer names,
        // where the shelf opens it
        panel.findViewById(R.id.read_recommend_book_change).performClick();
        assertEquals("《青梧山下》", ((TextView) panel.findViewById(R.id.read_recommend_book_name)).getText().toString());
        panel.findViewById(R.id.read_recommend_book_add).performClick();
        // The added book's chapter index is 130001, the first chapter named in the server's
        // answer.
        assertEquals(130001, BookShelfRepository.getInstance().findBook(130000).getChapterIndex());
        a.finish();
        Intent shelf = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class)
                .putExtra("keyBookId", "130000").putExtra("keyIsTmpBookTrace", "shelf");
        // Opening the book the way the shelf does checks that the reader starts at that chapter.
        ReadActivity second = Robolectric.buildActivity(ReadActivity.class, shelf).setup().get();
        ReadConfig card = ((PageView) second.findViewById(R.id.read_view)).getController();
        MainLooper.runUntil(() -> card.getCurrentPage() != null && card.getCurrentPage().pageType == PageInfo.TEXT);
        assertEquals(130001, card.getCurrentChapterId());
        RecommendBookHolder other = holder(second.findViewById(R.id.chapter_end_recommend), RecommendBookHolder.class);
        // The card's book list fills asynchronously; once it is set, none of its entries may be
        // the book being read.
        MainLooper.runUntil(() -> ReflectionHelpers.getField(other, "books") != null); // that book's card lists others
        for (RecommendBook book : ReflectionHelpers.<List<RecommendBook>>getField(other, "books")) assertNotEquals(130000, book.bookId);
    }

    /** The red packet shows once the book was read its seconds; a tap pays its coins and opens the packet. */
    @Test
    public void redPacketPaysItsCoinsOnceTheReadingTimeIsReached() {
        StandIn.earnReadingCoins("5"); // a timer record (45 s) uploaded earlier today: the server counts the time
        ReadActivity a = readToChapterEnd();
        RecomView panel = a.findViewById(R.id.chapter_end_recommend);
        MainLooper.runUntil(() -> shown(panel, ReadTimeTaskFragment.class));
        assertFalse(shown(panel, BookRedPacketModule.class));
        // Each round reports a page touch and advances the looper 2 s, for at most 10 rounds (20
        // s), until the packet appears.
        for (int second = 0; second < 20 && !shown(panel, BookRedPacketModule.class); second += 2) {
            ReadActivity.onPageTouched(a);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        assertTrue(shown(panel, BookRedPacketModule.class));
        assertEquals("20金币", ((TextView) panel.findViewById(R.id.chapter_end_red_packet_number)).getText().toString());

        // Read before the tap, so the claim is measured as exactly 20 coins more.
        int coins = serverCoins();
        panel.findViewById(R.id.book_red_packet).performClick();
        BookRedPacketModule packetModule = holder(panel, BookRedPacketModule.class);
        // claimedPages gets an entry when the claim's reply arrives.
        MainLooper.runUntil(() -> !packetModule.claimedPages.isEmpty());
        assertEquals(coins + 20, serverCoins());
        boolean opened = false;
        // Searches every shown dialog's view tree; the OR-assignment keeps true once any dialog
        // shows the text.
        for (Dialog d : ShadowDialog.getShownDialogs()) opened |= shows(d.getWindow().getDecorView(), "+20金币");
        assertTrue("the opened packet shows its coins", opened);
    }

    /** A packet tapped at one chapter's end is claimed for that chapter though the reader turned back to another's end before the reply. */
    @Test
    public void redPacketReplyAfterATurnClaimsTheTappedChapter() throws InterruptedException {
        StandIn.earnReadingCoins("5");
        ReadActivity a = readToChapterEnd();
        RecomView panel = a.findViewById(R.id.chapter_end_recommend);
        // Unlocks the packet at chapter 1's end first, with the same touch-and-advance rounds as
        // the previous test.
        for (int second = 0; second < 20 && !shown(panel, BookRedPacketModule.class); second += 2) {
            ReadActivity.onPageTouched(a);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        ReadConfig rc = ((PageView) a.findViewById(R.id.read_view)).getController();
        rc.nextChapter();
        MainLooper.runUntil(() -> rc.getCurrentPage().pageType == PageInfo.TEXT && rc.getCurrentChapterId() == BOOK + 2);
        while (rc.getCurrentPage().index < rc.getCurrentPage().count - 1) rc.nextPage();
        // Already unlocked by reading time, the packet shows again at chapter 2's end.
        assertTrue(shown(panel, BookRedPacketModule.class));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the tap debounce of an earlier case's tap
        panel.findViewById(R.id.book_red_packet).performClick(); // at chapter 2's end
        while (rc.getCurrentPage().index > 0) rc.turnPrevPage();
        rc.turnPrevPage(); // into chapter 1 at its last page, its end
        // A real sleep with the main thread idle, so the claim's reply and chapter 1's load are
        // both queued before the looper runs.
        Thread.sleep(1000); // the claim's reply and chapter 1 both arrive while the main thread waits
        BookRedPacketModule packetModule = holder(panel, BookRedPacketModule.class);
        MainLooper.runUntil(() -> !packetModule.claimedPages.isEmpty());
        assertEquals(BOOK + 1, rc.getCurrentChapterId());
        // Keyed by chapter id: only BOOK + 2 is claimed, although the reader now stands in BOOK +
        // 1.
        assertEquals(Collections.singleton(BOOK + 2), packetModule.claimedPages.keySet());
        // 0xffffffff is the int -1, opaque white in ARGB.
        assertEquals(0xffffffff, ((TextView) panel.findViewById(R.id.chapter_end_red_packet_number)).getCurrentTextColor()); // chapter 1's packet unclaimed
    }

    /** The read-time task card: a reached tier is claimed through the reward video (slot 24) and marked claimed. */
    @Test
    public void readTimeTaskCardClaimsItsTierThroughTheVideo() {
        StandIn.loginByPhone(); // the card pays a signed-in account
        StandIn.earnReadingCoins("5,5,5,5,5,5,5"); // 7 timer records: more than the first tier's 5 minutes
        ReadActivity a = readToChapterEnd();
        RecomView panel = a.findViewById(R.id.chapter_end_recommend);
        MainLooper.runUntil(() -> shown(panel, ReadTimeTaskFragment.class));
        ReadTimeTaskFragment card = holder(panel, ReadTimeTaskFragment.class);
        // The first tier reads status 2 before the claim; the wait after the video tap expects 3.
        assertEquals(2, card.readTaskList.get(0).getStatus());

        RecyclerView tiers = panel.findViewById(R.id.read_time_task_look_recycler);
        // Measuring and laying out at 1000 by 400 gives the RecyclerView its rows, so
        // getChildAt(0) is the first tier's view.
        tiers.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        tiers.layout(0, 0, 1000, 400);
        int coins = serverCoins();
        tiers.getChildAt(0).performClick();
        // Runs the click's fragment transaction so the dialog can be found by its tag.
        ShadowLooper.idleMainLooper();
        ReadTimeTaskDialogFragment claim = (ReadTimeTaskDialogFragment) a.getSupportFragmentManager()
                .findFragmentByTag("tag_read_time_task_fragment_dialog");
        assertNotNull(claim);
        claim.getView().findViewById(R.id.read_time_task_dialog_video).performClick();
        MainLooper.runUntil(() -> card.readTaskList.get(0).getStatus() == 3);
        // Only an increase is checked; the amount the video claim pays is not fixed here.
        assertTrue(serverCoins() > coins);
        // The dialog removes itself once the claim has finished.
        MainLooper.runUntil(() -> !claim.isAdded());
    }

    /** The user's coins as the stand-in server's read config reports them. */
    private static int serverCoins() {
        // Empty parameters for the signed read-config request; the same map is passed to both
        // signUrl and the post.
        HashMap<String, String> params = new HashMap<>();
        String url = ActionUrl.signUrl(RuntimeEnvironment.getApplication(), ActionUrl.URL_GET_USER_READ_TASK_CONFIG, params);
        // A synchronous post, so the count is read from the reply before this method returns.
        ApiResponse r = ApiEngine.postFormSync(RuntimeEnvironment.getApplication(), url, params, null, false);
        // The reply's data is serialized back to JSON so acct.coins can be read as an int.
        return JsonParser.parseString(AppInfo.toJson(r.getData())).getAsJsonObject().getAsJsonObject("acct").get("coins").getAsInt();
    }

    private static boolean shows(View view, String text) {
        // Depth-first search for a TextView whose whole text equals the given string.
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
