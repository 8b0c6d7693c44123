/*
 * Requests shelf recommendation type 5 (action 19) from a StubServer, checks the popup's default
 * limits and its first book, then shows ShelfRecommendDialog. It checks the dialog's buttons and
 * the callback the first one fires. Showing a bean with nothing set must return null instead of a
 * dialog. The server property is set per test and cleared before the server stops, as in the other
 * server tests.
 */
package core.app.reader.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.config2.AppInfo;
import stubserver.StubServer;

/** The shelf recommendation popup with the stand-in server's "5" recommendation. */
@RunWith(RobolectricTestRunner.class)
public class ShelfRecommendDialogTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        // Must be set before the request in the test, so ApiEngine sends to this server's port.
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        server.stop();
    }

    /**
     * Collects every Button under view depth-first, parent before children, so list indexes follow
     * layout order.
     */
    private static List<Button> buttons(View view) {
        List<Button> out = new ArrayList<>();
        if (view instanceof Button) out.add((Button) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(buttons(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void recommendedBooksOfferAddAndReadAndAnEmptyOneShowsNothing() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("types", "5");
        AtomicReference<ApiResponse> answer = new AtomicReference<>();
        Thread t = new Thread(() -> answer.set(ApiEngine.postFormSync(null,
                ActionUrl.getUrl(EvveZaApplication.getContext(), 19, params), params, null, false)));
        t.start();
        t.join(10_000);
        assertEquals(0, answer.get().getCode());
        BookShelfRecommend recommend = AppInfo.fromJson(answer.get().getData(), BookShelfRecommend.class);
        // The "5" part of the answer, the type the request asked for.
        BookShelfRecommend._$5Bean popup = recommend.get_$5();
        // the server sends no limits: once a day, on the shelf tab
        assertEquals(1, popup.getPopCount());
        assertEquals("1", popup.getPopPosition());
        BookShelfRecommend._$5Bean.ListBeanXXX first = popup.getList().get(0);
        assertTrue(first.getBookId() > 0);
        // The first chapter id comes as a string; it must parse as an integer larger than the book
        // id, and parseInt throws if it is not numeric.
        assertTrue(Integer.parseInt(first.getFirstChapterId()) > first.getBookId());

        List<String> heard = new ArrayList<>();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Only onBookClick records the book id and trace, which is the one callback the first
        // button should fire.
        ShelfRecommendDialog dialog = ShelfRecommendDialog.show(activity, popup, 0, new ShelfRecommendDialog.OnRecommendListener() {
            public void onRecommendClick(BookShelfRecommend._$5Bean.ListBeanXXX b, int i, String tr) { heard.add("click"); }
            public void onBookClick(BookShelfRecommend._$5Bean.ListBeanXXX b, int i, String tr) { heard.add("add " + b.getBookId() + " " + tr); }
            public void onBookRead(BookShelfRecommend._$5Bean.ListBeanXXX b, int i, String tr) { heard.add("read"); }
            public void onBookAction(BookShelfRecommend._$5Bean.ListBeanXXX b, int i, String tr) { heard.add("open " + b.getBookId()); }
        });
        assertNotNull(dialog);
        List<Button> buttons = buttons(dialog.getWindow().getDecorView());
        // Each book is expected to have exactly two buttons, one for adding to the shelf and one
        // for reading.
        assertEquals(popup.getList().size() * 2, buttons.size());
        // The first button belongs to the first book: it must call onBookClick with trace
        // "104-5-0" and then close the dialog.
        buttons.get(0).performClick();
        assertEquals("add " + first.getBookId() + " 104-5-0", heard.get(0));
        assertTrue(!dialog.isShowing());

        // A newly built _$5Bean with nothing set must make show return null, and in that case a
        // null listener is accepted.
        assertNull(ShelfRecommendDialog.show(activity, new BookShelfRecommend._$5Bean(), 0, null));
    }
}
