/*
 * Drives the launcher's splash screen under Robolectric against a stub server that each test
 * starts and tearDown stops, checking where every start path hands over. Tests launch the splash
 * with an intent, tap its consent or refusal views, then poll for the next started activity and
 * assert its class and extras along with the stored agreement flags, mode and account. Covered
 * paths are first start with consent, the agreement link, refusal into basic mode and its store, a
 * later start with the splash ad, deep and share links, and a text file sent to the app. Several
 * tests store the agreement flags in AppInfo before launching, so the splash skips its consent
 * page.
 */
package com.evveza.adreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.splash.BaseModeDetailActivity;
import com.evveza.common.executor.DefaultExecutorSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

import app.bi.AppPrefs;
import app.core.main.data.shelf.BookShelfRepository;
import app.config2.AppInfo;
import app.core.config.AppConfig;
import reader.core.app.module.book.local.LocalBookImporter;
import stubserver.StubServer;
import testing.StandIn;

/** The start: the splash, consent, login against the stand-in server and the hand-over. */
@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {
    /**
     * Compared with the started intent's component class name, so the test needs no class literal
     * for the main screen.
     */
    private static final String MAIN = "com.evveza.adreader.ui.main.MainActivity";
    private StubServer server;

    @Before
    public void setUp() {
        // Each test gets its own server, which tearDown stops again.
        server = StandIn.startApp();
    }

    @After
    public void tearDown() {
        StandIn.stop(server);
    }

    private static SplashActivity launch(Intent intent) {
        // setup() runs create, start and resume, so the splash has laid out its consent or ad
        // views before the test looks.
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // Runs work the splash posted during start-up, such as views shown after the first pass,
        // before the test reads the layout.
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Runs the main looper (and the threads' answers) until the activity starts another, at most 10 s. */
    private static Intent awaitNext(SplashActivity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        // Only reached when no round saw a started activity.
        throw new AssertionError("no next screen");
    }

    private static void click(SplashActivity activity, int id) {
        View view = activity.findViewById(id);
        // A missing view fails here as an assertion rather than as a NullPointerException on the
        // click.
        assertNotNull(view);
        view.performClick();
    }

    @Test
    public void firstStartAgreeLogsInAndHandsOverToMain() throws Exception {
        // No agreement flag is stored yet, so the consent page is shown; its title proves that.
        SplashActivity splash = launch(launcher());
        assertEquals(splash.getString(R.string.start_privacy_title),
                ((TextView) splash.findViewById(R.id.tv_privacy_title)).getText().toString());

        // Agreeing starts the login, and the hand-over only comes once the server's answer has
        // been handled, hence the polling wait.
        click(splash, R.id.btn_privacy_agree);
        Intent next = awaitNext(splash);

        assertEquals(MAIN, next.getComponent().getClassName());
        // A plain launcher start carries an empty deep-link path, not a missing one.
        assertEquals("", next.getStringExtra("intent_deep_link_path"));
        assertTrue(AppInfo.getBoolean("user_agreement", false));
        assertTrue(AppInfo.getBoolean("user_privacy_next", false));
        // Consent switches the app to mode 1; the refusal test below shows basic mode as 2.
        assertEquals(1, AppConfig.INSTANCE.getMode());
        assertFalse("the server's account is stored", AppPrefs.getUserId().isEmpty());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreementLinkOpensItsAssetPage() {
        SplashActivity splash = launch(launcher());
        click(splash, R.id.tv_child_rules);
        // The link starts its page synchronously on click, so no looper wait is needed before
        // reading the intent.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacyCusWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("file:///android_asset/html/childRules.html", next.getStringExtra("url"));
    }

    @Test
    public void refuseOffersBasicModeWhichRestartsIntoTheBasicStore() throws Exception {
        SplashActivity splash = launch(launcher());
        // Refusing shows a second choice; its cancel button leads to the basic-mode detail screen,
        // and the agreement stays unset.
        click(splash, R.id.btn_privacy_disagree);
        click(splash, R.id.btn_cancel_base_mode);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(BaseModeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AppInfo.getBoolean("user_agreement", false));

        BaseModeDetailActivity detail = Robolectric.buildActivity(BaseModeDetailActivity.class, next).setup().get();
        // Confirming the dialog with this tag switches to mode 2 and restarts the splash.
        detail.confirmDialogResult("tag_change_mode_base", true);
        Intent restart = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(2, AppConfig.INSTANCE.getMode());

        // In basic mode the relaunched splash shows no consent page and goes straight to the basic
        // store.
        SplashActivity basic = launch(restart);
        assertEquals(null, basic.findViewById(R.id.tv_privacy_title));
        Intent store = awaitNext(basic);
        assertEquals(BookStorePageActivity.class.getName(), store.getComponent().getClassName());
    }

    /** The basic store the splash (basic mode) hands over to with the book id it was started with. */
    private static BookStorePageActivity basicStore(String bookId) throws InterruptedException {
        // The book id rides on the launcher intent as keyBookId; the splash passes it on to the
        // store it starts.
        Intent store = awaitNext(launch(launcher().putExtra("keyBookId", bookId)));
        assertEquals(BookStorePageActivity.class.getName(), store.getComponent().getClassName());
        return Robolectric.buildActivity(BookStorePageActivity.class, store).setup().get();
    }

    /**
     * Basic mode: the store opens the book the splash was given, a net book once it is on the (empty) shelf,
     * where the reader finds it, an imported local book directly; a book row opens its detail.
     */
    @Test
    public void basicStoreOpensTheSplashsBookAndABooksDetail() throws Exception {
        // Set directly, because this test does not go through the refusal flow that switches
        // modes.
        AppConfig.setMode(2);
        BookShelfRepository shelf = BookShelfRepository.getInstance();
        shelf.deleteBook(110000, false); // the shelf kept in this JVM by earlier tests: empty, as the basic mode's is
        BookStorePageActivity page = basicStore("110000");
        // For a net book, the store first puts it on the shelf and then starts the reader, so the
        // shelf lookup below finds it at chapter 110001.
        Intent reader = StandIn.awaitNext(page);
        assertEquals(ReadActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("110000", reader.getStringExtra("keyBookId"));
        assertEquals(110001, shelf.findBook(110000).getChapterIndex());

        File txt = new File(RuntimeEnvironment.getApplication().getCacheDir(), "local.txt");
        Files.write(txt.toPath(), "第一章 开始\n从前有座山。".getBytes("UTF-8"));
        // The importer returns the new local book's id, which becomes the extra the store is
        // started with.
        String local = String.valueOf(LocalBookImporter.instance.importBook(txt.getPath(), 0L, true));
        BookStorePageActivity localPage = basicStore(local);
        // A local book needs no shelving, so the reader intent is already recorded when the store
        // is built.
        assertEquals(local, Shadows.shadowOf(localPage).getNextStartedActivity().getStringExtra("keyBookId"));
        // Both books leave the shelf again so later tests in this JVM see it empty.
        shelf.deleteBook(110000, false);
        shelf.deleteBook(Integer.parseInt(local), false);

        ViewGroup rows = page.findViewById(R.id.ll_store_content);
        View book = null;
        // The store's rows arrive from the server. Each round advances the looper 50 ms and sleeps
        // 20 ms, for at most 500 rounds, until a row reads 晚风与糖.
        for (int i = 0; i < 500 && book == null; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            for (int j = 0; j < rows.getChildCount(); j++) {
                if ("晚风与糖".contentEquals(((TextView) rows.getChildAt(j)).getText())) book = rows.getChildAt(j);
            }
            Thread.sleep(20);
        }
        book.performClick();
        Intent detail = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("com.evveza.adreader.ui.bookdetail.BookDetailActivity", detail.getComponent().getClassName());
        // The book info extra is a query-style string whose first pair is the book id.
        assertTrue(detail.getStringExtra("KEY_BOOK_INFO").startsWith("book_id=140000&"));
    }

    @Test
    public void laterStartShowsTheSplashAdThenMain() throws Exception {
        // Both consent flags are stored, so this start counts as a later one and shows the splash
        // ad instead of the consent page.
        AppInfo.putBoolean("user_agreement", true);
        AppInfo.putBoolean("user_privacy_next", true);
        SplashActivity splash = launch(launcher());
        assertEquals(null, splash.findViewById(R.id.tv_privacy_title));
        ViewGroup ad = splash.findViewById(R.id.fl_splash_ad_container);
        // Exactly one ad view is placed in the container before the hand-over.
        assertEquals(1, ad.getChildCount());
        assertEquals(MAIN, awaitNext(splash).getComponent().getClassName());
    }

    @Test
    public void extraTSkipsTheAdAndDeepLinkReachesMain() throws Exception {
        AppInfo.putBoolean("user_agreement", true);
        // The extra t leaves the ad container empty, and the link's path is mapped to the main
        // screen's path_bookshelf extra.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("evveza://app/bookshelf")).putExtra("t", "1");
        SplashActivity splash = launch(link);
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.fl_splash_ad_container)).getChildCount());
        Intent next = awaitNext(splash);
        assertEquals(MAIN, next.getComponent().getClassName());
        assertEquals("path_bookshelf", next.getStringExtra("intent_deep_link_path"));
        // t itself is passed on to the main screen unchanged.
        assertEquals("1", next.getStringExtra("t"));
    }

    /** A shared reading link of book 110000 whose Base64 source is the given text. */
    private static Intent shareLink(String source) throws Exception {
        // The source is standard Base64 without line breaks. bookInfo is URL-safe Base64 of fields
        // joined by "<;>", with book id 110000 second and 110001 third.
        Uri uri = new Uri.Builder().scheme("evveza").authority("app").path("/share")
                .appendQueryParameter("type", "read")
                .appendQueryParameter("source", android.util.Base64.encodeToString(source.getBytes("UTF-8"),
                        android.util.Base64.NO_WRAP))
                .appendQueryParameter("bookInfo", android.util.Base64.encodeToString(
                        "x<;>110000<;>110001<;>1".getBytes("UTF-8"), android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP))
                .build();
        // t keeps the ad container empty, as in the deep-link test, so the hand-over comes without
        // the ad.
        return new Intent(Intent.ACTION_VIEW, uri).putExtra("t", "1");
    }

    /** A shared reading link: the Base64 source gives the sharer's channel and user id. */
    @Test
    public void shareLinkCarriesTheSharer() throws Exception {
        AppInfo.putBoolean("user_agreement", true);
        Intent next = awaitNext(launch(shareLink("channel=wx&userId=u42")));
        // The read path and book id come from bookInfo. Channel and user id come from the decoded
        // source's key=value pairs.
        assertEquals("path_read", next.getStringExtra("intent_deep_link_path"));
        assertEquals("110000", next.getStringExtra("intent_deep_link_book_id"));
        assertEquals("wx", next.getStringExtra("intent_deep_link_share_channel"));
        assertEquals("u42", next.getStringExtra("intent_deep_link_share_userid"));
        // The share flag marks the hand-over as coming from a shared link.
        assertTrue(next.getBooleanExtra("intent_deep_link_is_share", false));
    }

    /** A share link whose source has an empty channel still hands over, with the sharer's user id. */
    @Test
    public void shareLinkWithAnEmptyChannelHandsOver() throws Exception {
        AppInfo.putBoolean("user_agreement", true);
        Intent next = awaitNext(launch(shareLink("channel=&userId=u42")));
        assertEquals(MAIN, next.getComponent().getClassName());
        // An empty channel arrives as an empty string extra, not as a missing one.
        assertEquals("", next.getStringExtra("intent_deep_link_share_channel"));
        assertEquals("u42", next.getStringExtra("intent_deep_link_share_userid"));
    }

    /** A text file shared to the app is imported as a local book, which the hand-over opens. */
    @Test
    public void sharedTextFileIsImportedAndHandedOver() throws Exception {
        AppInfo.putBoolean("user_agreement", true);
        // The external storage dir and both storage permissions let the import read the shared
        // file.
        ShadowEnvironment.addExternalDir("sdcard");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File txt = new File(RuntimeEnvironment.getApplication().getCacheDir(), "story.txt");
        Files.write(txt.toPath(), "第一章 开始\n从前有座山。".getBytes("UTF-8"));
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(txt)).putExtra("t", "1");
        SplashActivity splash = launch(send);
        // the splash's close (awaitNext runs it) hands over only once the import on the background pool is done
        ThreadPoolExecutor tasks = DefaultExecutorSupplier.getInstance().forBackgroundTasks();
        // Waits until the background pool has no active or queued task, up to 2000 rounds of 5 ms,
        // so the import has finished before the splash closes.
        for (int i = 0; i < 2000 && (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()); i++) {
            Thread.sleep(5);
        }
        Intent next = awaitNext(splash);
        assertEquals(MAIN, next.getComponent().getClassName());
        // The flag tells the main screen to open the imported local book, whose id is in
        // keyBookId.
        assertTrue(next.getBooleanExtra("key_main_jump_read_local_book", false));
        File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "local_books/" + next.getStringExtra("keyBookId") + ".txt");
        // The import copies the file into files/local_books under the book's id; an equal length
        // shows the whole text was copied.
        assertEquals(txt.length(), copy.length());
    }
}
