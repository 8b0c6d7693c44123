package app.core.reader.ui.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.SplashActivity;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.message.MessageListActivity;
import com.evveza.adreader.ui.readhistory.ReadHistoryActivity;
import com.evveza.adreader.ui.search.SearchActivity;
import com.evveza.adreader.view.ToolBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import testing.MainLooper;
import testing.StandIn;

/** The links of the main screen's pages (personal cells, the store's search) and an outside link, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LinkFlowTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StandIn.startAgreedApp();
    }

    @After
    public void tearDown() {
        StandIn.stop(server);
    }

    private static MainActivity openMain(Intent toSplash) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        Intent[] toMain = new Intent[1];
        MainLooper.runUntil(() -> {
            // getNextStartedActivity consumes the intent it returns, so once an intent is found it
            // is kept and no longer polled for.
            if (toMain[0] == null) {
                // Each round advances the main looper 100 ms, so the splash's delayed steps can
                // run.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                toMain[0] = shadowOf(splash).getNextStartedActivity();
            }
            return toMain[0] != null;
        });
        assertEquals(MainActivity.class.getName(), toMain[0].getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain[0]).setup().get();
        ShadowLooper.idleMainLooper();
        // Each call removes one started intent; the empty loop drains them so later checks see
        // only what a tap starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the main screen opened on its own (first-run book)
        }
        return main;
    }

    /** Taps the row or cell under root showing text (past the double-tap guard) and returns the screen it starts. */
    private static Intent tapText(Activity activity, View root, String text) {
        // Labels can appear only after data loads, so this waits for the text first.
        MainLooper.runUntil(() -> StandIn.findText(root, text) != null);
        // The match is often the label itself; the loop below climbs to the nearest ancestor with
        // a click listener, which is the row or cell.
        View view = StandIn.findText(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        view.performClick();
        ShadowLooper.idleMainLooper();
        // This is null when the tap starts no screen, as with a cell that only switches tabs.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean checked(MainActivity main, int tab) {
        return ((ToolBar) main.findViewById(tab)).isChecked();
    }

    @Test
    public void personalCellsAndTheStoresSearchOpenTheirScreens() {
        MainActivity main = openMain(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        main.findViewById(R.id.main_tab_4).performClick();
        ShadowLooper.idleMainLooper();
        View cells = main.findViewById(R.id.person_rec_0);
        assertEquals(ReadHistoryActivity.class.getName(), tapText(main, cells, "阅读历史").getComponent().getClassName());
        View rows = main.findViewById(R.id.person_rec_other_layout);
        assertEquals(MessageListActivity.class.getName(), tapText(main, rows, "我的消息").getComponent().getClassName());
        // This cell starts no activity; it switches the main screen to tab 2, which is awaited.
        tapText(main, cells, "福利中心");
        MainLooper.runUntil(() -> checked(main, R.id.main_tab_2));

        main.findViewById(R.id.main_tab_1).performClick();
        ShadowLooper.idleMainLooper();
        // The search button is clicked directly rather than through tapText, so the clock is
        // advanced here too.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        main.findViewById(R.id.book_store_search).performClick();
        Intent toSearch = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), toSearch.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
        MainLooper.runUntil(() -> StandIn.findText(search.getWindow().getDecorView(), "热门搜索") != null);
        ViewGroup content = search.findViewById(R.id.ll_search_content);
        View book = null;
        // Walking backwards and overwriting keeps the first clickable child of the search content,
        // taken as a book entry.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i).hasOnClickListeners()) book = content.getChildAt(i);
        }
        book.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the book as a query string starting with book_id=1.
        assertTrue(detail.getStringExtra(BookDetailActivity.KEY_BOOK_INFO).startsWith("book_id=1"));
    }

    @Test
    public void anOutsideStoreLinkReachesTheSplashAndEndsOnTheStoreTab() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("evveza://tab/bookStore"));
        // Resolving the link through the package manager shows that the manifest sends this scheme
        // to SplashActivity.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SplashActivity.class.getName(), target.activityInfo.name);
        // The extra t=1 is added before the splash starts; the flow must end with the store tab,
        // tab 1, checked.
        MainActivity main = openMain(link.putExtra("t", "1"));
        MainLooper.runUntil(() -> checked(main, R.id.main_tab_1));
    }
}
