/*
 * Fetches the exit recommendation config from a StubServer with ApiEngine.postFormSync and checks
 * its first time range and first book. It then shows ExitBookDialog with that range's books and
 * checks which Listener callback each button fires. A second fetch names the first book in
 * ignoreExposeBids, and that book must then be left out. setUp points ApiEngine at a fresh server
 * through a system property for each test, and tearDown clears the property before stopping the
 * server.
 */
package core.app.reader.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.read.NewUserExitCfg;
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

/** The exit recommendation (action 49) from the stand-in server in its dialog. */
@RunWith(RobolectricTestRunner.class)
public class ExitBookDialogTest {
    private StubServer server;

    @Before
    public void setUp() {
        // Port 0 lets the server pick a free port; baseUrl then carries the port it chose.
        server = StubServer.start(0);
        // The property has to be set before any request, or ApiEngine would not send to this
        // server.
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        server.stop();
    }

    /**
     * Posts position 2 and the given ignore list to action 49 and parses the response data into
     * NewUserExitCfg, failing unless the code is 0.
     */
    private static NewUserExitCfg fetch(String ignoreBids) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put("position", "2");
        params.put("ignoreExposeBids", ignoreBids);
        AtomicReference<ApiResponse> answer = new AtomicReference<>();
        // The synchronous post runs on its own thread, which the test joins for at most 10 s; on a
        // timeout answer is still null, so the next line throws a NullPointerException rather than
        // failing an assertion.
        Thread t = new Thread(() -> answer.set(ApiEngine.postFormSync(null,
                ActionUrl.getUrl(EvveZaApplication.getContext(), 49, params), params, null, false)));
        t.start();
        t.join(10_000);
        assertEquals(0, answer.get().getCode());
        return AppInfo.fromJson(answer.get().getData(), NewUserExitCfg.class);
    }

    /**
     * Depth-first search that returns the first Button whose text equals text exactly, or null; a
     * null result makes the caller's performClick throw.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void exitBooksForTodaysReadingOpenTheFirstOrLeaveAndIgnoredBooksAreNotOffered() throws Exception {
        // An empty ignore list leaves every book eligible.
        NewUserExitCfg cfg = fetch("");
        NewUserExitCfg.ListBeanX range = cfg.getList().get(0);
        // The first range must start at minute 0 and end at 60 or later.
        assertTrue(range.getStartMin() == 0 && range.getEndMin() >= 60);
        NewUserExitCfg.ListBeanX.ListBean first = range.getList().get(0);
        assertEquals(2, first.getType());

        List<String> heard = new ArrayList<>();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ExitBookDialog.Listener listener = new ExitBookDialog.Listener() {
            public void clickExitRead() { heard.add("exit"); }
            public void clickJump(int id, String trace) { heard.add("jump " + id + " " + trace); }
            public void clickAddBookToBookshelf() { heard.add("add"); }
            public void clickExitCancel() { heard.add("cancel"); }
        };
        // The dialog gets a copy of the range's list, so changes it makes to that list do not
        // reach range's own list.
        Dialog dialog = ExitBookDialog.show(activity, cfg.getId(), new ArrayList<>(range.getList()), listener);
        assertNotNull(dialog);
        // Pressing "去看看" must call clickJump with the first book's id and the trace "5005-" plus
        // the config id, and must dismiss the dialog.
        button(dialog.getWindow().getDecorView(), "去看看").performClick();
        assertEquals("jump " + first.getBookId() + " 5005-" + cfg.getId(), heard.get(0));
        assertFalse(dialog.isShowing());

        // The first dialog is already dismissed, so a new one is shown; its "退出" button must call
        // clickExitRead, which becomes the second recorded event.
        Dialog again = ExitBookDialog.show(activity, cfg.getId(), new ArrayList<>(range.getList()), listener);
        button(again.getWindow().getDecorView(), "退出").performClick();
        assertEquals("exit", heard.get(1));

        // None of the first range's books may carry the id named as ignored.
        NewUserExitCfg without = fetch(String.valueOf(first.getBookId()));
        for (NewUserExitCfg.ListBeanX.ListBean b : without.getList().get(0).getList()) {
            assertTrue(b.getBookId() != first.getBookId());
        }
    }
}
