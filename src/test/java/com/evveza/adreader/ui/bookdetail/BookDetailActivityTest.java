/*
 * Exercises the book detail screen in Robolectric the way the store opens it: through
 * BookDetailActivity.startBookDetail, with the intent caught from the calling activity and
 * replayed. A StubServer is started before each test through StandIn and stopped after it, so the
 * detail, chapters and download answers come from it. The tests wait with await until the server's
 * answer shows on screen, then press the bottom bar's buttons by position. They check the shelf,
 * the started reader or web page, the download task and the result sent back on leaving the
 * screen.
 */
package com.evveza.adreader.ui.bookdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evveza.adreader.R;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.download.book.DLBookService;
import com.evveza.adreader.view.dlg.RewardDownloadBookDlg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.bi.AppPrefs;
import app.core.main.data.shelf.BookShelfRepository;
import lib.reader.app.core.book.DownloadServiceManager;
import stubserver.StubServer;
import testing.StandIn;

/** The book detail as the store opens it (startBookDetail), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {
    /**
     * Set in setUp and handed back to StandIn.stop in tearDown, so each test gets its own running
     * server.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StandIn.startApp();
    }

    @After
    public void tearDown() {
        StandIn.stop(server);
    }

    /**
     * Polls at most 200 rounds; each round runs 100 ms of main-looper time and then sleeps 20 ms
     * of real time, so answers from network threads can arrive and be posted. The final assert
     * fails the test if the condition never held, instead of letting it go on with a half-loaded
     * screen.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The book's detail screen as the store opens it (startBookDetail). */
    private static BookDetailActivity openDetail(int bookId) {
        // A plain setup activity stands as the caller, so startBookDetail builds the same intent
        // and extras the store sends; its shadow then yields that intent to launch the detail.
        Activity store = Robolectric.buildActivity(Activity.class).setup().get();
        BookDetailActivity.startBookDetail(store, bookId, "store_1");
        return Robolectric.buildActivity(BookDetailActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
    }

    /**
     * Picks a bottom-bar button by its child position: 0 adds to the shelf, 1 downloads, 2 reads,
     * as the tests use them. The bottom fragment's view must already exist and its root must be a
     * ViewGroup, or requireView or the cast throws.
     */
    private static View bottomButton(BookDetailActivity detail, int index) {
        View bar = detail.getSupportFragmentManager().findFragmentById(R.id.fragment_book_detail_bottom).requireView();
        return ((ViewGroup) bar).getChildAt(index);
    }

    /** Taps "开始阅读" and returns the reader it started. */
    private static Intent tapRead(BookDetailActivity detail) {
        // The looper is idled after the click so that work the click posts has run before the
        // started activity is read; without it the next started intent could still be null.
        bottomButton(detail, 2).performClick();
        ShadowLooper.idleMainLooper();
        Intent reader = shadowOf(detail).getNextStartedActivity();
        assertNotNull(reader);
        assertEquals("com.evveza.adreader.activity.ReadActivity", reader.getComponent().getClassName());
        return reader;
    }

    @Test
    public void detailFromTheServerShelvesReadsAndReturnsTheShelfState() throws InterruptedException {
        BookDetailActivity detail = openDetail(110000);

        TextView name = detail.findViewById(R.id.tv_book_name);
        // The title only appears once the server's detail answer has been handled, so this wait
        // also proves the page loaded, which the hidden error root confirms.
        await(() -> "雾港灯塔".equals(name.getText().toString()));
        assertEquals(View.GONE, detail.findViewById(R.id.detail_error_root).getVisibility());

        // "加入书架": on the shelf, and the caller is told it is no longer a temporary book.
        bottomButton(detail, 0).performClick();
        // Idling lets the shelf insert posted by the click finish before isInShelf is asked.
        ShadowLooper.idleMainLooper();
        assertTrue(BookShelfRepository.getInstance().isInShelf(110000));

        // "开始阅读": the reader opens on the book.
        Intent reader = tapRead(detail);
        // The reader gets the id as a string, and "false" for the temporary flag because the book
        // was shelved just before.
        assertEquals("110000", reader.getStringExtra("keyBookId"));
        assertEquals("false", reader.getStringExtra("keyIsTmpBook"));

        // Leaving the screen sets REQUEST_CODE_BOOK as the result code and carries the shelf state
        // back under KEY_IS_TMP_BOOK.
        detail.onBackPressed();
        assertEquals(BookDetailActivity.REQUEST_CODE_BOOK, shadowOf(detail).getResultCode());
        assertEquals("false", shadowOf(detail).getResultIntent().getStringExtra(BookDetailActivity.KEY_IS_TMP_BOOK));
    }

    /** Offline, a book whose first chapter is on the device still opens in the reader. */
    @Test
    public void offlineReadOpensTheDownloadedChapter() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        BookDetailActivity detail = openDetail(110000);
        TextView name = detail.findViewById(R.id.tv_book_name);
        await(() -> "雾港灯塔".equals(name.getText().toString()));
        // Chapter 110001 is fetched while the network is still up, so it is on the device before
        // going offline.
        assertTrue(ChapterApi.instance().downloadChapter(app, 110000, "test", 110001, false, false));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no connection, so the read tap must rely on the
        // stored chapter.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent reader = tapRead(detail);
        assertEquals("110000", reader.getStringExtra("keyBookId"));
    }

    @Test
    public void downloadIsEarnedWithTheRewardVideoAndVipStaysUnpaid() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not start a real service on bindService; mapping DLBookService's
        // component to a created instance's binder lets DownloadServiceManager get a working
        // DownloadBinder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLBookService.class),
                Robolectric.buildService(DLBookService.class).create().get().onBind(null));
        BookDetailActivity detail = openDetail(120000);
        TextView name = detail.findViewById(R.id.tv_book_name);
        await(() -> "星河邮差".equals(name.getText().toString()));

        // A free book, not VIP: "下载" offers the ways to earn it; the video earns it and the download starts.
        bottomButton(detail, 1).performClick();
        ShadowLooper.idleMainLooper();
        // The offer dialog is found by its tag; child 1 of its root is the video option, whose
        // text is checked before it is tapped.
        Fragment offer = detail.getSupportFragmentManager().findFragmentByTag(RewardDownloadBookDlg.TAG);
        assertNotNull(offer);
        ViewGroup options = (ViewGroup) offer.requireView();
        assertEquals("看视频免费下载", ((TextView) options.getChildAt(1)).getText().toString());
        options.getChildAt(1).performClick();
        DLBookService.DownloadBinder downloader = DownloadServiceManager.getInstance().getDownloader();
        // The task counts as started once its status for book 120000 leaves STATUS_NONE; the book
        // is also expected on the shelf by then.
        await(() -> downloader.getTaskStatus(120000) != DLBookService.STATUS_NONE);
        assertTrue(BookShelfRepository.getInstance().isInShelf(120000));

        // The video is used up: the next tap opens the VIP page; nothing makes the reader VIP.
        bottomButton(detail, 1).performClick();
        ShadowLooper.idleMainLooper();
        // With the video used, the same button starts WebViewActivity with action_data
        // "privilegeAd" instead of the offer dialog.
        Intent vipPage = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.evveza.adreader.activity.WebViewActivity", vipPage.getComponent().getClassName());
        assertEquals("privilegeAd", vipPage.getStringExtra("action_data"));
        assertFalse(AppPrefs.isVipActive());
    }

    @Test
    public void unknownBookShowsTheErrorPage() throws InterruptedException {
        // Id 999 has no book on the server, so the no-content layout must become visible while the
        // app bar root stays hidden.
        BookDetailActivity detail = openDetail(999);
        await(() -> detail.findViewById(R.id.view_no_content_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.detail_appBar_root).getVisibility());
    }
}
