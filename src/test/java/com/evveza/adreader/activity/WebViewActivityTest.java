/*
 * Opens the web page screen under Robolectric the way the app does: a WebViewActivity static
 * helper is called on a bare host activity, then the screen is built from the intent the host
 * recorded. Checks drive the page's JavaScript bridge object directly, then read what the shadow
 * WebView loaded or evaluated, which intents the page started and its result. A stub server is
 * started per test. The treasure-box test first loads app info from that server, because the box's
 * reward comes from that data. open() stores the built screen's controller so a test can pause and
 * resume it later.
 */
package com.evveza.adreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.service.api.AppApi;
import com.evveza.adreader.view.webview.WebJsBridge;
import com.evveza.adreader.view.webview.YYCustomWebView;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.base.reader.util.config.TaskRepository;
import app.config2.AppInfo;
import stubserver.StubServer;
import testing.StandIn;

/** The web page screen against the stand-in server: pages, the page's bridge, the treasure box, games. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Page addresses use this host. The benefit test shows the screen loads the server's base URL
     * with the same path instead.
     */
    private static final String H5 = "https://h5.bookapp.example";
    private StubServer server;
    /**
     * Only records the intents the static helpers start, so open() can build the screen from them.
     */
    private Activity host;

    @Before
    public void setUp() {
        server = StandIn.startApp();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        StandIn.stop(server);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds, each advancing the looper 50 ms and sleeping 20 ms of real time for
        // server threads. The final assertion fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Set by open(); read by a test that pauses and resumes the screen to trigger its return
     * handling.
     */
    private ActivityController<WebViewActivity> controller;

    private WebViewActivity open() {
        // Takes and consumes the host's latest started intent, so each call must follow one show
        // helper call.
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static View withText(View view, String text) {
        // Depth-first search that returns the first TextView whose text equals the given one, or
        // null when none does.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static ShadowWebView web(WebViewActivity page) {
        // The shadow of the WebView inside webViewGroup, which records loaded URLs, evaluated
        // scripts and added JavaScript interfaces.
        return Shadows.shadowOf(page.webViewGroup.getmWebView());
    }

    private static String fetch(String url) throws Exception {
        // A real HTTP GET, proving the address the WebView was given is served by the stub server.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void benefitPageLoadsFromTheServerAndAnswersItsBridge() throws Exception {
        // The BENEFIT type and trace source personal; this type shows the rll_sj view and a
        // visible top bar.
        WebViewActivity.showWithTrace(host, H5 + "/benefit", WebViewActivity.BENEFIT, "福利中心", "personal");
        WebViewActivity page = open();
        ShadowWebView web = web(page);

        // the page's address goes to the stand-in server, which serves it
        assertEquals(server.baseUrl() + "/benefit", web.getLastLoadedUrl());
        assertTrue(fetch(web.getLastLoadedUrl()).contains("金币"));
        assertNotNull(page.findViewById(R.id.rll_sj));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_top_main).getVisibility());

        // the page's script calls the app; the app answers in the page
        WebJsBridge bridge = (WebJsBridge) web.getJavascriptInterface(YYCustomWebView.JS_NAME);
        bridge.setTitle("福利中心");
        // After a recharge the app asks the page to reload itself through refreshCurrentPage().
        bridge.rechargeSuccess();
        ShadowLooper.idleMainLooper();
        assertEquals("福利中心", ((TextView) page.findViewById(R.id.top_bar_title)).getText().toString());
        assertEquals("refreshCurrentPage()", web.getLastEvaluatedJavascript());

        // a page that handles back itself is asked through checkGoBack()
        bridge.checkGoBack(true);
        ShadowLooper.idleMainLooper();
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowLooper.idleMainLooper();
        assertEquals("checkGoBack()", web.getLastEvaluatedJavascript());
        assertFalse(page.isFinishing());

        // only back is taken; other keys go on to the framework
        assertFalse(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void linksOfThePageAreRouted() {
        // NO_REFRESH drops the rll_sj view. The hex color 3366FF becomes the opaque status bar
        // color 0xFF3366FF.
        WebViewActivity.showAndSetStatusBarColorWithTrace(host, H5 + "/cash", WebViewActivity.NO_REFRESH, "提现", "3366FF", "personal");
        WebViewActivity page = open();
        assertNull(page.findViewById(R.id.rll_sj));
        assertEquals(0xFF3366FF, page.getWindow().getStatusBarColor());
        WebJsBridge bridge = (WebJsBridge) web(page).getJavascriptInterface(YYCustomWebView.JS_NAME);

        // An app-scheme link is routed to the main screen with its matching deep-link path; an
        // http link opens another web screen with the address in URL_DATA.
        bridge.openUrl("evveza://tab/bookShelf", "");
        ShadowLooper.idleMainLooper();
        Intent shelf = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("com.evveza.adreader.ui.main.MainActivity", shelf.getComponent().getClassName());
        assertEquals("path_bookshelf", shelf.getStringExtra("intent_deep_link_path"));

        bridge.openUrl(H5 + "/recExplain", "说明");
        ShadowLooper.idleMainLooper();
        Intent web = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(H5 + "/recExplain", web.getStringExtra(WebViewActivity.URL_DATA));

        // a book of the page opens its detail
        bridge.openBookDetail(140000);
        ShadowLooper.idleMainLooper();
        Intent detail = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("com.evveza.adreader.ui.bookdetail.BookDetailActivity", detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("KEY_BOOK_INFO").startsWith("book_id=140000&"));

        // an address the screen does not load ends it
        WebViewActivity.show(host, "ftp://h5.bookapp.example/x", WebViewActivity.UNKNOWN, "");
        Intent refused = Shadows.shadowOf(host).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(WebViewActivity.class, refused).create().get().isFinishing());
    }

    @Test
    public void treasureBoxOpensThroughTheServer() throws Exception {
        final boolean[] loaded = {false};
        // Loads the app info from the server into TaskRepository so the chest task, and its coin
        // amounts, exist before the page opens.
        AppApi.instance().getAppInfo(RuntimeEnvironment.getApplication(), new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                TaskRepository.getInstance().updateAppInfo(AppInfo.fromJson(response.getData(), AppBasicInfo.class));
                loaded[0] = true;
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        await(() -> loaded[0]);
        AppBasicInfo.ChestTaskBean chest = TaskRepository.getInstance().getChestTask();
        assertTrue(chest.directGetCoins > 0);

        WebViewActivity.show(host, H5 + "/benefit", WebViewActivity.BENEFIT, "福利中心");
        WebViewActivity page = open();
        View box = page.findViewById(R.id.rl_treasure_box);
        assertEquals(View.VISIBLE, box.getVisibility());

        DefaultKV kv = DefaultKV.getInstance(RuntimeEnvironment.getApplication());
        int before = kv.getValue("key_user_coin_num", 0);
        box.performClick();
        // A tap on a ready box adds directGetCoins to the stored coin count, e.g. 0 before and 20
        // direct coins would mean waiting for 20.
        await(() -> kv.getValue("key_user_coin_num", 0) == before + chest.directGetCoins);
        assertEquals(View.VISIBLE, page.findViewById(R.id.treasure_box_container).getVisibility());
        // the next box waits for its countdown: a tap now only tells so
        String countdown = ((TextView) page.findViewById(R.id.tv_treasure_box_notice)).getText().toString();
        // Once opened, the box's notice shows a countdown such as mm:ss, so a colon is present.
        assertTrue(countdown, countdown.contains(":"));

        // the box's video (ad site 45, through the ad layer) pays; the result shows on the way back
        View container = page.findViewById(R.id.treasure_box_container);
        // Tapping the video button runs the reward video and hides the container once it is done.
        withText(container, "看视频再领金币").performClick();
        await(() -> container.getVisibility() == View.GONE);
        // The pause and resume stand for coming back from the video; only then is the reward toast
        // with chest.coins shown.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("成功打开宝箱，获得" + chest.coins + "金币", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameHandsItsIdBackToTheGameCenter() {
        // Started for a result, so the host records it as a for-result start carrying game id 7.
        WebViewActivity.runGame(host, H5 + "/game?id=7", WebViewActivity.GAME, "小游戏", "", 7);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        WebViewActivity game = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // A game hides the top bar and shows its loading cover until the game reports in.
        assertEquals(View.GONE, game.findViewById(R.id.rl_top_main).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_loading_cover).getVisibility());

        // back: the game page stays, with its id as the result
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(game.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(game).getResultCode());
        Intent result = Shadows.shadowOf(game).getResultIntent();
        assertEquals(7, result.getIntExtra(WebViewActivity.GAME_ID, -1));

        // the exit button closes it
        View exit = game.findViewById(R.id.game_exit_icon);
        // The exit icon is shown through the bridge call with visible, then its click finishes the
        // screen.
        game.showExitIcon("visible");
        exit.performClick();
        assertTrue(game.isFinishing());

        // the game center hears which game closed
        WebViewActivity.show(host, H5 + "/gameCenter", WebViewActivity.GAME_CENTER, "游戏中心");
        WebViewActivity center = open();
        // runGame's request code (22) marks a returning game
        center.onActivityResult(22, Activity.RESULT_OK, result);
        assertEquals("gameCloseCallback('7')", web(center).getLastEvaluatedJavascript());
    }
}
