/*
 * Drives the reading screen's menu, sharing, reward-video and listen-button flows, and serves as
 * the callback target for the many menus, sheets and dialogs it implements. Menu taps go through
 * toggleMenu, which also hides the cover and detail overlays and pushes download status into the
 * menu once it is visible. showVideo records the requested type, logs a click event, asks ReadApi
 * for extra task data and then opens a page chosen by that same type. EventBus subscribers on the
 * main thread react to playback and speech events by restoring the listen entry or refreshing the
 * TTS button. Shared fields such as adolescentState, readMenu and bookShelfItem steer several of
 * these paths.
 */
package com.evveza.adreader.activity;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.TtsBtnConfigBean;
import com.evveza.adreader.bean.read.ReadTaskBean;
import com.evveza.adreader.bean.read.ReadTaskExtra;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.service.download.book.DLBookService;
import com.evveza.adreader.share.ShareDetailActivity;
import com.evveza.adreader.share.ShareDialog;
import com.evveza.adreader.ui.bookdetail.ReadBookDetailFragment;
import com.evveza.adreader.ui.dialogFragment.ConfirmDialogFragment;
import com.evveza.adreader.ui.read.CoinExcDialog;
import com.evveza.adreader.ui.read.GuideRechargeVipDialog;
import com.evveza.adreader.ui.read.IgnoreAdDialogFragment;
import com.evveza.adreader.ui.read.ReadAwardSheetFragment;
import com.evveza.adreader.ui.read.ReadGoldTaskSheetFragment;
import com.evveza.adreader.ui.read.quit.ReadNewUserQuitSheetFragment;
import com.evveza.adreader.ui.read.readPage.BookDetailView;
import com.evveza.adreader.ui.read.readPage.CoverView;
import com.evveza.adreader.ui.read.readPage.ReadMenu;
import com.evveza.adreader.view.AutoPageView;
import com.evveza.common.YYHandler;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bi.BiStoreEngine;
import shared.app.reader.common.event.PlayStateEvent;
import shared.app.reader.common.event.SpeechStateEvent;
import app.core.read.ui.overlay.OverlayListener;
import shared.app.reader.ui.read.task.ReadPageTask;
import shared.app.reader.ui.read.page.ChapterReadState;
import app.reader.session.ReadConfig;
import app.reader.session.ReadPageActions;
import app.reader.session.PageInfo;
import shared.app.reader.ui.read.page.unlock.state.UnlockManager;
import app.config2.AppInfo;
import shared.app.reader.util.user.TaskRepository;
import app.core.reader.ui.scheme.SchemeHandler;

/**
 * The activity implements these listener interfaces itself, so each dialog, sheet or page
 * component can call straight back into the object that owns readMenu, bookDetailView and the
 * other shared fields.
 */
public class ReadActivity extends BaseActivity implements ReadMenu.ReadMenuCallback, ReadPageActions,
        SchemeHandler.Callback, CoverView.CoverListener, ReadBookDetailFragment.ReadBookDetailListener,
        ReadAwardSheetFragment.ReadAwardListener, ReadNewUserQuitSheetFragment.QuitListener,
        ReadPageTask.ReadPageTaskListener, ReadGoldTaskSheetFragment.GoldTaskListener,
        OverlayListener.OverlayCallback, ConfirmDialogFragment.ConfirmDialogListener,
        IgnoreAdDialogFragment.IgnoreAdListener, ShareDialog.ShareListener,
        GuideRechargeVipDialog.RechargeVipListener {

    /**
     * Passed to applyTtsBtnConfig when speech begins while the global play state reads iflyPlaying
     * and the menu's rotate animator is paused.
     */
    private TtsBtnConfigBean ttsBtnConfig;
    private BookDetailView bookDetailView;
    /**
     * showVideo returns at once while this is null; otherwise its read-age id is sent with the
     * extra-data request.
     */
    public ReadTaskBean readTask;
    private CoverView coverView;
    /**
     * toggleMenu queries this for the current book's download status, cache state and tip; while
     * it is null the menu's download display is left as it was.
     */
    private DLBookService.DownloadListener downloadListener;
    /**
     * Set to the type passed to showVideo before the request is sent.
     */
    private int dismissCounter;
    private ChapterReadState chapterLoader;
    private ReadConfig readController;
    private ReadMenu readMenu;
    private boolean hasShownMenuTip;
    private String bookId;
    /**
     * States 2 and 3 send showReadMenuForDetail down the detail-view path, and state 3 also stops
     * onMessageEvent from showing the listen entry.
     */
    private int adolescentState;
    private AutoPageView autoPageView;
    private BookShelfItem bookShelfItem;
    private boolean stateFlag;
    private boolean initialized = false;
    /**
     * showShareWithQr checks this first, before any login or book check.
     */
    private boolean isBookDetailBlocked = false;

    @Override
    public void closeDetail(String userTag) {
    }

    @Override
    public void onDlgClose() {
    }

    /**
     * 显示菜单
     */
    @Override
    public void showReadMenuForDetail() {
        // In these two states the detail view is reset and a tip is scheduled; in every other
        // state the menu is refreshed at most once per activity, guarded by hasShownMenuTip.
        if (adolescentState == 2 || adolescentState == 3) {
            if (bookDetailView != null) {
                bookDetailView.reset();
                // 延迟5秒显示提示
                YYHandler.getInstance().runOnUiDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The view is looked up again when the task runs five seconds later, so a
                        // view that is gone by then is skipped.
                        if (ReadActivity.bookDetailViewOf(ReadActivity.this) != null) {
                            ReadActivity.bookDetailViewOf(ReadActivity.this).showTip();
                        }
                    }
                }, 5000L);
            }
        } else {
            if (!hasShownMenuTip) {
                hasShownMenuTip = true;
                refreshReadMenu();
            }
        }
    }
    /**
     * There are three outcomes: a book plus a logged-in user starts the share page; no user id
     * asks for login; a user without bookShelfItem does nothing.
     */
    public void showShareWithQr(String shareDesc, String chapterId) {

        //本地导入的书籍不支持分享
        if (isBookDetailBlocked){
            showToast("本地导入书籍暂不支持分享");
            return;
        }
        String userId = TaskRepository.getInstance().getUserId();
        if (bookShelfItem != null && !TextUtils.isEmpty(userId)) {
            // The last argument is bookId itself, or the fixed event string when bookId is empty.
            ShareDetailActivity.launcher.start(this, 1,
                    bookShelfItem.getBookId(), bookShelfItem.getBookName(), chapterId,
                    shareDesc, bookShelfItem.getBookCover(),
                    TaskRepository.getInstance().getUserId(), bookShelfItem.getAuthor(), TextUtils.isEmpty(bookId)?"12-1-1":bookId);
            // This must follow the start call so that it applies to the transition just launched.
            overridePendingTransition(R.anim.anim_activity_in_from_up, 0);
        } else if (TextUtils.isEmpty(userId)) {
            TaskRepository.getInstance().requestLogin();
        }
    }

    @Override
    public void showVideo(final int type) {
        if (readTask == null) {
            return;
        }
        dismissCounter = type;
        int videoSource = 0;
        // Type 1 logs an event carrying bookId and an empty levelId and uses video source 5; any
        // other type logs a plain click and uses source 15.
        if (type == 1) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("levelId", "");
            BiStoreEngine.getInstance().logEvent("12-30-9", "click",
                    BiStoreEngine.getInstance().buildParams(0, bookId, paramsMap));
            videoSource = 5;
        } else {
            BiStoreEngine.getInstance().logEvent("12-33-4", "click", new HashMap<>());
            videoSource = 15;
        }

        // The request is asynchronous; the captured final type decides between page 24 and page 49
        // once a response arrives.
        ReadApi.instance().getTaskReadExtr(videoSource, readTask.getReadAge().getId(), 0, 0, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // Non-zero codes are dropped silently, as are failures; parse errors are printed
                // and swallowed, so the callback never throws.
                if (response.getCode() != 0) {
                    return;
                }
                try {
                    ReadTaskExtra extra = (ReadTaskExtra) AppInfo.fromJson(response.getData(), new TypeToken<ReadTaskExtra>(){}.getType());
                    if (extra != null) {
                        if (type == 1) {
                           ReadActivity.openExtraPage(ReadActivity.this, extra.getExtra(), 24);
                        } else {
                            ReadActivity.openExtraPage(ReadActivity.this, extra.getExtra(), 49);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    private void onVideoAdFinished(int watchVideo) {
    }

    private void handleWatchVideoReward(int watchVideo) {

    }

    public void toggleMenu() {
        // Returns early while UnlockManager reports unlocked or no menu exists, so neither overlay
        // is hidden in those cases.
        if (UnlockManager.getInstance().isUnlocked()) {
            return;
        }
        if (readMenu == null) {
            return;
        }
        if (readMenu.isShown()) {
            readMenu.hideMenu();
        } else {
            // The flag is true when the auto-page view is in state 1 or 2; autoPageView.toggle is
            // called only on this show branch.
            readMenu.show2(autoPageView.getState() == 1 || autoPageView.getState() == 2);
            autoPageView.toggle();
        }
        if (coverView != null && coverView.isShowing()) {
            coverView.hide();
        }
        if (bookDetailView != null && bookDetailView.isShowing()) {
            bookDetailView.hide();
        }
        // Checked again after the toggle, so download info is fetched only when the menu ended up
        // visible; bookShelfItem must be set whenever a listener exists.
        if (readMenu.isShown()) {
            if (downloadListener != null) {
                int downloadStatus = downloadListener.getDownloadStatus(bookShelfItem.getBookId());
                boolean isCached = downloadListener.isCached(bookShelfItem.getBookId(), bookShelfItem.getChapterCount());
                String bookDownloadTip = downloadListener.getDownloadTip(bookShelfItem.getBookId(), bookShelfItem.getChapterCount());
                readMenu.setDownloadStatus(downloadStatus, isCached, bookDownloadTip);
            }
        }
    }

	@Override
	public int txtPageType() {
		// Defaults to 0 when there is no controller or it has no PageInfo.
		int viewPageType = 0;
		if (readController != null) {
			PageInfo pageView = readController.getPageInfo();
			viewPageType = pageView == null ? 0 : pageView.pageType;
		}

		return viewPageType;
	}
	
    public void updateChapterReadState(final int chapterId) {
        // Ignored while chapterLoader is null, so the mark is lost rather than queued.
        if (chapterLoader != null) {
            chapterLoader.markRead(chapterId);
        }
    }

    @Override
    public void onClickExcVip(int adSite, String trace) {
        // Opens the coin exchange dialog with a fixed type of 2 and the given trace; adSite is not
        // passed on.
        CoinExcDialog.newInstance(2, trace).show(getSupportFragmentManager(), "dlg_coin_exc");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayStateEvent event) {
        // Only the iflyStop action matters; the listen entry comes back unless adolescentState is
        // 3.
        if (TextUtils.equals(event.getAction(), "iflyStop")) {
            if(adolescentState!=3){
                readMenu.showListenEntry();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechEvent(SpeechStateEvent speechStateEvent) {
        // The try/catch means a null action or global play state only prints a trace instead of
        // crashing the main-thread subscriber.
        try {
            if(readMenu!=null&&readMenu.rotateAnimator!=null){
                String state = speechStateEvent.getAction();
                // The button is refreshed only when speech begins, playback reads iflyPlaying and
                // the animator is paused, with false as the second argument.
                if(state.equals("onSpeakBegin")&&EvveZaApplication.playState.equals("iflyPlaying")&&readMenu.rotateAnimator.isPaused()){
                    String message = "ReadActivity 更新听书按钮状态 state== "+state;
                    applyTtsBtnConfig(ttsBtnConfig,false);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void resetTtsState(){
        // Resetting TTS state is delegated entirely to a page reload request.
        onPageReloadRequest();
    }

}
