/*
 * Drives SchemeHandler under Robolectric with link strings and checks the Intent it builds: which
 * Activity class it targets and which deep-link extras it carries. open starts the Intent and
 * returns whether the link was recognised, while intentFor only builds it, so most cases inspect
 * intentFor directly. tabEvent gives the BookStoreMessageEvent that switches a tab of the main
 * screen, or null when the link needs no switch. The last test covers the purchase hand-over,
 * where setType registers a waiting callback and handle reports the result to it.
 */
package app.core.reader.ui.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import core.app.reader.service.event.BookStoreMessageEvent;

/** Routing of the app's links and the hand-over of a coin purchase. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchemeHandlerTest {

    /**
     * The Robolectric application is both the Context handed to SchemeHandler and the place whose
     * started activities are inspected.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storeTabLinkOpensTheMainScreenOnTheStore() {
        // open returns true and starts the Intent, which the shadow records;
        // getNextStartedActivity pops it, so each started Intent is read once.
        assertTrue(SchemeHandler.open(app, "evveza://tab/bookStore", "", "33"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SchemeHandler.MAIN_ACTIVITY, started.getComponent().getClassName());
        assertEquals("path_bookStore", started.getStringExtra("intent_deep_link_path"));
    }

    @Test
    public void readLinkCarriesBookAndChapter() {
        // bookId and chapterId from the query become separate extras next to the path_read marker,
        // and a null title is accepted.
        Intent intent = SchemeHandler.intentFor(app, "evveza://read?bookId=12&chapterId=34", null, "t");
        assertEquals("path_read", intent.getStringExtra("intent_deep_link_path"));
        assertEquals("12", intent.getStringExtra("intent_deep_link_book_id"));
        assertEquals("34", intent.getStringExtra("intent_deep_link_chapter_id"));
    }

    @Test
    public void webAddressOpensTheWebPage() {
        // An https address is not routed as an app link but passed whole, query included, to the
        // web screen under url_data.
        Intent intent = SchemeHandler.intentFor(app, "https://h5.example/benefit?x=1", "福利", "18");
        assertEquals(SchemeHandler.WEB_ACTIVITY, intent.getComponent().getClassName());
        assertEquals("https://h5.example/benefit?x=1", intent.getStringExtra("url_data"));
    }

    @Test
    public void eachLinkFormOpensItsScreen() {
        // Both the evveza and readerapp schemes are routed; screen keeps only the target class
        // name.
        assertEquals(SchemeHandler.SEARCH_ACTIVITY, screen("evveza://bookStore/search/"));
        assertEquals(SchemeHandler.HISTORY_ACTIVITY, screen("readerapp://shelf/readHistory"));
        assertEquals(SchemeHandler.MESSAGE_ACTIVITY, screen("evveza://user/message"));
        assertEquals(SchemeHandler.LOGIN_ACTIVITY, screen("evveza://login/bookWelfare"));
        Intent detail = SchemeHandler.intentFor(app, "evveza://bookStore/bookDetail?book_id=7", "", "s");
        // The detail screen gets the link's query with trace=s appended, s being the fourth
        // argument of intentFor.
        assertEquals("book_id=7&trace=s", detail.getStringExtra("KEY_BOOK_INFO"));
        Intent read = SchemeHandler.intentFor(app, "evveza://bookStore/bookRead?bookId=12", "", "");
        // A read link without chapterId still sets the chapter extra, to "0".
        assertEquals("0", read.getStringExtra("intent_deep_link_chapter_id"));
        Intent classify = SchemeHandler.intentFor(app, "evveza://tabV3/classify/2", "", "");
        // A tabV3 path has no screen of its own: it is marked path_jump and the whole link is
        // passed on for the main screen to handle.
        assertEquals("path_jump", classify.getStringExtra("intent_deep_link_path"));
        assertEquals("evveza://tabV3/classify/2", classify.getStringExtra("intent_deep_link_uri"));
        assertEquals("path_bookshelf", SchemeHandler.intentFor(app, "evveza://tab/bookShelf", "", "")
                .getStringExtra("intent_deep_link_path"));
    }

    @Test
    public void tabLinksSwitchTheMainScreensTab() {
        // For this tabV4 rank link the event has type 6, and the numbers 2 and 5 that follow
        // index/v4 come back as classify id and rank id.
        BookStoreMessageEvent rank = SchemeHandler.tabEvent("evveza://tabV4/rank/index/v4/2/5/0/0");
        assertEquals(6, rank.getType());
        assertEquals(2, rank.getClassifyId());
        assertEquals(5, rank.getRankId());
        assertEquals(2, SchemeHandler.tabEvent("evveza://tab/bookWelfare").getType());
        // For a single-channel store link the digits after chan become sub-tab id 3, under type 1.
        BookStoreMessageEvent channel = SchemeHandler.tabEvent("evveza://tabV2/bookStore/single/chan3");
        assertEquals(1, channel.getType());
        assertEquals(3, channel.getSubTabId());
        // The plain store tab gives no switch event, yet open still starts the main screen for it,
        // as the first test shows.
        assertNull(SchemeHandler.tabEvent("evveza://tab/bookStore"));
        // A tab link that does give an event also targets the main screen.
        assertEquals(SchemeHandler.MAIN_ACTIVITY, screen("evveza://tab/bookWelfare"));
    }

    @Test
    public void unknownLinksOpenNothing() {
        // Unknown paths, a detail link without its query and a foreign scheme all make open return
        // false.
        assertFalse(SchemeHandler.open(app, "evveza://section/3", "", ""));
        assertFalse(SchemeHandler.open(app, "evveza://bookStore/bookDetail", "", ""));
        assertFalse(SchemeHandler.open(app, "market://details?id=x", "", ""));
        // Besides returning false, none of the three calls started an Activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * getComponent is dereferenced, so this helper suits only links that resolve to an explicit
     * screen.
     */
    private String screen(String url) {
        return SchemeHandler.intentFor(app, url, "", "").getComponent().getClassName();
    }

    @Test
    public void purchaseTellsTheWaitingScreenOnce() {
        List<Integer> bought = new ArrayList<>();
        // The callback is registered with type 2 and receives that type back when a purchase is
        // handled.
        SchemeHandler.setType(2, bought::add);
        SchemeHandler.handle(app, true);
        // A second successful handle must not notify the callback again.
        SchemeHandler.handle(app, true);
        // Idling runs anything handle posted to the main thread before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bought.size());
        assertEquals(2, (int) bought.get(0));
    }
}
