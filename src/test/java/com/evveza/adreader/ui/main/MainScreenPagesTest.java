/*
 * Runs two main-screen pieces against a StubServer whose base URL reaches ApiEngine through
 * SERVER_PROPERTY. First, the classify tab fragment, hosted in a bare FragmentActivity, must show
 * its title text and then rows matching a name followed by a digit count in full-width
 * parentheses. Second, the app-info response from action 35 is fetched synchronously on a worker
 * thread, parsed into AppBasicInfo and stored through TaskRepository. AppConfigManager must then
 * report the third and fourth tab links, the start tab and a chest task. waitUntil and host are
 * public static helpers for driving the looper and attaching a fragment.
 */
package com.evveza.adreader.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.main.bookclassify.BookClassifyFragment;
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
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.base.reader.util.config.TaskRepository;
import app.config2.AppInfo;
import core.app.reader.util.config.AppConfigManager;
import stubserver.StubServer;

/** The main screen's tab pages and configuration against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenPagesTest {
    private StubServer server;

    /**
     * A new server for each test, stopped in tearDown after the property is cleared.
     */
    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        server.stop();
    }

    /**
     * Idles and sleeps 20 ms up to 500 times (about 10 s), then idles once more so work posted
     * during the last sleep runs before the final check.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * commitNow attaches the fragment at once, so its view exists when the method returns.
     */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * Depth-first texts of every TextView in tree order; a TextView is never a ViewGroup, so no
     * text is counted twice.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void classifyTabListsTheServersCategories() throws Exception {
        BookClassifyFragment page = BookClassifyFragment.newInstance("", "2-9", false, "分类");
        FragmentActivity activity = host(page);
        // More than two texts means the title plus at least two more, so rows.get(1) exists.
        waitUntil(() -> texts(page.getView()).size() > 2);
        List<String> rows = texts(page.getView());
        assertEquals("分类", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).matches(".+（\\d+本）"));
        assertNotNull(activity);
    }

    @Test
    public void tabConfigurationComesFromTheServersAppInfo() throws Exception {
        AtomicReference<ApiResponse> answer = new AtomicReference<>();
        // The synchronous post runs on a separate thread and join waits at most 10 s; if no answer
        // is set by then, answer.get() is null and the next line throws.
        Thread t = new Thread(() -> answer.set(ApiEngine.postFormSync(null,
                ActionUrl.getUrl(com.evveza.adreader.activity.EvveZaApplication.getContext(), 35, new HashMap<>()), new HashMap<>(), null, false)));
        t.start();
        t.join(10_000);
        assertEquals(0, answer.get().getCode());
        // the server names its tab pages by word: they read as id 0, the rest of the info still parses
        AppBasicInfo info = AppInfo.fromJson(answer.get().getData(), AppBasicInfo.class);
        // After this update AppConfigManager must return the tab, start-tab and chest settings
        // checked below.
        TaskRepository.getInstance().updateAppInfo(info);

        AppBasicInfo.TabConfListBean third = AppConfigManager.getInstance().getTab3Config();
        assertEquals("evveza://tab/bookWelfare", third.jumpUrl);
        assertEquals(0, third.jumpUrlId);
        assertEquals(1, third.status);
        assertEquals("evveza://tabV4/rank/index/v4", AppConfigManager.getInstance().getTab4Config().jumpUrl);
        assertEquals(1, AppConfigManager.getInstance().getStartTab());
        assertNotNull(AppConfigManager.getInstance().getChestTask());
    }
}
