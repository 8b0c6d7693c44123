/*
 * Runs the bookshelf screen: a top bar, a tab strip and a pager holding a shelf page and a
 * read-history page, plus a floating benefit icon, a bottom ad slot and an overflow menu.
 * onViewCreated reads the built-in book arguments and wires the top bar. It picks one tab or two
 * by type and builds the pages in initPagers. It then either fetches and opens the built-in book
 * or pulls books for the existing shelf. Edit mode goes through enterEditMode and exitEditMode,
 * which switch the top bar through hideShelfView and showShelfView and tell the host through
 * ShelfCallback, so setCallback must run before editing starts. The flag AppState.isVipUser and
 * the resume and hidden state gate the auto-open, ad and report steps.
 */
package com.evveza.adreader.ui.main.bookshelf;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.CloudyBookShelfActivity;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.ui.localTxt.LocalTxtActivity;
import com.evveza.adreader.ui.main.bookshelf.item.BookShelfItemFragment;
import com.evveza.adreader.ui.main.bookshelf.item.BookShelfReadHistoryItemFragment;
import com.evveza.adreader.ui.main.bookstore.ReadTimeTaskSheetFragment;
import com.evveza.adreader.ui.permission.MultiSDCardTemp;
import com.evveza.adreader.ui.permission.PermissionDialog;
import com.evveza.adreader.ui.readhistory.ReadHistoryActivity;
import com.evveza.adreader.view.AutoViewPager;
import com.evveza.adreader.view.YYImageView;
import com.evveza.adreader.view.YYLinearLayout;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.YYUtils;
import com.evveza.common.base.YYBasePageFragment;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.util.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ad.manager.AdManager;
import app.ad.core.base.response.RewardItem;
import app.base.adsdk.core.view.listener.AdListener;
import app.base.adsdk.loader.icon.shelf.FeeStateEvent;
import app.core.config.AppConfig;
import app.config.AppState;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import app.reader.core.data.event.CloudyShelfEvent;
import app.base.reader.service.event.LoginEvent;
import app.core.main.data.shelf.BookShelfRepository;
import app.base.reader.service.shelf.ShelfHelper;
import app.reader.core.data.report.BookActionReporter;
import app.base.reader.service.stat.ChapterAdsCfg;
import app.base.reader.common.report.CrashReporter;
import app.base.reader.ui.benefit.model.BenefitConfig.BenefitItem;
import app.main.reader.data.setting.ReadSettingManager;
import app.reader.core.ui.shelf.ShelfGuideListener;
import core.app.reader.ui.common.PopupStateListener;
import core.app.reader.util.LoginGuideHelper;
import core.app.reader.service.startup.StartupPermissionHelper;
import app.reader.core.ui.shelf.ShelfRefreshListener;
import app.reader.core.ui.shelf.base.ShelfEditListener;
import app.base.reader.ui.shelf.widget.indicator.title.ScaleTitleView;
import app.config2.AppInfo;
import app.config2.AppInstallChecker;
import app.base.reader.util.config.RecommendState;
import app.base.reader.util.config.TaskRepository;
import app.core.reader.util.image.ImageLoader;
import app.base.reader.view.indicator.IndicatorBinder;

public class BookShelfFragment extends YYBasePageFragment implements BookShelfItemFragment.ShelfActionListener, BookShelfReadHistoryItemFragment.HistoryCallback, View.OnClickListener {
    public static final String TAG = "BookShelfFragment";
    /**
     * Request code for launching the local text picker; onActivityResult imports files only for
     * results under this code that come back OK.
     */
    public static final int REQUEST_LOCAL_FILE = 31;
    /**
     * Top margin passed to the shelf page's slide button outside edit mode; the manage menu sets
     * 80 while editing, and exitEditMode and onShelfUpdate put this value back.
     */
    public static final int SHELF_TOP_MARGIN = 32;
    /**
     * Static flag read by onHiddenChanged: when it is set and the fragment becomes visible, the
     * pager jumps to the first tab and the flag is cleared, so it acts once per setting.
     */
    public static boolean resetToFirstTab;
    /**
     * Pages for the pager, filled by initPagers with the shelf page first and then the history
     * page; it holds two entries even when only one tab title exists, because the adapter counts
     * titles.
     */
    private List<Fragment> fragments;
    private BookShelfItemFragment shelfFragment;
    private BookShelfReadHistoryItemFragment readHistoryFragment;
    private TextView centreText;
    private TextView leftEdit;
    private ConstraintLayout topBarRightLayout;
    private TextView topBarRightEdit;
    private YYImageView topRButton;
    private YYImageView topRMore;
    private TextView topRMoreText;
    private TextView topRButtonText;
    private YYImageView yunBookshelfIcon;
    private TextView yunBookshelfText;
    private MagicIndicator magicIndicator;
    private CommonNavigatorAdapter navigatorAdapter = null;
    private String[] tabTitles;
    /**
     * Index of the page the pager shows, kept in step by onPageSelected and by the methods that
     * call setCurrentItem; 1 means the history tab, which decides whether edit mode shows the
     * centre and left texts.
     */
    public int currentTab = 0;
    private TextView readTimeText;
    private TextView topBarLeftText;
    private TextView topBarRightText;
    /**
     * Target opened by the read-time and side labels; updateDailyReadAge sets it, and clicks do
     * nothing while it is empty.
     */
    private String jumpUrl;
    private PopupWindow permissionPopup;// 读取存储权限弹窗。
    public FrameLayout bottomAdContainer;
    private boolean hasShownDialog;
    /**
     * False until the first onResume, so that first resume skips the show report that every later
     * resume sends.
     */
    private boolean hasResumed;
    private YYLinearLayout gameMenuItem;

    private ViewGroup floatingIconGroup;
    private YYImageView floatingIcon;
    /**
     * Set once the icon image is loaded and shown; refreshBottomAd also runs its ad logic while
     * this is true.
     */
    private boolean floatingIconShown;
    /**
     * Set by the close button; once true, showFloatingAd returns at once for the rest of this
     * instance's life.
     */
    private boolean floatingIconClosed;

    private boolean tabSwitching = false;
    private boolean tabClickPending = false;  /* 标记ViewPager切换是否由Tab点击触发，用于跳过对应的show上报 */
    /**
     * Title views by tab index, filled as the navigator asks for each title and read by
     * setTitleBold; sized to the tab count in onViewCreated before initPagers runs.
     */
    private SimplePagerTitleView[] titleViews;


    public BookShelfFragment() {
    }

    /**
     * Puts the built-in book name, id, chapter and type into the arguments; onViewCreated reads
     * them back, and the type falls back to 1 when its key is missing.
     */
    public static BookShelfFragment newInstance(String bookName, String bookId, String chapterId, int type) {
        BookShelfFragment fragment = new BookShelfFragment();
        Bundle args = new Bundle();
        args.putString("intent_builtin_book_name", bookName);
        args.putString("intent_builtin_book_id", bookId);
        args.putString("intent_builtin_chapter_id", chapterId);
        args.putInt("intent_builtin_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getResId() {
        return R.layout.module_fragment_main_book_shelf;
    }

    @Override
    public void onLazyLoad() {

    }

    /**
     * The link is stored before the view is touched, so a later click on the read-time labels can
     * use it even if the text view isn't bound yet.
     */
    @Override
    public void updateDailyReadAge(int dailyAge, String jump) {
        jumpUrl = jump;
        if (readTimeText != null) {
            readTimeText.setText(String.valueOf(dailyAge));
        }
    }

    @Override
    public void onEditFinished() {
        showShelfView();
    }

    /**
     * Logs the same click event as the top bar done button, leaves edit mode and restores the
     * default slide button margin; the history list is refreshed only while its tab is current.
     */
    @Override
    public void onShelfUpdate() {
        BiStoreEngine.getInstance().logEvent("20-16-1", "click", new HashMap<>());
        exitEditMode();
        setShelfTopMargin(SHELF_TOP_MARGIN);
        if (currentTab == 1 && readHistoryFragment != null) {
            readHistoryFragment.refreshReadHistory();
        }
    }

    @Override
    public void onEditModeEntered() {
        hideShelfView();
    }

    /**
     * Host hooks: onTabChanged gets View.VISIBLE or View.GONE as edit mode ends or starts,
     * onUserLogin passes on a child's login request, and onRecommendDialog receives a bean built
     * from a shown book's id.
     */
    public interface ShelfCallback {
        void onTabChanged(int visible);

        void onUserLogin(String from);

        void onRecommendDialog(BookShelfRecommend._$6Bean.ListBeanXXXX recommend);
    }

    private ShelfCallback callback;

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // The read-time text and the two side labels share this handler; the link opens only when
        // one is set and the app mode isn't 4, and each open logs a click and builds a trace key
        // for it.
        switch (v.getId()) {
            case R.id.top_bar_book_shelf_read_time:
            case R.id.top_bar_book_shelf_left:
            case R.id.top_bar_book_shelf_right:
                if (!TextUtils.isEmpty(jumpUrl) && AppConfig.INSTANCE.getMode() != 4) {
                    BiStoreEngine.getInstance().logEvent("20-20-1", "click", new HashMap<>());
                    String traceKey = BiStoreEngine.getInstance().buildTraceKey("", "20-20-1", "");
                    AppInfo.openUrl(getActivity(), jumpUrl, "", traceKey);
                }
                break;
        }
    }

    private void onTopBarEditClick(View v) {
        BiStoreEngine.getInstance().logEvent("20-16-1", "click", new HashMap<>());
        exitEditMode();
    }

    private void onLeftEditClick(View v) {
        if (readHistoryFragment != null && leftEdit != null && !TextUtils.isEmpty(leftEdit.getText()))
            readHistoryFragment.setTitleText(leftEdit.getText().toString());
    }

    private void onTopRButtonClick(Activity activity, View view, String traceKey) {
        // Taps that land inside the double click window are dropped, so search opens once per
        // burst.
        if (ClickUtil.isFastDoubleClick()) return;
        AppInfo.openUrl(getActivity(), "evveza://bookStore/search/", "", traceKey);
        CrashReporter.reportSearchClick(activity, "0");
    }

    private void onTopRButtonTextClick(Activity activity, View view) {
        if (ClickUtil.isFastDoubleClick()) return;
        AppInfo.openUrl(getActivity(), "evveza://bookStore/search/", "", topRButton.getTrace());
        CrashReporter.reportSearchClick(activity, "0");
    }

    private void onTopMoreClick(View view, String trace) {
        showMenuPopup(topRMore);
    }

    private void onTopMoreTextClick(View view) {
        showMenuPopup(topRMore);
    }

    private void onYunBookshelfClick(View view, String trace) {
        openReadHistory(trace);
    }

    private void onYunBookshelfTextClick(View view) {
        openReadHistory("");
    }

    private void resetWindowAlpha() {
        setWindowAlpha(1f);
    }

    private void onGameMenuClick(PopupWindow popupWindow, View view, String trace) {
        // The check is keyed on this row's view id, so a fast tap on a different menu row still
        // goes through.
        if (ClickUtil.isFastDoubleClick(view.getId())) return;
        WebViewActivity.showWithTrace(getActivity(), "http://resource.gamecenter.example/", "gameCenter", "", "30-2-1");
        AppPrefs.markGameMenuClicked();
        popupWindow.dismiss();
    }

    private void onManagerMenuClick(PopupWindow popupWindow, View view, String trace) {
        if (ClickUtil.isFastDoubleClick(view.getId())) return;
        // Enters edit mode before dismissing, then sets the slide button margin to 80 for the edit
        // menu; exitEditMode later sets it back to SHELF_TOP_MARGIN.
        BiStoreEngine.getInstance().logEvent("20-1-18", "click", BiStoreEngine.getInstance().buildSourceParams(0, "20", ""));
        enterEditMode();
        popupWindow.dismiss();
        setShelfTopMargin(80);
    }

    private void onStyleMenuClick(PopupWindow popupWindow, View view, String trace) {
        if (ClickUtil.isFastDoubleClick(view.getId())) return;
        // The shelf adapter is reset; the row's label and event were chosen from
        // AppPrefs.getBookShelfShowMode when the menu was built.
        if (shelfFragment != null) shelfFragment.resetAdapter();
        popupWindow.dismiss();
    }

    private void onPermissionDialogDismiss(Boolean isConfirmed) {
        // The delayed permission popup is closed whether or not the user confirmed; only a confirm
        // goes on to the file picker under REQUEST_LOCAL_FILE.
        if (getActivity() == null) return;
        dismissPopups();
        if (Boolean.TRUE.equals(isConfirmed)) {
            Intent intent = new Intent(getActivity(), LocalTxtActivity.class);
            startActivityForResult(intent, REQUEST_LOCAL_FILE);
            BiStoreEngine.getInstance().logEvent("60-4-3", "click", new HashMap<>());
        }
    }

    /**
     * Reverses hideShelfView: passes View.VISIBLE to the host, brings back the right top bar
     * group, hides the done button and lets the pager swipe again. The centre and left texts are
     * hidden only on the history tab, the same tab where hideShelfView shows them.
     */
    private void showShelfView() {
        callback.onTabChanged(View.VISIBLE);
        topBarRightLayout.setVisibility(View.VISIBLE);
        topBarRightEdit.setVisibility(View.GONE);
        viewPager.setDisableScroll(false);

        if (currentTab == 1) {
            centreText.setVisibility(View.GONE);
            leftEdit.setVisibility(View.GONE);
        }
    }

    private void onImportLocalBookClick(PopupWindow popupWindow, View v) {
        BiStoreEngine.getInstance().logEvent("60-1-1", "click", new HashMap<>());
        boolean hasPermission;
        // From Android 11 (API 30) the check is all-files access; older versions check the read
        // storage runtime permission against the application context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            hasPermission = Environment.isExternalStorageManager();
        } else {
            hasPermission = ContextCompat.checkSelfPermission(EvveZaApplication.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    android.content.pm.PackageManager.PERMISSION_GRANTED;
        }
        if (hasPermission) {
            Intent intent = new Intent(v.getContext(), LocalTxtActivity.class);
            startActivityForResult(intent, REQUEST_LOCAL_FILE);
        } else {
            // Without access, the explanatory popup under the more button is posted to run 300 ms
            // later on the shelf list; dismissPopups cancels that post if the dialog closes first.
            if (shelfFragment != null && shelfFragment.recyclerView != null) {
                shelfFragment.recyclerView.postDelayed(hidePopupTask, 300);
            }
            PermissionDialog permissionDialog = PermissionDialog.show(new MultiSDCardTemp() {
                @Override
                public void onSetClick() {
                    BiStoreEngine.getInstance().logEvent("60-4-5", "click", new HashMap<>());
                }

                @Override
                public void onConfirmShow() {
                    BiStoreEngine.getInstance().logEvent("60-4-4", "show", new HashMap<>());
                    // Below Android 6 there are no runtime prompts, so this extra event is always
                    // logged there; from Android 6 on it is logged only when the system would show
                    // a rationale.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                            || shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        BiStoreEngine.getInstance().logEvent("60-4-2", "click", new HashMap<>());
                    }
                    // Records that the confirm part has been shown; the check after the dialog
                    // opens reads this key to decide whether to log the first show event.
                    DefaultKV.getInstance(EvveZaApplication.getContext()).
                            putValue("key_user_click_permission_refuse", true);
                }

                @Override
                public void onCancelClick() {
                    BiStoreEngine.getInstance().logEvent("60-4-6", "click", new HashMap<>());
                }
            }, getChildFragmentManager());
            // The dismiss callback receives whether the user confirmed and passes it to
            // onPermissionDialogDismiss.
            permissionDialog.setOnDismissListener((isConfirmed) -> onPermissionDialogDismiss(isConfirmed));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean isUserClick = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_user_click_permission_refuse", false);
                // Worked case: on first use the key is false, so the show event is logged; after a
                // confirm has been shown once, it is logged again only while a rationale would be
                // shown.
                if (!isUserClick || shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    BiStoreEngine.getInstance().logEvent("60-4-1", "show", new HashMap<>());
                }
            } else {
                BiStoreEngine.getInstance().logEvent("60-4-1", "show", new HashMap<>());
            }
        }

        // The menu closes on both paths, after the picker or the dialog has been started.
        popupWindow.dismiss();
    }

    /**
     * Edit mode layout: passes View.GONE to the host, swaps the right top bar group for the done
     * button and locks pager swiping, so the page stays put while the user edits.
     */
    private void hideShelfView() {
        callback.onTabChanged(View.GONE);
        topBarRightLayout.setVisibility(View.GONE);
        topBarRightEdit.setVisibility(View.VISIBLE);
        viewPager.setDisableScroll(true);

        if (currentTab == 1) {
            centreText.setVisibility(View.VISIBLE);
            leftEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the bottom ad up to 60 dp while the edit menu shows and back to 12 dp afterwards; at
     * density 3 that is 180 px against 36 px. The params are cast to RelativeLayout's, so the
     * container must sit in a RelativeLayout.
     */
    private void adjustAdBottomMargin(boolean isEditMode) {
        if (bottomAdContainer == null) return;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomAdContainer.getLayoutParams();
        if (isEditMode) lp.bottomMargin = YYUtils.dp2px(60);
        else lp.bottomMargin = YYUtils.dp2px(12);
        bottomAdContainer.setLayoutParams(lp);
    }

    /**
     * Tells the guide listener the shelf is ready only while AppState.isVipUser is false, the same
     * flag the open callbacks set before opening a book.
     */
    private void notifyShelfListener() {
        if (shelfListener != null && !AppState.isVipUser) {
            shelfListener.onShelfReady();
        }
    }

    /**
     * Cancels the pending popup post first, so a popup scheduled 300 ms after the import tap can't
     * appear once the dialog is gone, then closes and drops any popup already shown.
     */
    private void dismissPopups() {
        if (shelfFragment != null && shelfFragment.recyclerView != null) {
            shelfFragment.recyclerView.removeCallbacks(hidePopupTask);
        }
        if (permissionPopup != null) {
            permissionPopup.dismiss();
            permissionPopup = null;
        }
    }

    private void refreshBottomAd() {
        // The ad logic runs when there is no benefit item or the floating icon is already up;
        // while a benefit item exists and the icon hasn't been shown, nothing happens here.
        if (RecommendState.getInstance().data == null || RecommendState.getInstance().data.benefitInfo == null || floatingIconShown) {
            FragmentActivity activity = getActivity();
            if (activity == null) return;
            // The container lookup and the ad manager are set up once and reused on later calls
            // from adRefreshTask, onResume and onHiddenChanged.
            if (adManager == null) {
                bottomAdContainer = mRootView.findViewById(R.id.fragment_shelf_bottom_icon_ad);
                adManager = new FeeStateEvent(1);
                adManager.setListener(new AdListener() {
                    @Override
                    public boolean canShow() {
                        // Ads may show only while this fragment is visible, not hidden and not
                        // paused.
                        return !isHidden() && isVisible() && !isPause;
                    }

                    @Override
                    public android.view.ViewGroup getAdContainer() {
                        return bottomAdContainer;
                    }

                    @Override
                    public void hideAdContainer() {
                        if (floatingIconGroup.getVisibility() == View.VISIBLE || AppPrefs.isVipActive())
                            bottomAdContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClose() {
                        bottomAdContainer.removeAllViews();
                    }

                    @Override
                    public void onAdRequest() {

                    }

                    @Override
                    public void onAdLoaded(RewardItem item) {

                    }

                    @Override
                    public void onAdExposed() {

                    }

                    @Override
                    public void onReward() {

                    }

                    @Override
                    public void onError(int code, String message) {

                    }
                });
            }
            // A visible floating icon or an active VIP state takes the place of the banner;
            // otherwise the container is shown and the manager is asked to show an ad in the
            // activity.
            if (floatingIconGroup.getVisibility() == View.VISIBLE || AppPrefs.isVipActive()) {
                bottomAdContainer.setVisibility(View.GONE);
            } else {
                bottomAdContainer.setVisibility(View.VISIBLE);
                adManager.show(activity);
            }
        }
    }

    /**
     * The text passed in by a child is shown in the left edit field, and onLeftEditClick later
     * hands it back to the history page.
     */
    @Override
    public void onTabSelect(String url) {
        if (leftEdit != null) {
            leftEdit.setText(url);
        }
    }

    @Override
    public void onBeforeEditMode() {
        if (topRMore == null) return;
        topRMore.setEventInfo("20-1-18", 0, mTrace, new HashMap<>());
        topRMore.getTrace();
    }

    @Override
    public void onRecommendBookShow(BookShelfRecommend.RecommendSectionBean.ListItem info) {
        if (callback != null) {
            // Only the shown item's book id is carried into the bean passed to the host.
            callback.onRecommendDialog(BookShelfRecommend._$6Bean.ListBeanXXXX.forBook(info.getBookId()));
        }
    }

    @Override
    public void userLoginEvent(String from) {
        if (callback != null) {
            callback.onUserLogin(from);
        }
    }

    public void refreshShelfItems() {
        if (shelfFragment != null) {
            shelfFragment.reloadShelf();
        }
    }

    /**
     * Returns true only when it moved the pager from another tab to the shelf tab; on the shelf
     * tab, or before the pager exists, it does nothing and returns false.
     */
    public boolean goBackToShelfTab() {
        if (currentTab != 0 && viewPager != null) {
            viewPager.setCurrentItem(0);
            currentTab = 0;
            return true;
        }
        return false;
    }

    private void openDefaultBook() {
        if (getActivity() == null) return;
        // The attempt count is reported before each request and is also passed along with the
        // request itself.
        BiStoreEngine.getInstance().reportRetryCount(openFailCount);
        ShelfApi.instance().getDefaultOpenBook(getActivity(), bookId, chapterId, AppPrefs.getSexTypeName(), openFailCount, new ShelfApi.OnBookListener() {
            private void retryOpenDefault() {
                openDefaultBook();
            }

            @Override
            public void openBook(int id) {
                // The flag AppState.isVipUser acts as a once-only guard: the first success sets
                // it, clears the stored built-in book fields and tells the guide listener before
                // opening, and any later success only signals that the shelf is ready.
                if (!AppState.isVipUser) {
                    AppState.isVipUser = true;
                    bookName = "";
                    bookId = "";
                    chapterId = "";
                    if (shelfListener != null) shelfListener.onBookOpenStarted();
                    openBook2(id, mTrace, true);
                } else {
                    notifyShelfListener();
                }
            }

            @Override
            public void onOpenFail(int errorCode, String msg) {
                // Each failure schedules a retry after 3 seconds while the count stays at or under
                // 3: failures one to three each retry, and the fourth makes the count 4 and stops,
                // so the request runs at most four times.
                openFailCount++;
                if (openFailCount <= 3) {
                    YYHandler.getInstance().runOnUiDelayed(() -> retryOpenDefault(), 3000);
                }
            }
        });
    }

    /**
     * 设置tab标题加粗
     */
    private void setTitleBold(int pos) {
        // Does nothing until the navigator adapter exists; pos must be a tab index whose title
        // view has already been built, or the array slot is still null.
        if (navigatorAdapter == null) return;
        titleViews[pos].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * 设置划线按钮顶部边距
     */
    private void setShelfTopMargin(int topMargin) {
        if (shelfFragment != null) {
            shelfFragment.setSlideButtonMargin(topMargin);
        }
    }

    public void restoreBookAnim() {
        if (shelfFragment != null) {
            shelfFragment.restoreOpenBookAnim();
        }
    }

    /**
     * Runs on the main thread for each login event while the fragment is registered, from
     * onViewCreated to onDestroyView. Type 2 has only a shelf tab, so the history screen opens as
     * an activity; otherwise the pager switches to the history tab and reloads it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        if (bookType == 2) {
            openReadHistory("");
        } else {
            viewPager.setCurrentItem(1);
            currentTab = 1;
            if (readHistoryFragment != null) {
                readHistoryFragment.loadReadHistory();
            }
        }
    }

    /**
     * Serves the prebuilt pages by position but counts tab titles, so with a single title only the
     * shelf page is reachable even though both pages were built.
     */
    public class ShelfPagerAdapter extends FragmentPagerAdapter {
        public ShelfPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Kept as one Runnable instance so dismissPopups can cancel exactly the post made on the shelf
     * list.
     */
    private final Runnable hidePopupTask = () -> showPermissionPopup();

    /**
     * Created lazily by refreshBottomAd with the argument 1; stays null until the first ad refresh
     * that passes its checks.
     */
    public FeeStateEvent adManager = null;

    public ShelfGuideListener shelfListener = null;

    private AutoViewPager viewPager;

    private String bookName;
    private String bookId;
    private String chapterId; /* 章节索引 */
    /**
     * Taken from the arguments; 2 gives a single shelf tab with the cloud shelf icon and the
     * read-time labels, and any other value gives shelf and history tabs.
     */
    private int bookType;
    /**
     * Count of failed default book opens; it only grows, so once it passes 3 no more retries are
     * scheduled for this instance.
     */
    private int openFailCount = 0;

    /**
     * Set by a caller; the next onResume clears it and opens the cloud shelf screen if AppPrefs
     * says the pull state should show.
     */
    public boolean pendingCloudyOpen = false;

    /**
     * One shared refresh hook handed to both child pages, so either of them can ask for the bottom
     * ad to be refreshed.
     */
    public ShelfRefreshListener adRefreshTask = () -> refreshBottomAd();

    private void initFloatingIcon() {
        floatingIconGroup = mRootView.findViewById(R.id.book_shelf_floating_icon_group);
        floatingIcon = mRootView.findViewById(R.id.book_shelf_floating_icon);
        // The icon and the close button carry their event ids with an empty trace, so their clicks
        // report without the page trace.
        floatingIcon.setEventInfo("30-7-1", 0, "", new HashMap<>());
        floatingIcon.setOnClickListener((v) -> onFloatingIconClick(v));
        YYImageView iconFloatingClose = mRootView.findViewById(R.id.book_shelf_floating_close);
        iconFloatingClose.setEventInfo("30-7-2", 0, "", new HashMap<>());
        iconFloatingClose.setOnClickListener((v) -> onFloatingCloseClick(iconFloatingClose, v));
    }

    private void onFloatingIconClick(View v) {
        // Nothing happens without an activity or without benefit data, because the benefit item
        // decides the target.
        if (getActivity() == null || RecommendState.getInstance().data == null || RecommendState.getInstance().data.benefitInfo == null)
            return;
        String trace = floatingIcon.getTrace();
        BenefitItem item = RecommendState.getInstance().data.benefitInfo;
        // Type 1 logs with pos 1 and opens the read-time task sheet as a child fragment; any other
        // type opens the item's own target URL with the icon's trace.
        if (item.type == 1) {
            HashMap<String, String> p = new HashMap<>();
            p.put("pos", "1");
            BiStoreEngine.getInstance().logEvent("30-12-2", "click", BiStoreEngine.getInstance().buildParams(0, "", p));
            ReadTimeTaskSheetFragment fragment = ReadTimeTaskSheetFragment.newInstance("https://h5.readtask.example/benefit?from=1");
            fragment.show(getChildFragmentManager(), "ReadTimeTaskSheetFragment");
        } else {
            AppInfo.openUrl(getActivity(), item.targetUrl, "", trace);
        }
    }

    private void onFloatingCloseClick(YYImageView iconFloatingClose, View v) {
        // Closing hides the group and sets floatingIconClosed, so later calls to showFloatingAd
        // return early instead of showing it again.
        floatingIconClosed = true;
        iconFloatingClose.getTrace();
        floatingIconGroup.setVisibility(View.GONE);
    }

    private void openReadHistory(String trace) {
        if (getActivity() != null && !ClickUtil.isFastDoubleClick()) {
            // An empty trace comes from the text and login paths, so a key is built from the page
            // trace and the cloud shelf event id; the icon path passes its own trace.
            String traceKey = TextUtils.isEmpty(trace) ? BiStoreEngine.getInstance().buildTraceKey(mTrace, "20-1-13", "0") : trace;
            BookActionReporter.report(getActivity(), "home", "click", 0, "");
            Intent intent = new Intent(getActivity(), ReadHistoryActivity.class);
            // The history screen opens with its tab shown and the trace key attached as extras.
            intent.putExtra("tabIsHide", false);
            intent.putExtra("trace", traceKey);
            getActivity().startActivity(intent);
        }
    }

    public void showMenuPopup(View topYiMore) {
        // The double click check is keyed on the anchor's view id; both more buttons pass
        // topRMore, so they share one window.
        if (ClickUtil.isFastDoubleClick(topYiMore.getId())) return;
        if (getActivity() == null) return;

        BiStoreEngine.getInstance().logEvent("20-1-14", "click", BiStoreEngine.getInstance().buildSourceParams(0, "20", ""));
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent because the PopupWindow takes the view; its size comes from the
        // popup's wrap content params.
        @SuppressLint("InflateParams") CardView menuView = (CardView) inflater.inflate(R.layout.book_shelf_menu_layout, null);
        TextView popTxtStyleText = menuView.findViewById(R.id.menu_pop_bs_style_title);
        View popSwitchModeLine = menuView.findViewById(R.id.switch_mode_line);
        View popGameCoreLine = menuView.findViewById(R.id.game_core_line);
        ImageView popGameIcon = menuView.findViewById(R.id.iv_game);
        popGameIcon.setImageResource(R.drawable.vector_game);
        ImageView popManagerIcon = menuView.findViewById(R.id.iv_manager);
        popManagerIcon.setImageResource(R.drawable.vector_manager);
        // Night mode picks darker card and divider colours; an exception while reading the
        // settings is printed and the menu keeps its layout colours.
        try {
            ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
            boolean isNight = readSettingInfo != null && readSettingInfo.isNight();
            menuView.setCardBackgroundColor(ContextCompat.getColor(menuView.getContext(),
                    isNight ? R.color.color_6B6B6B : R.color.color_FFFFFF));
            popSwitchModeLine.setBackgroundColor(ContextCompat.getColor(popSwitchModeLine.getContext(),
                    isNight ? R.color.color_656565 : R.color.grayLine));
            popGameCoreLine.setBackgroundColor(ContextCompat.getColor(popGameCoreLine.getContext(),
                    isNight ? R.color.color_656565 : R.color.grayLine));
            setWindowAlpha(1.0F);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PopupWindow popupWindow = new PopupWindow(menuView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // The popup is focusable and touchable outside, so a tap outside it or back closes it; it
        // is anchored below the more text at the end edge.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimStyle);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(topRMoreText, 0, 0, Gravity.END);
        // Every dismissal, whether from a menu row or an outside touch, resets the window alpha to
        // 1.
        popupWindow.setOnDismissListener(() -> {
            resetWindowAlpha();
        });

        gameMenuItem = menuView.findViewById(R.id.menu_pop_game);
        gameMenuItem.setEventInfo("20-4-1", 0, mTrace, new HashMap<>());
        gameMenuItem.setOnClickListener((v, t) -> onGameMenuClick(popupWindow, v, t));
        gameMenuItem.setVisibility(View.GONE);
        if (AppInfo.getPackageName().equals("com.evveza.adreader") ||
                AppInfo.getPackageName().equals("com.evveza.adreaderwp")) {
            gameMenuItem.setVisibility(View.VISIBLE);
        }
        // The game row shows, and its show event is logged, only when the game entry is enabled
        // and ads are not switched off; otherwise it is hidden.
        if (TaskRepository.getInstance().isGameEntry() &&
                !AdManager.getInstance().isAdFree()) {
            BiStoreEngine.getInstance().logEvent("20-1-15", "show", BiStoreEngine.getInstance().buildSourceParams(0, "20", ""));
            gameMenuItem.setVisibility(View.VISIBLE);
        } else {
            gameMenuItem.setVisibility(View.GONE);
        }

        YYLinearLayout shelfManager = menuView.findViewById(R.id.menu_pop_manager);
        shelfManager.setOnClickListener((v, t) -> onManagerMenuClick(popupWindow, v, t));

        View popTxtImg = menuView.findViewById(R.id.menu_pop_bs_style_img);
        YYLinearLayout popTxtStyle = menuView.findViewById(R.id.menu_pop_bs_style);
        // Mode 1 offers the switch to list mode with its event, and any other mode the switch to
        // grid mode; both use the same click handler.
        if (AppPrefs.getBookShelfShowMode() == 1) {
            popTxtImg.setBackgroundResource(R.drawable.vector_menu_list);
            popTxtStyleText.setText("切换列表模式");
            popTxtStyle.setEventInfo("20-1-17", 0, mTrace, new HashMap<>());
        } else {
            popTxtImg.setBackgroundResource(R.drawable.vector_menu_gg);
            popTxtStyleText.setText("切换宫格模式");
            popTxtStyle.setEventInfo("20-1-16", 0, mTrace, new HashMap<>());
        }
        popTxtStyle.setOnClickListener((v, t) -> onStyleMenuClick(popupWindow, v, t));

        View importLocalBook = menuView.findViewById(R.id.import_local_book);
        importLocalBook.setOnClickListener((v) -> onImportLocalBookClick(popupWindow, v));
    }

    public void onBookEvent(CloudyShelfEvent event) {
        if (shelfFragment != null) {
            shelfFragment.onCloudShelfEvent(event);
        }
    }

    /**
     * Collects one book id per shelf item in repository order; an empty shelf gives an empty list,
     * which pullBooks still sends.
     */
    public List<Integer> getBookIds() {
        List<BookShelfRenderObject> renderObjects = BookShelfRepository.getInstance().getShelfItems();
        List<Integer> ids = new ArrayList<>();
        for (BookShelfRenderObject renderObject : renderObjects) {
            ids.add(renderObject.bookShelfItem.getBookId());
        }
        return ids;
    }

    public void setShelfListener(ShelfGuideListener shelfListener) {
        this.shelfListener = shelfListener;
    }

    /**
     * The main screen's popups as the shelf's guide: the push guide (the notification permission,
     * asked once) waits while the host's login guide is up or it still opens a pending book; the
     * shelf being ready shows the host's login guide (not while a pending book opens); opening the
     * built-in book uses the host's pending book up and takes its popup away.
     */
    public void setPopupStateListener(PopupStateListener listener) {
        // A null listener clears the guide listener instead of wrapping it. initPagers reads
        // shelfListener, so it reaches the shelf page only if it is set before the pages are
        // built.
        setShelfListener(listener == null ? null : new ShelfGuideListener() {
            @Override
            public boolean isShowing() {
                return LoginGuideHelper.showing || listener.hasPendingBook();
            }

            @Override
            public void show() {
                if (getActivity() != null) new StartupPermissionHelper().start(getActivity(), false);
            }

            @Override
            public void onShelfReady() {
                if (!listener.hasPendingBook()) listener.onLoginGuide();
            }

            @Override
            public void onBookOpenStarted() {
                listener.clearPendingBook();
                listener.dismissPopup();
            }
        });
    }

    public void setCallback(ShelfCallback callback) {
        this.callback = callback;
    }

    public void pullBooks() {
        if (getActivity() == null) return;
        // The repository is refreshed first so that getBookIds reads the current shelf items when
        // the request is built.
        BookShelfRepository.getInstance().refreshData();
        ShelfApi.instance().getPullBook(getActivity(), getBookIds(),
                new ShelfApi.OnBookListener() {
                    @Override
                    public void openBook(int bookId) {
                        // Only the first pulled book opens, guarded by AppState.isVipUser; success
                        // logs under the same event as failure, with error code 0 and an empty
                        // message.
                        if (!AppState.isVipUser) {
                            AppState.isVipUser = true;
                            HashMap<String, String> params = new HashMap<>();
                            params.put("errorCode", String.valueOf(0));
                            params.put("errorMsg", "");
                            BiStoreEngine.getInstance().logEvent("20-3-1", "show", BiStoreEngine.getInstance().buildParams(bookId, "", params));
                            String traceKey = BiStoreEngine.getInstance().buildTraceKey("20", "20-3-1", "" + bookId);
                            openBook2(bookId, traceKey, true);

                        }
                    }

                    @Override
                    public void onOpenFail(int errorCode, String msg) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("errorCode", String.valueOf(errorCode));
                        params.put("errorMsg", msg);
                        BiStoreEngine.getInstance().logEvent("20-3-1", "show", BiStoreEngine.getInstance().buildParams(0, "", params));
                    }
                });
        // VIP info is requested right after the pull is sent, with no callback.
        UserApi.instance().getUserVipInfo(getActivity(), 0, null);
    }

    public void setWindowAlpha(float bgAlpha) {
        if (getActivity() == null) return;
        // The alpha applies to the whole activity window; 1 restores full opacity.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    public void initPagers() {
        // The shelf page gets the built-in book arguments, the guide listener, the ad refresh hook
        // and an edit listener that moves the bottom ad margin.
        shelfFragment = BookShelfItemFragment.newInstance(bookName, bookId, chapterId, bookType);
        shelfFragment.setShelfGuideListener(shelfListener);
        shelfFragment.setRefreshListener(adRefreshTask);
        shelfFragment.setEditListener(new ShelfEditListener() {
            @Override
            public void onEditStart() {
                adjustAdBottomMargin(true);
            }

            @Override
            public void onEditEnd() {
                adjustAdBottomMargin(false);
            }
        });
        shelfFragment.setShelfActionListener(this);
        fragments.add(shelfFragment);

        readHistoryFragment = BookShelfReadHistoryItemFragment.newInstance();
        readHistoryFragment.setPresenter(adRefreshTask);
        readHistoryFragment.setShelfCallback(this);
        fragments.add(readHistoryFragment);

        navigatorAdapter = new CommonNavigatorAdapter() {
            // Scale value passed to each ScaleTitleView this adapter creates.
            final float scale = 0.8f;

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context) {
                    @SuppressLint("DrawAllocation")
                    @Override
                    public void onDraw(Canvas canvas) {
                        // 通过反射取出指示器的绘制区域和画笔，用渐变着色后绘制
                        try {
                            // The fields are looked up by name on LinePagerIndicator at every
                            // draw; if either lookup fails, the error is printed and drawing goes
                            // on with the library's own onDraw.
                            Field mRectFField = LinePagerIndicator.class.getDeclaredField("q");
                            mRectFField.setAccessible(true); // 设置可访问私有变量
                            Field mPaintField = LinePagerIndicator.class.getDeclaredField("n");
                            mPaintField.setAccessible(true);
                            RectF mRectFValue = (RectF) mRectFField.get(this);
                            Paint paintValue = (Paint) mPaintField.get(this);
                            if (mRectFValue != null && paintValue != null) {
                                Shader shader = new LinearGradient(mRectFValue.left, mRectFValue.top, mRectFValue.right, mRectFValue.bottom,
                                        new int[]{
                                                Color.parseColor("#ffffffff"),
                                                Color.parseColor("#ffffffff")
                                        }, null, Shader.TileMode.CLAMP);
                                paintValue.setShader(shader);

                                // 绘制圆角矩形
                                canvas.drawRoundRect(mRectFValue, getRoundRadius(), getRoundRadius(), paintValue);
                            } else {
                                super.onDraw(canvas);
                            }
                        } catch (NoSuchFieldException | IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        super.onDraw(canvas);
                    }
                };
                // Exact mode uses the fixed 16 dp line width instead of the title width; the line
                // is 4 dp high with 2 dp corners and a y offset of 5.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setYOffset(5);
                linePagerIndicator.setLineWidth(AppInfo.dp2px(16));
                linePagerIndicator.setLineHeight(AppInfo.dp2px(4));
                linePagerIndicator.setRoundRadius(AppInfo.dp2px(2));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2f));
                return linePagerIndicator;
            }


            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTitleView scaleTitleView = new ScaleTitleView(context, scale);
                scaleTitleView.setNormalColor(EvveZaApplication.getContext().getResources().getColor(R.color.color_FDEFEE));
                scaleTitleView.setSelectedColor(EvveZaApplication.getContext().getResources()
                        .getColor(R.color.color_white));
                // Every title uses size 22 and bold; its colour moves between the normal and
                // selected colours as the pager moves.
                scaleTitleView.setTextSize(22);
                scaleTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                scaleTitleView.setText(tabTitles[index]);
                scaleTitleView.setGravity(Gravity.CENTER);

                // The padding is 8 dp on each side and half that at the bottom; at density 3 that
                // is 24 px on the sides and 12 px below.
                int padding = UIUtil.dip2px(context, 8);
                scaleTitleView.setPadding(padding, 0, padding, padding / 2);
                scaleTitleView.setOnClickListener((view) -> {
                    // The flag is raised before the checks, and the next onPageSelected clears it
                    // and skips its show report. The switch happens only for a different tab
                    // outside the double click window, and it logs type index + 1, so the history
                    // tab logs 2.
                    tabClickPending = true;
                    if (!ClickUtil.isFastDoubleClick() && index != currentTab && !tabSwitching) {
                        viewPager.setCurrentItem(index);
                        HashMap<String, String> p = new HashMap<>();
                        p.put("type", "" + (index + 1));
                        BiStoreEngine.getInstance().logEvent("20-21-1", "click", BiStoreEngine.getInstance().buildParams(0, "20", p));
                    }
                });

                // Stored so that setTitleBold can reach the view for this index later.
                titleViews[index] = scaleTitleView;
                return scaleTitleView;
            }
        };

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // With adjust mode off, titles keep their own widths instead of splitting the strip
        // evenly.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);

        ShelfPagerAdapter adapter = new ShelfPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentTab is updated first, because the edit mode helpers and onShelfUpdate
                // read it.
                currentTab = position;
                setTitleBold(position);
                // The shelf tab shows the search and more buttons; the history tab hides them and
                // refreshes its list. Both log a show event with type 1 or 2 unless the change
                // came from a title tap.
                if (position == 0) {
                    topRButton.setVisibility(View.VISIBLE);
                    topRButtonText.setVisibility(View.VISIBLE);
                    topRMore.setVisibility(View.VISIBLE);
                    topRMoreText.setVisibility(View.VISIBLE);
                    if (tabClickPending) {
                        tabClickPending = false;
                    } else {
                        HashMap<String, String> p = new HashMap<>();
                        p.put("type", "1");
                        BiStoreEngine.getInstance().logEvent("20-23-1", "show", BiStoreEngine.getInstance().buildParams(0, "20", p));
                    }
                } else {
                    topRButton.setVisibility(View.GONE);
                    topRButtonText.setVisibility(View.GONE);
                    topRMore.setVisibility(View.GONE);
                    topRMoreText.setVisibility(View.GONE);
                    if (readHistoryFragment != null) readHistoryFragment.refreshReadHistory();
                    if (tabClickPending) {
                        tabClickPending = false;
                    } else {
                        HashMap<String, String> p = new HashMap<>();
                        p.put("type", "2");
                        BiStoreEngine.getInstance().logEvent("20-23-1", "show", BiStoreEngine.getInstance().buildParams(0, "20", p));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Binds the indicator to the pager's scrolling, then bolds the first title and selects the
        // first page.
        IndicatorBinder.bind(magicIndicator, viewPager);
        setTitleBold(0);
        viewPager.setCurrentItem(0);
    }

    /**
     * The edit menu is hidden and the list padding and ad margin reverted only when the menu view
     * exists; the global edit flag, adapter refresh, margin, history refresh and host call run in
     * every case.
     */
    public void exitEditMode() {
        if (shelfFragment != null && shelfFragment.editMenuView != null) {
            shelfFragment.editMenuView.setVisibility(View.GONE);
            shelfFragment.setRecyclerPadding(false);
            adjustAdBottomMargin(false);
        }
        EvveZaApplication.isEditMenuShow = false;
        if (shelfFragment != null) shelfFragment.postRefreshAdapter();
        setShelfTopMargin(SHELF_TOP_MARGIN);
        if (currentTab == 1 && readHistoryFragment != null) {
            readHistoryFragment.refreshReadHistory();
        }
        showShelfView();
    }

    public void enterEditMode() {
        // Returns without a change if the shelf page or its edit menu is missing, or if the menu
        // is already showing, so repeated taps don't repeat the host call.
        if (shelfFragment == null || shelfFragment.editMenuView == null) return;
        if (shelfFragment.editMenuView.getVisibility() == View.VISIBLE) return;
        shelfFragment.showEditMenu();
        EvveZaApplication.isEditMenuShow = true;
        hideShelfView();
    }

    public void openReadActivity(int bookId, String keyIsTmpBookTrace, boolean autoOpenBook,
                                 boolean isTmpBook, boolean keyOpenBookAnim) {
        // Nothing opens while AppInstallChecker reports busy or while the fragment has no
        // activity.
        if (AppInstallChecker.isBusy()) return;
        if (getActivity() == null) return;
        // Every extra is a string; the optional flags are added only when true, so the reader
        // finds them absent rather than false. Auto open uses TRUE in capitals and the other flags
        // lower case.
        Map<String, Object> args = new HashMap<>();
        args.put("keyBookId", String.valueOf(bookId));
        args.put("keyIsTmpBookTrace", keyIsTmpBookTrace);
        if (keyOpenBookAnim) {
            args.put("keyOpenBookAnim", "true");
        }
        if (isTmpBook) {
            args.put("keyIsTmpBook", "true");
        }
        if (autoOpenBook) {
            args.put("keyAutoOpenBook", "TRUE");
        }
        AppInfo.startActivity(getActivity(), ReadActivity.class, args);
    }

    /**
     * Opens a regular, non-temporary book without the open animation.
     */
    public void openBook2(int bookId, String trace, boolean autoOpen) {
        openReadActivity(bookId, trace, autoOpen, false, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        if (activity == null) return;
        mTrace = "20";
        // The arguments come from newInstance; without a bundle the book fields stay null and the
        // type stays 0, which takes the two-tab path.
        Bundle bundle = getArguments();
        if (bundle != null) {
            bookName = bundle.getString("intent_builtin_book_name");
            bookId = bundle.getString("intent_builtin_book_id");
            chapterId = bundle.getString("intent_builtin_chapter_id");
            bookType = bundle.getInt("intent_builtin_type", 1);
        }

        // Registered here and unregistered in onDestroyView, so onLoginEvent only fires while the
        // view exists.
        EventBus.getDefault().register(this);
        topBarRightLayout = mRootView.findViewById(R.id.top_bar_right_layout);
        topBarRightEdit = mRootView.findViewById(R.id.top_bar_right_edittext);
        centreText = mRootView.findViewById(R.id.top_bar_centre_text);
        leftEdit = mRootView.findViewById(R.id.top_bar_left_edittext);
        topBarRightEdit.setOnClickListener((v) -> onTopBarEditClick(v));
        leftEdit.setOnClickListener((v) -> onLeftEditClick(v));

        topRButton = mRootView.findViewById(R.id.top_bar_r_button);
        topRButton.setEventInfo("20-2-1", 0, mTrace, new HashMap<>());
        topRButtonText = mRootView.findViewById(R.id.top_bar_r_button_text);
        topRButton.setOnClickListener((v, t) -> onTopRButtonClick(activity, v, t));
        topRButtonText.setOnClickListener((v) -> onTopRButtonTextClick(activity, v));
        topRMore = mRootView.findViewById(R.id.top_bar_r_more);
        topRMoreText = mRootView.findViewById(R.id.top_bar_r_more_text);
        topRMore.setOnClickListener((v, t) -> onTopMoreClick(v, t));
        topRMoreText.setOnClickListener((v) -> onTopMoreTextClick(v));

        yunBookshelfIcon = mRootView.findViewById(R.id.iv_top_yun_bookshelf);
        yunBookshelfIcon.setEventInfo("20-1-13", 0, mTrace, new HashMap<>());
        yunBookshelfIcon.setOnClickListener((v, t) -> onYunBookshelfClick(v, t));
        yunBookshelfText = mRootView.findViewById(R.id.iv_top_yun_bookshelf_text);
        yunBookshelfText.setOnClickListener((v) -> onYunBookshelfTextClick(v));

        magicIndicator = mRootView.findViewById(R.id.magic_indicator);
        readTimeText = mRootView.findViewById(R.id.top_bar_book_shelf_read_time);
        topBarLeftText = mRootView.findViewById(R.id.top_bar_book_shelf_left);
        topBarRightText = mRootView.findViewById(R.id.top_bar_book_shelf_right);
        readTimeText.setOnClickListener(this);
        topBarLeftText.setOnClickListener(this);
        topBarRightText.setOnClickListener(this);


        // Type 2 shows a single shelf tab, the cloud shelf icon and text, and the read-time labels
        // unless the task config turns them off; with no config they show.
        if (bookType == 2) {
            yunBookshelfIcon.setVisibility(View.VISIBLE);
            yunBookshelfText.setVisibility(View.VISIBLE);
            magicIndicator.setVisibility(View.GONE);
            tabTitles = new String[]{"书架"};
            boolean isReadTimeShow;
            if (TaskRepository.getInstance().getReadTimeConfig() != null) {
                isReadTimeShow = TaskRepository.getInstance().getReadTimeConfig().isReadTimeShow();
            } else {
                isReadTimeShow = true;
            }
            readTimeText.setVisibility(isReadTimeShow ? View.VISIBLE : View.GONE);
            topBarLeftText.setVisibility(isReadTimeShow ? View.VISIBLE : View.GONE);
            topBarRightText.setVisibility(isReadTimeShow ? View.VISIBLE : View.GONE);
        } else {
            yunBookshelfIcon.setVisibility(View.GONE);
            yunBookshelfText.setVisibility(View.GONE);
            magicIndicator.setVisibility(View.VISIBLE);
            // The tab strip takes half the screen width, for example 540 px on a 1080 px wide
            // screen.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) magicIndicator.getLayoutParams();
            layoutParams.width = (int) (Util.Size.getScreenWidth() * 0.5);
            magicIndicator.setLayoutParams(layoutParams);
            tabTitles = new String[]{"书架", "阅读历史"};
            readTimeText.setVisibility(View.GONE);
            topBarLeftText.setVisibility(View.GONE);
            topBarRightText.setVisibility(View.GONE);
        }

        initFloatingIcon();

        // Order matters: the pager, the title array sized to tabTitles and the page list must
        // exist before initPagers builds the adapters that read them.
        viewPager = mRootView.findViewById(R.id.book_shelf_view_pager);
        titleViews = new SimplePagerTitleView[tabTitles.length];
        fragments = new ArrayList<>();
        initPagers();

        ShelfHelper.getInstance().init(activity);

        // Until the built-in book is marked obtained, it is loaded and the default book opened;
        // after that, later views pull books for the current shelf instead.
        if (!AppPrefs.isObtainBuiltinBook()) {
            loadBuiltinBook();
            openDefaultBook();
        } else {
            pullBooks();
        }
    }

    private void showPermissionPopup() {
        if (getActivity() == null) return;
        View popupView = View.inflate(getActivity(), R.layout.pop_layput_permission, null);
        // The popup spans the screen width less 40 dp, so at density 3 a 1080 px screen gives 960
        // px, and it sits 20 dp below the more text, aligned to the end.
        int width = Util.Size.getScreenWidth() - Util.Size.dp2px(40);
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        permissionPopup = new PopupWindow(popupView, width, height, true);
        permissionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        permissionPopup.setAnimationStyle(R.style.PopupWindowAnimStyle);
        permissionPopup.setFocusable(true);
        // Outside touches don't close it; dismissPopups does.
        permissionPopup.setOutsideTouchable(false);
        permissionPopup.showAsDropDown(topRMoreText, 0, Util.Size.dp2px(20), Gravity.END);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data from the local picker reaches the shelf page's import.
        if (requestCode == REQUEST_LOCAL_FILE && resultCode == Activity.RESULT_OK) {
            if (data != null && shelfFragment != null) {
                shelfFragment.importLocalFiles(data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The repository is attached here and released in onDetach, matching this fragment's
        // attach and detach.
        BookShelfRepository.getInstance().attach();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BookShelfRepository.getInstance().release();
        if (magicIndicator != null) {
            // On detach the indicator also drops the navigator built in initPagers, after the
            // repository is released.
            magicIndicator.setNavigator(null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The icon check runs on both hide and show, but it returns at once while the fragment is
        // hidden.
        showFloatingAd();
        if (!hidden) {
            // In night mode the ad manager is refreshed on each return to view, as onResume also
            // does.
            if (AppConfig.INSTANCE.isNightMode()) {
                AdManager.getInstance().refresh();
            }
            reportShelfShow();
            refreshBottomAd();
            if (resetToFirstTab && viewPager != null) {
                resetToFirstTab = false;
                viewPager.setCurrentItem(0);
                currentTab = 0;
            }
        }
        // The shelf page learns about the hidden state through this call.
        if (shelfFragment != null) {
            shelfFragment.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConfig.INSTANCE.isNightMode()) {
            AdManager.getInstance().refresh();
        }
        Activity activity = getActivity();

        if (activity == null) return;

        // One shot: the flag is cleared before the check, so the cloud shelf opens at most once
        // per setting.
        if (pendingCloudyOpen) {
            pendingCloudyOpen = false;
            if (AppPrefs.getShowPullCloudyState()) {
                Intent cloudyIntent = new Intent(activity, CloudyBookShelfActivity.class);
                activity.startActivity(cloudyIntent);
            }
        }

        showFloatingAd();
        // The bottom ad refreshes only when the fragment isn't hidden, matching the canShow rule
        // of its listener.
        if (!isHidden()) refreshBottomAd();
        if (!hasResumed) {
            hasResumed = true;
        } else {
            reportShelfShow();
        }
    }

    /**
     * Logs the tab show event for type 1 and then type 2 by changing the same map between the two
     * calls, then logs one more show event with empty params.
     */
    private void reportShelfShow() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        BiStoreEngine.getInstance().logEvent("20-21-1", "show", BiStoreEngine.getInstance().buildParams(0, "20", params));
        params.put("type", "2");
        BiStoreEngine.getInstance().logEvent("20-21-1", "show", BiStoreEngine.getInstance().buildParams(0, "20", params));
        BiStoreEngine.getInstance().logEvent("30-2-1", "show", new HashMap<>());
    }

    private void showFloatingAd() {
        if (isHidden() || RecommendState.getInstance().data == null
                || RecommendState.getInstance().data.benefitInfo == null || getActivity() == null || floatingIconClosed)
            return;
        // The icon is reset on each call that passes the guards; its image loads and the group
        // becomes visible only on the first such call.
        floatingIcon.reset();
        if (RecommendState.getInstance().data.benefitInfo.type == 1) {
            HashMap<String, String> p = new HashMap<>();
            p.put("pos", "1");
            BiStoreEngine.getInstance().logEvent("30-12-2", "show", BiStoreEngine.getInstance().buildParams(0, "", p));
        }
        if (!floatingIconShown) {
            ImageLoader.load(floatingIcon, RecommendState.getInstance().data.benefitInfo.imageUrl);
            floatingIconGroup.setVisibility(View.VISIBLE);
            floatingIconShown = true;
        }
    }

    /**
     * Synchronized on this fragment. A shelf holding at least one local book marks the built-in
     * book obtained without any request; a zero count or no local book fetches it, so five online
     * books and no local one still fetch.
     */
    private synchronized void loadBuiltinBook() {
        List<BookShelfRenderObject> renderObjects = BookShelfRepository.getInstance().getShelfItems();
        boolean hasLocalBook = false;
        for (BookShelfRenderObject item : renderObjects) {
            if (item.bookShelfItem.isLocal()) {
                hasLocalBook = true;
                break;
            }
        }
        if (getActivity() == null) return;
        boolean isEmptyShelf = BookShelfRepository.getInstance().getBookCount() <= 0 || !hasLocalBook;
        if (!isEmptyShelf) {
            AppPrefs.markObtainBuiltinBook();
            return;
        }
        ShelfApi.instance().getBuiltinBookNew(getActivity(), bookId, AppPrefs.getSexTypeName(), (ok) -> onBuiltinLoaded(ok));
    }

    private void hideEmptyHint() {
        View noNetView = shelfFragment == null ? null : shelfFragment.noNetView;
        if (noNetView != null) noNetView.setVisibility(View.GONE);
    }

    /**
     * The built-in book is marked obtained even on failure, so it isn't fetched again; only a
     * success syncs to the cloud, hides the no-network view on the UI thread, notifies the guide
     * listener and reloads the shelf page.
     */
    private void onBuiltinLoaded(boolean ok) {
        AppPrefs.markObtainBuiltinBook();
        if (!ok) return;
        BookShelfRepository.getInstance().syncToCloud();
        YYHandler.getInstance().runOnUi(() -> hideEmptyHint());
        notifyShelfListener();

        if (shelfFragment != null) {
            // The shelf page is notified, reloaded, then asked to load its data with false.
            shelfFragment.notifyShelfChanged();
            shelfFragment.reloadShelf();
            shelfFragment.loadShelfData(false);
        }
    }
}
