/*
 * Each public method marked @JavascriptInterface is exposed to the page. Most of them post their
 * work through ui() and look up their target only when that work runs. activity() unwraps the
 * view's context to its Activity, page() narrows that to WebViewActivity, and service() takes the
 * action listener of a YYWebViewGroup parent. Any of these lookups can give null, and the call is
 * then dropped. finishPage and setSignReminder post EventBus events instead, and playRewardVideo
 * reports its outcome through the static AdFlags fields rather than straight back to the page.
 */
package com.evveza.adreader.view.webview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.common.YYHandler;
import com.evveza.common.eventbus.PermissionCalenderEvent;

import org.greenrobot.eventbus.EventBus;

import adsdk.core.ad.base.slot.AdSlot;
import app.core.ad.api.listener.reward.RewardAdListener;
import app.core.reader.ui.scheme.SchemeHandler;
import app.main.ad.load.reward.request.RewardAdRequest;
import app.reader.core.data.event.JsActionEvent;
import core.app.ad.manager.action.ActionDispatcher;
import core.app.reader.ui.flags.AdFlags;
import core.app.reader.ui.page.ServiceListener;

/**
 * What the app's pages may call (window.YYJsBridge.xxx). Calls arrive on the WebView's bridge
 * thread and are handed to the main thread: the screen's listeners (ServiceListener,
 * JsCallListener), the web page screen's page modes (close, title, status bar, games), links
 * through SchemeHandler and reward videos through the ad layer.
 */
public class WebJsBridge {
    /**
     * The view this bridge belongs to; its context and parent are read again on each call, not
     * kept.
     */
    private final YYCustomWebView webView;

    WebJsBridge(YYCustomWebView webView) {
        this.webView = webView;
    }

    /**
     * Walks down ContextWrapper layers, such as a theme wrapper around the screen, until it
     * reaches an Activity. A chain that ends in a non-Activity context gives null.
     */
    private Activity activity() {
        Context context = webView.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private WebViewActivity page() {
        Activity activity = activity();
        return activity instanceof WebViewActivity ? (WebViewActivity) activity : null;
    }

    private ServiceListener service() {
        // Only a direct YYWebViewGroup parent counts; when the view is hosted any other way, every
        // service call does nothing.
        YYWebViewGroup group = webView.getParent() instanceof YYWebViewGroup ? (YYWebViewGroup) webView.getParent() : null;
        return group == null ? null : group.getActionListener();
    }

    private static void ui(Runnable runnable) {
        // The work is posted, so it may not have run yet when the JavaScript call returns.
        YYHandler.getInstance().runOnUi(runnable);
    }

    // ------------------------------------------------------------------ page and screen

    @JavascriptInterface
    public void close() {
        // page() is looked up inside the posted runnable, so if the screen is not a
        // WebViewActivity at that moment the call is ignored.
        ui(() -> {
            WebViewActivity page = page();
            if (page != null) page.closeView();
        });
    }

    /** The page finished its work: the screen closes (also heard by other screens). */
    @JavascriptInterface
    public void finishPage() {
        // Posted directly rather than through ui(); the thread each subscriber runs on is set by
        // that subscriber's own EventBus subscription.
        EventBus.getDefault().post(new JsActionEvent("event_finish"));
    }

    @JavascriptInterface
    public void goBack() {
        ui(() -> {
            WebViewActivity page = page();
            if (page != null) page.goBack();
        });
    }

    @JavascriptInterface
    public void checkGoBack(boolean handlesBack) {
        ui(() -> {
            // The JsCallListener is read when the runnable runs; if there is none, the call is
            // dropped.
            if (webView.getJsListener() != null) webView.getJsListener().checkGoBack(handlesBack);
        });
    }

    @JavascriptInterface
    public void setTitle(String title) {
        ui(() -> {
            WebViewActivity page = page();
            // Needs both the WebViewActivity and its webViewGroup; if either is missing, the title
            // is dropped.
            if (page != null && page.webViewGroup != null) page.webViewGroup.showTitle(title);
        });
    }

    @JavascriptInterface
    public void showCloseButton() {
        ui(() -> {
            WebViewActivity page = page();
            if (page != null) page.setCloseEnable();
        });
    }

    /** 1: light text on a transparent status bar, 2: dark text. */
    @JavascriptInterface
    public void setStatusBarTextColor(int mode) {
        ui(() -> {
            WebViewActivity page = page();
            if (page != null) page.setStatusBarTextColor(mode);
        });
    }

    @JavascriptInterface
    public void setFullScreen(boolean fullScreen) {
        ui(() -> {
            WebViewActivity page = page();
            if (page != null) page.setFullScreen(fullScreen);
        });
    }

    @JavascriptInterface
    public void reload() {
        ui(() -> {
            ServiceListener service = service();
            // The page's reload only asks the service to show its loading state; the WebView is
            // not reloaded here.
            if (service != null) service.showLoading();
        });
    }

    @JavascriptInterface
    public void refreshAccount() {
        ui(() -> {
            ServiceListener service = service();
            if (service != null) service.webRefresh();
        });
    }

    @JavascriptInterface
    public void rechargeSuccess() {
        ui(() -> {
            ServiceListener service = service();
            if (service != null) service.rechargeSuccess();
        });
    }

    @JavascriptInterface
    public void bindSuccess() {
        ui(() -> {
            WebViewActivity page = page();
            if (page != null) page.bindSuccess();
        });
    }

    @JavascriptInterface
    public void withdrawSuccess() {
        ui(() -> {
            WebViewActivity page = page();
            if (page != null) page.withdrawSuccess();
        });
    }

    @JavascriptInterface
    public void cancelUser(String title, String desc, String url) {
        WebViewActivity page = page();
        if (page != null) page.showCancelUser(title, desc, url);
    }

    @JavascriptInterface
    public boolean canShowSignDialog() {
        // Answered on the calling thread, because the page waits for the returned value. Gives
        // false when the screen is not a WebViewActivity.
        WebViewActivity page = page();
        return page != null && page.isCanShowSignDialog();
    }

    /** The page's sign-in reminder switch: the screen adds or removes the calendar event. */
    @JavascriptInterface
    public void setSignReminder(boolean on) {
        // The switch value goes into the event unchanged; the calendar work is left to the
        // subscribers.
        EventBus.getDefault().post(new PermissionCalenderEvent(on));
    }

    // ------------------------------------------------------------------ links, share, pay

    /** Opens a link: evveza:// links and web pages through SchemeHandler. */
    @JavascriptInterface
    public void openUrl(String url, String title) {
        ui(() -> {
            Activity activity = activity();
            if (activity != null) SchemeHandler.open(activity, url, title, "web");
        });
    }

    @JavascriptInterface
    public void openBookDetail(int bookId) {
        ui(() -> {
            ServiceListener service = service();
            if (service != null) service.openBookDetail(bookId);
        });
    }

    @JavascriptInterface
    public void share(String mode, int bookId, String bookName, String desc, String imgUrl) {
        if (webView.getJsListener() != null) webView.getJsListener().share(mode, bookId, bookName, desc, imgUrl);
    }

    @JavascriptInterface
    public void bindAliPay(String code) {
        ui(() -> {
            if (webView.getJsListener() != null) webView.getJsListener().bindAliPay(code);
        });
    }

    // ------------------------------------------------------------------ reward video

    /**
     * Plays the reward video of adSite; when it closes with the reward, callbackJs runs in the
     * page on the screen's next resume (AdFlags.continueJs), with "1" passed to it, else "0".
     */
    @JavascriptInterface
    public void playRewardVideo(int adSite, String extra, String callbackJs) {
        ui(() -> {
            Activity activity = activity();
            if (activity == null) return;
            // With an empty extra, a request already prepared for adSite is taken from
            // ActionDispatcher. With a non-empty extra, or when no request is waiting, a fresh one
            // is built that carries extra. For example, adSite 5 with extra "x" gives new
            // RewardAdRequest(5, 0, 0, "x").
            RewardAdRequest request = TextUtils.isEmpty(extra) ? ActionDispatcher.getInstance().take(adSite) : null;
            if (request == null) request = new RewardAdRequest(adSite, 0, 0, extra);
            request.setListener(new RewardAdListener() {
                @Override
                public void onReward(Context context, AdSlot slot) {
                }

                @Override
                public void onError(int code, String message) {
                    // A failed video still answers the page, with 0.
                    continueWith(callbackJs, false);
                }

                @Override
                public void onAdClose(boolean hasReward, boolean isInsert) {
                    // isInsert does not change the result; only hasReward picks 1 or 0.
                    continueWith(callbackJs, hasReward);
                }
            });
            request.show(activity);
        });
    }

    static void continueWith(String callbackJs, boolean rewarded) {
        // Without a callback name nothing is queued, and any call already pending stays as it was.
        if (TextUtils.isEmpty(callbackJs)) return;
        // Builds the call text: callbackJs "onVideoDone" gives "onVideoDone(1)" with a reward and
        // "onVideoDone(0)" without one. The flags are static, so a second result that arrives
        // before the first has run replaces it.
        AdFlags.continueJs = callbackJs + "(" + (rewarded ? 1 : 0) + ")";
        AdFlags.continueCallback = true;
    }

    // ------------------------------------------------------------------ games

    @JavascriptInterface
    public void runGame(String url, String title, String icon, int gameId) {
        ui(() -> {
            Activity activity = activity();
            // Opens the game in WebViewActivity's GAME mode, carrying the game's id along.
            if (activity != null) WebViewActivity.runGame(activity, url, WebViewActivity.GAME, title, icon, gameId);
        });
    }

    /** "visible" / "gone". */
    @JavascriptInterface
    public void showCoinView(String state) {
        ui(() -> {
            WebViewActivity page = page();
            if (page != null) page.showCoinView(state);
        });
    }

    @JavascriptInterface
    public void showExitIcon(String state) {
        ui(() -> {
            WebViewActivity page = page();
            if (page != null) page.showExitIcon(state);
        });
    }

    @JavascriptInterface
    public void updateCoinInfo(int threshold, int award, int rotate, String orientation) {
        ui(() -> {
            WebViewActivity page = page();
            if (page != null) {
                page.updateCoinInfo(threshold, award, rotate, orientation);
                // Only "landscape" also asks the screen to refresh the coin counter and the exit
                // button. Any other orientation, null included, only passes the values on.
                if ("landscape".equals(orientation)) {
                    page.updateGameFloatCoinView();
                    page.updateGameExitView();
                }
            }
        });
    }

    @JavascriptInterface
    public void updateCoinLimit(String remainingTime, String yuan) {
        ui(() -> {
            WebViewActivity page = page();
            // Both strings are forwarded as given, null or empty included.
            if (page != null) page.updateCoinViewLocationLimit(remainingTime, yuan);
        });
    }

    @JavascriptInterface
    public void setExitJumpUrl(String url, String jumpType) {
        ui(() -> {
            WebViewActivity page = page();
            if (page != null) page.updateEditViewJumpUrl(url, jumpType);
        });
    }

    @JavascriptInterface
    public void showGameCenterDialog(String icon, String coins, String fb, String fbStrong, String videoSwitch, String callback) {
        ui(() -> {
            WebViewActivity page = page();
            // All six strings, callback included, go to the screen as given; the bridge runs no
            // JavaScript here.
            if (page != null) page.showGameCenterDlg(icon, coins, fb, fbStrong, videoSwitch, callback);
        });
    }
}
