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

/** Routing of the app's links and the hand-over of a coin purchase. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchemeHandlerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storeTabLinkOpensTheMainScreenOnTheStore() {
        assertTrue(SchemeHandler.open(app, "evveza://tab/bookStore", "", "33"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SchemeHandler.MAIN_ACTIVITY, started.getComponent().getClassName());
        assertEquals("path_bookStore", started.getStringExtra("intent_deep_link_path"));
    }

    @Test
    public void readLinkCarriesBookAndChapter() {
        Intent intent = SchemeHandler.intentFor(app, "evveza://read?bookId=12&chapterId=34", null, "t");
        assertEquals("path_read", intent.getStringExtra("intent_deep_link_path"));
        assertEquals("12", intent.getStringExtra("intent_deep_link_book_id"));
        assertEquals("34", intent.getStringExtra("intent_deep_link_chapter_id"));
    }

    @Test
    public void webAddressOpensTheWebPage() {
        Intent intent = SchemeHandler.intentFor(app, "https://h5.example/benefit?x=1", "福利", "18");
        assertEquals(SchemeHandler.WEB_ACTIVITY, intent.getComponent().getClassName());
        assertEquals("https://h5.example/benefit?x=1", intent.getStringExtra("url_data"));
    }

    @Test
    public void searchAndUnknownLinksAreNotHandled() {
        assertFalse(SchemeHandler.open(app, "evveza://bookStore/search/", "", ""));
        assertFalse(SchemeHandler.open(app, "evveza://tab/bookWelfare", "", ""));
        assertFalse(SchemeHandler.open(app, "market://details?id=x", "", ""));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void purchaseTellsTheWaitingScreenOnce() {
        List<Integer> bought = new ArrayList<>();
        SchemeHandler.setType(2, bought::add);
        SchemeHandler.handle(app, true);
        SchemeHandler.handle(app, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bought.size());
        assertEquals(2, (int) bought.get(0));
    }
}
