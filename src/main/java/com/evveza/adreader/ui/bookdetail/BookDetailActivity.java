/*
 * Shows one book's detail page, and its setup depends on the book id found in the launch string.
 * The KEY_BOOK_INFO extra is split into traceParams, which yields bookId and decides whether the
 * book counts as temporary (not on the shelf). The activity then attaches the detail and chapter
 * fragments and asks a ReadPageBlockController to load the detail. Results come back through
 * loadDetailSuccess or loadErrorPage, which switch between the content views and one of the error
 * layouts. AppBarOffsetListener fades the header and title while the app bar collapses, and
 * dispatchTouchEvent snaps the bar open or shut when the finger lifts. Reward ads, coin exchange
 * and VIP info set flags that onResume consumes to refresh the bottom fragment, and leaving the
 * page reports shelf status back through setResult.
 */
package com.evveza.adreader.ui.bookdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lrz.coroutine.Dispatcher;
import com.umeng.socialize.UMShareAPI;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;

import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.book.Book;
import com.evveza.adreader.bean.book.BookDetailFull;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.read.CoinExcChangeBean;
import com.evveza.adreader.bean.user.VipInfo;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.download.book.DLBookService;
import com.evveza.adreader.share.ShareDialog;
import com.evveza.adreader.ui.bookdetail.bookdetail.BookDetailBottomFragment;
import com.evveza.adreader.ui.bookdetail.bookdetail.BookDetailChaptersFragment;
import com.evveza.adreader.ui.bookdetail.bookdetail.BookDetailFragment;
import com.evveza.adreader.ui.bookdetail.bookdetail.BookDetailHeaderFragment;
import com.evveza.adreader.ui.read.CoinExcDialog;
import com.evveza.adreader.ui.read.readPage.paging.RecomView;
import com.evveza.adreader.view.dlg.RewardDownloadBookDlg;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.YYUtils;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.util.Util;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ad.core.base.response.RewardItem;
import app.core.ad.api.listener.reward.AdCallbackUtil;
import app.core.ad.api.listener.reward.RewardAdListener;
import adsdk.core.ad.base.slot.AdSlot;
import app.ad.manager.AdManager;
import app.main.ad.load.reward.request.RewardAdRequest;
import app.core.main.data.shelf.BookShelfRepository;
import lib.reader.app.core.book.DownloadServiceManager;
import app.base.reader.data.event.AddBookshelfEvent;
import app.reader.main.data.event.ForceDeleteBookEvent;
import app.reader.core.data.event.RelieveReadTimeEvent;
import app.reader.core.data.report.BookActionReporter;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import lib.reader.app.core.util.BookDownloadChecker;
import app.core.main.widget.ToastUtil;
import app.core.read.ui.overlay.OverlayListener;
import app.core.reader.page.block.ReadPageBlockController;
import app.main.reader.data.setting.ReadSettingManager;
import app.config2.AppInfo;
import lib.reader.app.util.ChaptersPanelHelper;
import app.core.reader.util.image.ImageLoader;
import app.base.reader.util.config.TaskRepository;
import app.core.config.AppConfig;
import app.lib.common.executor.TaskExecutor;
import app.coroutine.core.task.Task;

public class BookDetailActivity extends BaseActivity implements OverlayListener.Callback, BookDetailHeaderFragment.Callback, BookDetailFragment.Callback, BookDetailChaptersFragment.Callback, BookDetailBottomFragment.Callback, ShareDialog.ShareListener {
    /**
     * Intent extra holding an ampersand-separated key=value string, for example
     * "book_id=42&trace=..." as built by startBookDetail; onCreate splits it into traceParams.
     */
    public static String KEY_BOOK_INFO = "KEY_BOOK_INFO";
    /**
     * Only the first key equal to this is renamed to KEY_BOOK_ID_CAMEL while parsing, and seeing
     * it is what lets onCreate build the fragments; a launch string that already uses "bookId"
     * takes the no-book error path instead.
     */
    public static String KEY_BOOK_ID = "book_id";
    public static String KEY_BOOK_ID_CAMEL = "bookId";

    /**
     * The trace value is passed through AppInfo.encode when intents are built and through
     * AppInfo.decodeParam in getTraceParam.
     */
    public static String KEY_TRACE = "trace";
    private static final String TAG = "BookDetailActivity";

    private RelativeLayout chaptersBgRoot;

    private RelativeLayout chaptersRoot;

    private FrameLayout contentRoot;

    private RelativeLayout bottomLayout;

    private ImageView loadingImage;

    private FrameLayout loadingRoot;

    private TextView titleText;

    private RelativeLayout errorRoot;
    private ImageView backButton;

    private View noNetLayout;

    private View noContentLayout;

    private ConstraintLayout tipsLayout;

    private CoordinatorLayout appBarRoot;

    private AppBarOffsetListener appBarListener;

    private View.OnLayoutChangeListener layoutChangeListener;

    private View.OnLayoutChangeListener headerLayoutListener;

    /**
     * Carried as the string "true" or "false", both in the launch extra and in the result intent;
     * onCreate treats only the exact text "false" as on-shelf.
     */
    public static final String KEY_IS_TMP_BOOK = "keyIsTmpBook";
    private boolean isTmpBook;
    /**
     * Used both as the request code in startBookDetailForResult and as the result code given to
     * setResult on exit.
     */
    public static final int REQUEST_CODE_BOOK = 25;
    public static int CODE_A = 4, CODE_B = 5, CODE_C = 6, CODE_E = 7, CODE_F = 8, CODE_G = 9, CODE_H = 10, CODE_I = 11, CODE_J = 12, CODE_K = 13, CODE_L = 14, CODE_M = 15;

    public static String EVENT_SHOW = "show";

    public static String EVENT_CLICK = "click";

    /**
     * bindBookDetail picks one of these three types, and showRewardDialog only offers its dialog
     * for the normal type.
     */
    private static int BOOK_TYPE_NORMAL = 1;//普通书籍

    private static int BOOK_TYPE_FEE = 2;//付费书籍

    private static int BOOK_TYPE_VIP_FREE = 3;//VIP免费书籍

    private boolean pendingStatusFlag = false;

    /**
     * Copied from AppPrefs.isVipActive after a successful VIP info response and pushed to the
     * header and bottom fragments by refreshFragments.
     */
    private boolean vipActive = false;

    /**
     * -1 means no drag offset has been recorded in the current gesture; dispatchTouchEvent resets
     * it on ACTION_DOWN and reads it on ACTION_UP together with scrollEndOffset.
     */
    private int scrollStartOffset = -1;

    private int scrollEndOffset = -1;

    /**
     * Set by onChapterClick when the user asked to read, and cleared by onResume and when
     * ReadActivity is opened; together with nextReadAllowedTime it stops double opens of the
     * reader.
     */
    private boolean readPending = false;

    private long nextReadAllowedTime = 0L;

    /**
     * True when checkBookShelf found no read-history row for this book; handleReadBook passes it
     * to ReadActivity and then resets it.
     */
    public boolean isNewBook;

    /**
     * Set from outside through setAddedToBookshelf; when true the book counts as on the shelf for
     * the exit result even if isTmpBook is still set.
     */
    private boolean addedToBookshelf = false;

    private AppBarLayout appBarLayout;

    private BookDetailChaptersFragment chaptersFragment;

    private static String COIN_EXC_TAG = "DLG_COIN_EXC";

    /**
     * Static, so it is shared by every instance; set by the reward ad's onReward and consumed and
     * cleared by the next onResume.
     */
    private static boolean rewarded;
    private RewardAdRequest rewardAdRequest;

    private RewardDownloadBookDlg rewardDownloadDlg;
    /**
     * Stays 0 until a detail is bound, then holds the same value as bookType; it is sent to
     * ReadActivity and stored on the BookInfo passed to the shelf.
     */
    private int bookFreeState = 0;
    private int bookType;

    /**
     * The first measured app bar height, recorded by adjustAppBarHeight so that it shrinks the bar
     * only once.
     */
    public int appBarHeight = 0;

    /**
     * Raw launch string, kept so that the retry handlers and the timeout error page can reuse it.
     */
    public String bookInfoExtra;
    private BookDetailFragment detailFragment;
    private static RecomView.Callback recomCallback;
    private ChaptersPanelHelper chaptersPanel;
    private OverlayListener.Controller overlayController;
    private View shareView;
    /**
     * Assigned only when onCreate saw a book_id key and stays null otherwise, which is why
     * getTraceParam and reportSiteAction check for null.
     */
    private Map<String, String> traceParams;
    private String bookId;
    private String bookName;
    private String bookIntro;
    private String bookCover;
    private String latestChapterName;
    private String adUrl;
    /**
     * Set when a coin exchange succeeds; the next onResume then lowers the stored exchange
     * download count by one and clears it.
     */
    private boolean coinExcPending = false;

    /**
     * Posted by setLoadingShown(false) so that the loading view stays up for at least 500 ms.
     */
    private final Runnable hideLoadingTask = () -> {
        hideLoading();
    };
    /**
     * Posted 10 s after the loading view is shown; unless onDetailLoaded or showLoadError removes
     * it first, it replaces the page with the no-network view.
     */
    private final Runnable loadTimeoutTask = () -> {
        showErrorPage();
    };

    private void hideLoading() {
        loadingRoot.setVisibility(View.GONE);
    }

    private void showErrorPage() {
        // Error code 2 maps to showNoNet in showLoadError.
        loadErrorPage(2, bookInfoExtra);
    }

    /**
     * Created only on the book-id branch of onCreate; downloadListener passes each download change
     * on to every entry.
     */
    private List<ChapterDownloadListener> downloadListeners;
    /**
     * Passed to loadErrorPage when the launch string had no book_id key; showLoadError maps it to
     * the no-content view.
     */
    private static int ERROR_NO_BOOK = 3;
    /**
     * The SITE_TYPE values are paired with EVENT_SHOW or EVENT_CLICK in reportSiteAction calls:
     * show when a detail is bound, click from onRewardClick.
     */
    public static int SITE_TYPE_SHOW = 1;

    public static int SITE_TYPE_CLICK = 2;

    public static int SITE_TYPE_OTHER = 3;

    /**
     * Pushes the current vipActive flag to the bottom and header fragments; the instanceof checks
     * skip any fragment that is missing or of another type.
     */
    private void refreshFragments() {
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragment_book_detail_bottom);
        if (frag instanceof BookDetailBottomFragment) {
            ((BookDetailBottomFragment) frag).setVipState(vipActive);
        }
        Fragment header = getSupportFragmentManager().findFragmentById(R.id.fragment_book_detail_header);
        if (header instanceof BookDetailHeaderFragment) {
            ((BookDetailHeaderFragment) header).setVipState(vipActive);
        }
    }
    private void loadRewardAd() {
        // Builds at most one reward ad request per activity; with an empty bookId no request is
        // made, and the later null checks on rewardAdRequest cover that case.
        if (rewardAdRequest != null || TextUtils.isEmpty(bookId)) {
            return;
        }
        // One-element array so the anonymous listener can change the flag; it records whether the
        // ad was ever exposed, so onError only shows a toast after the user saw the ad.
        final boolean[] showEx = {false};
        rewardAdRequest = new RewardAdRequest(48, Integer.parseInt(bookId), 0, "");
        rewardAdRequest.load(this);
        rewardAdRequest.setListener(new RewardAdListener() {
            @Override
            public void onReward(Context context, AdSlot adSlot) {
                try {
                    // Records the book id in AppPrefs, then sets the static rewarded flag that
                    // onResume uses to dismiss the reward dialog and refresh the bottom fragment.
                    AppPrefs.setCoinExcBookId(Integer.parseInt(getBookId(BookDetailActivity.this)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setRewarded(true);

                YYHandler.getInstance().runOnUi(()->{
                    ToastUtil.show(EvveZaApplication.getContext(), "视频观看成功",Toast.LENGTH_SHORT);
                });
            }

            public void onAdShown() {
                AdCallbackUtil.notifyAdExposed(this);
            }

            @Override
            public void onAdExposed() {
                showEx[0] = true;
            }

            @Override
            public void onAdClose(boolean hasReward, boolean isInsert) {
                AdCallbackUtil.notifyAdClose(this, hasReward, isInsert);

                // When the activity is no longer running the close is only forwarded; with a
                // reward, onResume is called directly so the reward handling runs at once rather
                // than on the next real resume.
                if (!isRunning) {
                    return;
                }

                if (hasReward) {
                    onResume();
                }

            }

            @Override
            public void onError(int code, String message) {
                // 仅在广告已展示后才提示失败
                if (showEx[0]) {
                    YYHandler.getInstance().runOnUi(() -> {
                        showFailToast();
                    });
                }
            }

            @Override
            public void onRewardItem(RewardItem rewardItem) {
                AdCallbackUtil.notifyRewardItem(this, rewardItem);
            }

            private void showFailToast() {
                ToastUtil.show(BookDetailActivity.this,"视频观看失败",Toast.LENGTH_SHORT);
            }
        });

    }

    private void setNavigationBarColor2(@ColorRes int colorResId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        getWindow().setNavigationBarColor(getResources().getColor(colorResId));
    }

    /**
     * Used by the error pages and only applied on API 23 and above, since
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs that level; the layout draws under a transparent
     * status bar with dark icons.
     */
    private void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }

        Window window = getWindow();

        int statusBarColor = Color.TRANSPARENT;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // set statusBar bg color
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
    }

    private void setBackgroundGradient(String color) {
        // A non-null color must be plain #RRGGBB; the end color puts alpha 0x70 in front, so
        // "#FF8800" becomes "#70FF8800". A null color falls back to a fixed dark-to-light pair.
        int[] colors = color != null ? new int[]{Color.parseColor(color), Color.parseColor(color.replace("#", "#70"))} : new int[]{Color.parseColor("#001138"), Color.parseColor("#929FBD")};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR,
                colors);
        View backgroundView = findViewById(R.id.background_color);
        // The new gradient fades in from fully transparent over one second instead of appearing at
        // once.
        backgroundView.setAlpha(0f);
        backgroundView.setBackground(gradientDrawable);
        backgroundView.animate().alpha(1.0f).setDuration(1000).start();
    }

    /**
     * isNewBook is cleared first and only set once the IO query of the read-history table returns;
     * it becomes true when no row exists, and a failed query leaves it false.
     */
    private void checkBookShelf() {
        isNewBook = false;
        TaskExecutor.create(new Task<Boolean>() {
            @Override
            public Boolean submit() {
                BookReadHistoryItem item = AppDatabase.getInstance().bookReadHistoryDao().query(Integer.parseInt(getBookId(BookDetailActivity.this)));
                return item == null;
            }
        }).error(e -> onCheckError(e)).subscribe(Dispatcher.MAIN, b -> setNewBook(b)).execute(Dispatcher.IO);
    }

    private void onCheckError(Throwable t) {
        isNewBook = false;
    }

    private void initToolbar() {


        // 48 px is the fallback when the platform status_bar_height dimension cannot be found.
        int statusHeight = 48;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // Reads the theme's actionBarSize and uses it as the header fragment's top margin, so the
        // header starts below the toolbar.
        TypedArray typedArray = this.obtainStyledAttributes(new int[]{
                android.R.attr.actionBarSize
        });
        final float actionBarSize = typedArray.getDimension(0, 0);
        typedArray.recycle();

        FrameLayout.LayoutParams header_param = (FrameLayout.LayoutParams) findViewById(R.id.fragment_book_detail_header).getLayoutParams();
        header_param.topMargin = (int) actionBarSize;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chaptersRoot.getLayoutParams();


        final Fragment headerFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_book_detail_header);
        final View headerView = headerFragment == null ? null : headerFragment.getView();
        if (headerView != null) {
            final int finalStatusHeight = statusHeight;
            // The listener is stored in a field so that updateHeaderHeight can remove it after the
            // first layout pass; the header sizes are therefore set only once.
            headerView.addOnLayoutChangeListener(headerLayoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                updateHeaderHeight(actionBarSize, finalStatusHeight, headerView, v, left, top,
                        right, bottom, oldLeft, oldTop,
                        oldRight, oldBottom);
            });
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.tv_title);
        title.setPadding(0, 0, Util.Size.dp2px(56f), 0);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //在书架且非临时书籍 || 执行了加入操作
                boolean isNovelOnShelf = ((isBookInShelf(Integer.parseInt(getBookId(BookDetailActivity.this))) && !isTmpBookOf(BookDetailActivity.this)) || isAddedOf(BookDetailActivity.this));
                boolean isTmp = !isNovelOnShelf;

                if (isTmp != true) {
                    Intent intent = getIntent();
                    intent.putExtra(KEY_IS_TMP_BOOK, String.valueOf(isTmp));
                    setResult(REQUEST_CODE_BOOK, intent);
                }

                finish();
            }
        });
        // onTitleSwitch restores this same space-prefixed string when the title goes back to
        // centered, so both places must stay in step.
        title.setText("      " + getString(R.string.title_book_detail));

        appBarListener = new AppBarOffsetListener(new AppBarStateCallback() {
            @Override
            public void onExpanded() {


                // Clearing both offsets when the bar is fully open or closed means the next
                // ACTION_UP has nothing to compare and does not snap the bar.
                if (getScrollStartOffset(BookDetailActivity.this) != -1) {
                    setScrollStartOffset(BookDetailActivity.this, -1);
                }
                if (getScrollEndOffset(BookDetailActivity.this) != -1) {
                    setScrollEndOffset(BookDetailActivity.this, -1);
                }
                title.setAlpha(1);
                if (headerView != null) {
                    headerView.setAlpha(1);
                }
            }

            @Override
            public void onCollapsed() {


                if (getScrollStartOffset(BookDetailActivity.this) != -1) {
                    setScrollStartOffset(BookDetailActivity.this,-1);
                }
                if (getScrollEndOffset(BookDetailActivity.this) != -1) {
                    setScrollEndOffset(BookDetailActivity.this, -1);
                }
                title.setAlpha(1);
                if (headerView != null) {
                    headerView.setAlpha(0);
                }
            }

            // The start offset is taken once per gesture and the end offset follows the latest
            // position. Offsets are 0 or negative, so start -100 and end -40 means the bar is
            // opening, and dispatchTouchEvent expands it fully.
            @Override
            public void onOffsetScroll(int offset) {
                //滑动距离
                if (getScrollStartOffset(BookDetailActivity.this) == -1 ) {
                    setScrollStartOffset(BookDetailActivity.this, offset);
                }
                setScrollEndOffset(BookDetailActivity.this, offset);
            }

            @Override
            public void onAlphaChange(float offsetAlpha) {
                // The header fades as the collapse progress goes from 0 to 1, so at progress 0.25
                // its alpha is 0.75.
                if (headerView != null) {
                    headerView.setAlpha(1 - offsetAlpha);
                }
            }

            @Override
            public void onTitleSwitch(float offsetAlphaTitle, boolean isOverHalf) {
                // Past the halfway point the title shows the book name aligned left; below it the
                // generic title is centered again. In both cases the alpha is 1 minus the value
                // passed in.
                if (isOverHalf) {
                    title.setText(getBookName(BookDetailActivity.this));
                    title.setGravity(Gravity.LEFT);

                } else {
                    title.setText("      " + getString(R.string.title_book_detail));
                    title.setGravity(Gravity.CENTER);

                }
                title.setAlpha(1 - offsetAlphaTitle);
            }

            @Override
            public void onScrollProgress(float progress, float alpha) {
                getPendingFlag(BookDetailActivity.this);
            }
        });
        appBarLayout.addOnOffsetChangedListener(appBarListener);
    }

    /**
     * Header height is the measured header view height plus the action bar size; the header
     * background adds the tab corner dimension and the color layer also adds the status bar
     * height. For example 600 + 168 + corner and 600 + 168 + 72 + corner px. The listener then
     * removes itself, so this runs once.
     */
    private void updateHeaderHeight(float actionBarSize,int statusHeight,View headerFragmentView,View headerView,int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int headerHei = headerView.getHeight() + (int) actionBarSize;
        findViewById(R.id.book_detail_header).getLayoutParams().height = headerHei + getResources().getDimensionPixelSize(R.dimen.book_detail_header_tab_corner);
        findViewById(R.id.color_layout).getLayoutParams().height = headerHei + statusHeight + getResources().getDimensionPixelSize(R.dimen.book_detail_header_tab_corner);
        headerFragmentView.removeOnLayoutChangeListener(headerLayoutListener);
    }

    /**
     * These static accessors give the anonymous listeners and callbacks access to the activity's
     * private state.
     */
    public static boolean isTmpBookOf(BookDetailActivity activity) {
        return activity.isTmpBook;
    }


    public static boolean isAddedOf(BookDetailActivity activity) {
        return activity.addedToBookshelf;
    }


    public static int getScrollStartOffset(BookDetailActivity activity) {
        return activity.scrollStartOffset;
    }

    public static int setScrollStartOffset(BookDetailActivity activity,int startOffset) {
        return activity.scrollStartOffset = startOffset;
    }

    public static int getScrollEndOffset(BookDetailActivity activity) {
        return activity.scrollEndOffset;
    }

    /**
     * With no bookId nothing is requested; a response goes to onVipInfoResult, which updates
     * vipActive and the fragments.
     */
    private void loadUserVipInfo() {
        if (TextUtils.isEmpty(this.bookId)) {
            return;
        }
        UserApi.instance().getUserVipInfo(this, Integer.parseInt(this.bookId),
                (code, data) -> onVipInfoResult(code, data));
    }

    public static int setScrollEndOffset(BookDetailActivity activity,int endOffset) {
        return activity.scrollEndOffset = endOffset;
    }

    private void setAppBarParams(ViewGroup.LayoutParams params) {
        appBarLayout.setLayoutParams(params);
    }

    public static String getBookId(BookDetailActivity activity) {
        return activity.bookId;
    }

    public static String getBookName(BookDetailActivity activity) {
        return activity.bookName;
    }



    private void loadBook(String bookInfo) {
        // Used by the retry taps on the error views; the flag makes sure the loading view is moved
        // down only on the first retry. It also reloads the VIP state before loading the detail
        // again.
        if (!isLoadingShown) {
            isLoadingShown = true;
            adjustLoadingMargin();
        }
        loadUserVipInfo();
        loadBookDetail(bookInfo);
    }

    private void adjustLoadingMargin() {
        if (loadingRoot == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingRoot.getLayoutParams();
        params.topMargin = AppInfo.dp2px(82f);
        loadingRoot.setLayoutParams(params);
    }

    /**
     * Returns the empty string when no trace was parsed, and otherwise the decoded trace value.
     */
    private String getTraceParam(Map<String, String> traceParams) {
        if (traceParams == null || !traceParams.containsKey(KEY_TRACE)) {
            return "";
        }
        return AppInfo.decodeParam(traceParams.get(KEY_TRACE));
    }
    /**
     * Falls back to "0" when there are no parsed parameters or no camel-case book id.
     */
    private String getBookIdParam() {
        if (traceParams == null) {
            return "0";
        }
        String id = traceParams.get(KEY_BOOK_ID_CAMEL);
        if (TextUtils.isEmpty(id)) {
            return "0";
        }
        return id;
    }

    private void applyStatusColor(String statusBarColor){
        setBackgroundGradient(statusBarColor);
    }

    private void showShareDialog() {
        if (!isRunning) {
            return;
        }
        // Without a user token the dialog is not shown; only getAppBasicInfo is called, so the
        // user has to tap share again later.
        String token = TaskRepository.getInstance().getUserToken();
        if (TextUtils.isEmpty(token)) {
            TaskRepository.getInstance().getAppBasicInfo();
            return;
        }
        // The tag lookup keeps a second share dialog from being added while one is already
        // attached.
        ShareDialog fragment = (ShareDialog) getSupportFragmentManager().findFragmentByTag("share_dialog");
        if (fragment != null) {
            // already added
            return;
        }
        ShareDialog shareDlg = ShareDialog.Companion.newInstance(0, YYUtils.str2Int(bookId), bookName, bookIntro, bookCover, TaskRepository.getInstance().getUserToken(), "", getTraceParam(traceParams));
        shareDlg.show(getSupportFragmentManager(), "share_dialog");
    }

    /**
     * Unlike the other error views this one changes the title text and shows the tips layout; all
     * of them hide the app bar and bottom bar and show the error root.
     */
    private void showBookOff() {
        setTransparentStatusBar();
        titleText.setText(R.string.book_already_off);
        appBarRoot.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        errorRoot.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.VISIBLE);
    }

    private void showNoNet() {
        setTransparentStatusBar();
        appBarRoot.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        errorRoot.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(View.GONE);
    }

    private void showNoContent() {
        setTransparentStatusBar();
        appBarRoot.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        errorRoot.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.VISIBLE);
    }

    private boolean isLoadingShown = false;
    private long loadStartTime;

    /**
     * Showing hides both error layouts, records the start time and arms the 10 s timeout. Hiding
     * keeps the view up for at least 500 ms: shown at 1000 ms and hidden at 1200 ms gives delta
     * 200, so hideLoadingTask is posted 300 ms later. The immediate-hide branch does not cancel
     * callbacks, so callers remove loadTimeoutTask before calling it.
     */
    public void setLoadingShown(boolean visible) {
        if (loadingRoot == null) {
            return;
        }
        if (visible) {
            if (noNetLayout != null) {
                noNetLayout.setVisibility(View.GONE);
            }
            if (noContentLayout != null) {
                noContentLayout.setVisibility(View.GONE);
            }
            loadStartTime = SystemClock.uptimeMillis();
            loadingRoot.setVisibility(View.VISIBLE);
            loadingRoot.removeCallbacks(hideLoadingTask);
            loadingRoot.removeCallbacks(loadTimeoutTask);
            loadingRoot.postDelayed(loadTimeoutTask, 10000);
            return;
        }
        long delta = SystemClock.uptimeMillis() - loadStartTime;
        if (delta > 500) {
            loadingRoot.setVisibility(View.GONE);
            return;
        }
        loadingRoot.removeCallbacks(hideLoadingTask);
        loadingRoot.removeCallbacks(loadTimeoutTask);
        loadingRoot.postDelayed(hideLoadingTask, 500 - delta);
    }

    private void showContent() {
        setStatusBarTransparent();
        appBarRoot.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        errorRoot.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.GONE);
    }

    private void handleReadBook(boolean isShowToast, boolean isRead, BookInfo book, boolean isTmp, String eventId) {
        // The toast shows even when no reader is opened, for example when the chapter click only
        // added the book.
        if (isShowToast) {
            try {
                ToastUtil.show(BookDetailActivity.this, "书籍已添加到书架", Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The reader opens only when reading was requested, a read is pending, and at least 2 s
        // have passed since the last open. A second tap 1.5 s after an open returns here without
        // opening anything.
        if (!isRead || !readPending || System.currentTimeMillis() <= nextReadAllowedTime) {
            return;
        }
        nextReadAllowedTime = System.currentTimeMillis() + 2000;
        readPending = false;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("keyBookId", book.getSiteBookID());
        params.put("keyIsTmpBook", isTmp);
        params.put("showCover", Boolean.TRUE);
        params.put("isNewBook", this.isNewBook);
        // The trace key is added only when a trace was parsed and the caller supplied an event id.
        if (traceParams != null && traceParams.containsKey(KEY_TRACE) && !TextUtils.isEmpty(eventId)) {
            params.put("keyIsTmpBookTrace", BiStoreEngine.getInstance().buildTraceKey(getTraceParam(traceParams), eventId, "" + book.getSiteBookID()));
        }
        params.put("keyBookFreeState", bookFreeState);
        AppInfo.openPage(this, ReadActivity.class, (Map) params);
        this.isNewBook = false;
    }

    private void setNewBook(Boolean newBook) {
        this.isNewBook = newBook;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppBasicInfo basic = TaskRepository.getInstance().getAppBasicInfo();
        // The behaviour switch comes from the cached app basic info; if that info or its
        // behaviorConf is missing, the page is not restricted.
        setBehaviorForbidden(basic != null && basic.behaviorConf != null && basic.behaviorConf.isForbid("bookDetail"));
        setStatusBarTransparent();
        setContentView(R.layout.activity_book_detail);

        int count = 0;
        chaptersPanel = new ChaptersPanelHelper();

        bookInfoExtra = getIntent().getStringExtra(KEY_BOOK_INFO);
        titleText = (TextView) findViewById(R.id.detail_title);
        chaptersBgRoot = (RelativeLayout) findViewById(R.id.fragment_book_detail_chapters_bg_root);
        chaptersRoot = (RelativeLayout) findViewById(R.id.fragment_book_detail_chapters_root);
        contentRoot = (FrameLayout) findViewById(R.id.fragment_book_detail_content_root);
        loadingImage = (ImageView) findViewById(R.id.loading_img);
        loadingRoot = (FrameLayout) findViewById(R.id.loading_root);
        errorRoot = (RelativeLayout) findViewById(R.id.detail_error_root);
        backButton = (ImageView) findViewById(R.id.detail_back);
        noNetLayout = findViewById(R.id.view_no_net_layout);
        noContentLayout = findViewById(R.id.view_no_content_layout);
        tipsLayout = (ConstraintLayout) findViewById(R.id.tips_v);

        appBarRoot = (CoordinatorLayout) findViewById(R.id.detail_appBar_root);
        bottomLayout = (RelativeLayout) findViewById(R.id.fragment_book_detail_bottom_layout);
        noNetLayout.setOnClickListener(view -> onNoNetClick(view));
        noContentLayout.setOnClickListener(view -> onNoContentClick(view));
        backButton.setOnClickListener(view -> onBackClick(view));
        shareView = findViewById(R.id.tv_share);
        shareView.setOnClickListener(view -> onShareClick(view));

        ImageLoader.loadImage(this,R.drawable.page_loading, loadingImage);
        chaptersBgRoot.setOnClickListener(view -> onChaptersBgClick(view));

        Map<String, String> traceParams = new HashMap<>();

        try {
            // Each pair is split on '=' and only the first two parts are kept, so "trace=a=b"
            // stores just "a". If the extra is missing, split throws, the catch leaves the map
            // empty, count stays 0 and the no-book error page is shown.
            for (String param : this.bookInfoExtra.split("&")) {
                if (TextUtils.isEmpty(param)) {
                    continue;
                }
                String[] kvp = param.split("=");
                String key = kvp[0];
                if (count == 0 && KEY_BOOK_ID.equals(key)) {
                    key = KEY_BOOK_ID_CAMEL;
                    count = 1;
                }
                if (kvp.length >= 2) {
                    traceParams.put(key, kvp[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.bookId = traceParams.get(KEY_BOOK_ID_CAMEL);
        // A missing extra is worked out from the shelf (a missing bookId leaves the default
        // false), the exact string "false" means on the shelf, and any other value marks the book
        // as temporary.
        String isTmpBookValue = getIntent().getStringExtra(BookDetailActivity.KEY_IS_TMP_BOOK);
        try {
            if (isTmpBookValue == null) {
                //未传入时，按是否在书架判断
                if (!TextUtils.isEmpty(bookId)) {
                    boolean isNovelOnShelf = isBookInShelf(Integer.parseInt(bookId));
                    isTmpBook = isNovelOnShelf != true;
                }

            } else {
                isTmpBook = "false".equals(isTmpBookValue) == true ? false : true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With a book id, the content and chapter fragments are attached before initToolbar, which
        // looks up fragment views. Without a network connection the error page is shown and
        // onCreate returns early, so loadRewardAd is skipped on that path.
        if (count != 0) {
            this.traceParams = traceParams;
            detailFragment = BookDetailFragment.newInstance(bookId);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_book_detail_content_root, detailFragment).commit();

            chaptersFragment = BookDetailChaptersFragment.newInstance(bookId);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_book_detail_chapters_root, chaptersFragment).commit();
            appBarLayout = findViewById(R.id.app_bar);
            downloadListeners = new ArrayList<>(2);
            initToolbar();
            if (!Util.Network.isConnected()) {
                loadErrorPage(2, bookInfoExtra);
                return;
            }
            checkBookShelf();
            loadBookDetail(bookInfoExtra);
        } else {
            loadErrorPage(ERROR_NO_BOOK, null);
        }
        // Also reached on the no-book path, where the empty bookId makes loadRewardAd return at
        // once.
        loadRewardAd();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onNoNetClick(View view) {
        loadBook(bookInfoExtra);
    }

    private void onNoContentClick(View view) {
        loadBook(bookInfoExtra);
    }

    /**
     * Nothing is bound when the detail has no Book, so the loading view and share button stay as
     * they were. The intro prefers the recommendation text and uses the plain intro only when that
     * is empty.
     */
    private void bindBookDetail(BookDetailFull bookDetailFull, String trace) {
        Book book = bookDetailFull.getBook();
        if (book != null) {
            shareView.setEnabled(true);
            bookName = book.getBookName();
            bookCover = book.getBookPic();
            bookIntro = TextUtils.isEmpty(book.getRecommend()) ? book.getIntro() : book.getRecommend();
            latestChapterName = book.getLatestChapterName();
            Fragment header = getSupportFragmentManager().findFragmentById(R.id.fragment_book_detail_header);
            if (header instanceof BookDetailHeaderFragment) {
                ((BookDetailHeaderFragment) header).bindDetail(bookDetailFull, getTraceParam(traceParams));
            }
            if (detailFragment != null) {
                detailFragment.bindDetail(bookDetailFull);
            }
            reportSiteAction(SITE_TYPE_SHOW, EVENT_SHOW);
            // The fee flag is checked first, so a book flagged both fee and VIP-free counts as a
            // fee book.
            if (book.getIsFee() == 1) {
                bookType = BOOK_TYPE_FEE;
            } else if (book.getIsVipFree() == 1) {
                bookType = BOOK_TYPE_VIP_FREE;
            } else {
                bookType = BOOK_TYPE_NORMAL;
            }
            this.bookFreeState = bookType;
            BookInfo bookInfo = new BookInfo();
            bookInfo.setName(book.getBookName());
            bookInfo.setSiteBookID(book.getId());
            bookInfo.setAuthor(book.getAuthorName());
            bookInfo.setImageUrl(book.getBookPic());
            bookInfo.setFinished(book.getFullFlag() == 1);
            bookInfo.setChapterCount(book.getChapterCount());
            bookInfo.setCopyrightName(book.getCopyrightName() == null ? "" : book.getCopyrightName());
            bookInfo.setSource(book.getSource() == null ? "" : book.getSource());
            // On the IO dispatcher a read-history row is created only when none exists yet. Its
            // chapterIndex is the book id plus one, the same value downloadBook passes to addBook.
            TaskExecutor.create(new Task<BookReadHistoryItem>() {
                @Override
                public BookReadHistoryItem submit() {
                    return AppDatabase.getInstance().bookReadHistoryDao().query(book.getId());
                }
            }).subscribe(item -> {
                if (item == null) {
                    BookReadHistoryItem historyItem = new BookReadHistoryItem();
                    historyItem.bookId = bookInfo.getSiteBookID();
                    historyItem.bookName = bookInfo.getName();
                    historyItem.chapterCount = bookInfo.getChapterCount();
                    historyItem.bookCover = bookInfo.getImageUrl();
                    historyItem.source = bookInfo.getSource();
                    historyItem.chapterIndex = bookInfo.getSiteBookID() + 1;
                    historyItem.displayOffset = 0;
                    historyItem.lastReadTime = "" + System.currentTimeMillis();
                    historyItem.author = bookInfo.getAuthor();
                    historyItem.copyrightName = bookInfo.getCopyrightName();
                    historyItem.tips = bookInfo.getTips();
                    historyItem.readCount = 0;
                    historyItem.pushState = 1;
                    AppDatabase.getInstance().bookReadHistoryDao().save(historyItem);
                }
            }).execute(Dispatcher.IO);
            chaptersFragment.setBookInfo(bookInfo, book.getFullFlag(), book.getChapterCount());
            Fragment bottom = getSupportFragmentManager().findFragmentById(R.id.fragment_book_detail_bottom);
            if (bottom instanceof BookDetailBottomFragment) {
                BookDetailBottomFragment bottomFragment = (BookDetailBottomFragment) bottom;
                bottomFragment.bindBookInfo(bookInfo, book.getChapterInfo().getChapterID(), book.getIsFee(), book.getIsVipFree(), recomCallback);
                bottomFragment.setVipState(vipActive);
            }
            // Ends the loading view through the minimum 500 ms rule; the timeout was already
            // removed in onDetailLoaded.
            setLoadingShown(false);
        }
    }

    public void loadBookDetail(String bookInfo) {
        // The controller is created once and reused, so retries only set the new info string and
        // load again.
        if (overlayController == null) {
            overlayController = new ReadPageBlockController(this);
        }
        setLoadingShown(true);
        overlayController.setBookInfo(bookInfo);
        overlayController.load();
    }

    private void onShareClick(View view) {
        if (ClickUtil.isFastDoubleClick(view.getId())) {
            return;
        }
        showShareDialog();
    }

    public static boolean setRewarded(boolean rewarded) {
        return BookDetailActivity.rewarded = rewarded;
    }

    public static RewardAdRequest getAdLoader(BookDetailActivity activity) {
        return activity.rewardAdRequest;
    }

    public void showRewardDialog() {
        CoinExcChangeBean.ExchangeOffLineDlBean bean = ReadSettingManager.getInstance().getOffLineDlBean();
        boolean popup = bean != null && ReadSettingManager.getInstance().getOffLineDlBean().getOffLineDlPopupSw() == 1;
        boolean isRewardEnabled = AdManager.getInstance().isAdEnabled();
        boolean isRewardReady = (rewardAdRequest != null && rewardAdRequest.isReady());

        // The dialog is offered only for normal books, and only when the server popup switch is 1
        // or a reward ad is enabled and ready. Every other case goes straight to the privilege
        // page.
        if (!(popup || (isRewardEnabled && isRewardReady)) || bookType != BOOK_TYPE_NORMAL) {
            openPrivilegeAd();
            return;
        }
        // The first flag is true only when the ad is enabled and ready and the app mode is not 4.
        rewardDownloadDlg = RewardDownloadBookDlg.newInstance((isRewardEnabled && isRewardReady && (AppConfig.INSTANCE.getMode() != 4)), false);
        rewardDownloadDlg.setCallback(new RewardDownloadBookDlg.Callback() {
            @Override
            public void onClickRewardButton() {
                if (!Util.Network.isConnected()) {
                    ToastUtil.show(BookDetailActivity.this, "当前无网络，请稍后再试", Toast.LENGTH_SHORT);
                    return;
                }

                //观看视频
                if (AdManager.getInstance().isAdEnabled() && (rewardAdRequest != null && rewardAdRequest.isReady())) {
                    if (getAdLoader(BookDetailActivity.this) != null) {
                        getAdLoader(BookDetailActivity.this).show(BookDetailActivity.this);
                    }
                    BiStoreEngine.getInstance().logEvent("11-3-4", "click", BiStoreEngine.getInstance().buildSourceParams(!TextUtils.isEmpty(getBookId(BookDetailActivity.this)) ? Integer.valueOf(getBookId(BookDetailActivity.this)).intValue() : 0, "", ""));
                }
            }

            @Override
            public void onClickCoinExc() {
                //兑换书币
                CoinExcDialog.newInstance(5, "11-3-6").show(getSupportFragmentManager(), getCoinExcTag());
            }

            @Override
            public void onClickVipButton() {
                if (!Util.Network.isConnected()) {
                    ToastUtil.show(BookDetailActivity.this, "当前无网络，请稍后再试", Toast.LENGTH_SHORT);
                    return;
                }
                openPrivilegeAd();
                BiStoreEngine.getInstance().logEvent("11-3-3", "click", BiStoreEngine.getInstance().buildSourceParams(!TextUtils.isEmpty(getBookId(BookDetailActivity.this)) ? Integer.valueOf(getBookId(BookDetailActivity.this)).intValue() : 0, "", ""));
            }

            @Override
            public void onClose() {
                BiStoreEngine.getInstance().logEvent("11-3-5", "click", BiStoreEngine.getInstance().buildSourceParams(0, "", ""));

            }
        });
        rewardDownloadDlg.show(getSupportFragmentManager(), RewardDownloadBookDlg.TAG);
        BiStoreEngine.getInstance().logEvent("11-3-2", "show", BiStoreEngine.getInstance().buildSourceParams(!TextUtils.isEmpty(bookId) ? Integer.valueOf(bookId).intValue() : 0, "", ""));

    }

    public static String getCoinExcTag(){
        return COIN_EXC_TAG;
    }

    private void openPrivilegeAd() {
        String url = ActionUrl.URL_AD_VIP;
        // Without adUrl the default privilege URL is opened unchanged. A relative adUrl gets a
        // fixed host prefix, then trace, book id and full-screen parameters are added after "?" or
        // "&", for example "/vip" becomes host +
        // "/vip?trace=bookDetail&book_id=42&YYFullScreen=1".
        if (!TextUtils.isEmpty(adUrl)) {
            if (!adUrl.contains("http")) {
                url = "https://reader.example" + adUrl;
            }
            url += url.contains("?")
                    ? "&"
                    : "?";
            url += "trace=bookDetail";
            url = url + "&book_id=" + bookId;
            url += "&YYFullScreen=1";
        }
        WebViewActivity.showAndSetStatusBarColorWithTrace(this, url, "privilegeAd", "", "3B3B3B", "11-1-1");

    }

    public static boolean getPendingFlag(BookDetailActivity activity) {
        return activity.pendingStatusFlag;
    }

    public static void openPrivilegeAdOf(BookDetailActivity activity) {
        activity.openPrivilegeAd();
    }

    public static List getDownloadListeners(BookDetailActivity activity) {
        return activity.downloadListeners;
    }

    /**
     * Detaches the app bar listener, unbinds the download service, empties the listener list and
     * clears the ad listener before the base teardown, so late callbacks no longer reach this
     * activity; EventBus registration from onStart is undone last.
     */
    @Override
    public void onDestroy() {
        if (appBarLayout != null && appBarListener != null) {
            appBarLayout.removeOnOffsetChangedListener(appBarListener);
        }
        unbindDownloadService();
        if (downloadListeners != null && downloadListeners.size() != 0) {
            downloadListeners.clear();
        }
        if (rewardAdRequest != null) {
            rewardAdRequest.setListener(null);
        }
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void onRewardClick() {
        showRewardDialog();
        reportSiteAction(SITE_TYPE_CLICK, EVENT_CLICK);
    }

    @Override
    public void onChapterListRefresh() {
        showChapters();
    }

    private void showChapters() {
        chaptersPanel.show(chaptersBgRoot, chaptersRoot);
    }

    /**
     * isTmp is worked out before addBook runs, so it reflects whether the book was on the shelf
     * before this click. The offline check only blocks reading a chapter that is not cached;
     * non-read clicks still add the book.
     */
    @Override
    public void onChapterClick(BookInfo bookInfo, int chapterId, boolean isShowToast, boolean isRead, String eventId, boolean isComeFromChapterList) {
        if (bookInfo == null){
            return;
        }
        if (isRead) {
            readPending = true;
        }
        boolean isTmp = (!isBookInShelf(bookInfo.getSiteBookID()) || isTmpBook) && !addedToBookshelf;
        try {
            bookInfo.setLatestChapterName(TextUtils.isEmpty(latestChapterName) ? "" : latestChapterName);
            bookInfo.setFeeState(bookFreeState);
            boolean isCached = BookDownloadChecker.isCached(this, bookInfo.getSiteBookID(), chapterId);
            if (!Util.Network.isConnected() && !isCached && isRead) {
                showToast("网络异常，请检查网络");
                return;
            }
            BookShelfRepository.getInstance().addBook(bookInfo, chapterId, 0, true, isComeFromChapterList, true);
            YYHandler.getInstance().runOnUi(() -> {
                // handleReadBook is posted to the UI thread so the shelf add has been issued
                // before any reader launch.
                handleReadBook(isShowToast, isRead, bookInfo, isTmp, eventId);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onChaptersBgClick(View view) {
        if (chaptersRoot.getVisibility() != View.VISIBLE) {
            return;
        }
        hideChapters();
    }

    @Override
    public void hideChapters() {
        chaptersPanel.hide(chaptersBgRoot, chaptersRoot);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open chapter panel and uses up the key; only with the panel hidden
        // does it fall through to normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (chaptersRoot.getVisibility() == View.VISIBLE) {
                hideChapters();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void launchIntent(Intent intent) {
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void unbindDownloadService() {
        try {
            DownloadServiceManager.getInstance().unbind(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The URL's query is reused as the launch string with an encoded trace added, so a query of
     * "book_id=42" becomes "book_id=42&trace=...". A URL without a query yields "null&trace=...",
     * which has no book id and leads to the no-book page.
     */
    public static boolean openFromUrl(Context context, String url, String trace) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            String query = uri.getQuery();
            Intent intent = new Intent(context, BookDetailActivity.class);
            intent.putExtra(BookDetailActivity.KEY_BOOK_INFO, query + "&" + BookDetailActivity.KEY_TRACE + "=" + AppInfo.encode(trace));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts the page without a result and without the temporary-book extra, so onCreate decides
     * that from the shelf.
     */
    public static void startBookDetail(Activity context, int bookId, String trace) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra(BookDetailActivity.KEY_BOOK_INFO, BookDetailActivity.KEY_BOOK_ID + "=" + bookId + "&" + BookDetailActivity.KEY_TRACE + "=" + AppInfo.encode(trace));
        context.startActivity(intent);
    }

    /**
     * 启动书籍详情，并等待返回结果
     * @param isTmpBook true 不在书架
     */
    public static void startBookDetailForResult(Activity context, int bookId, String trace, boolean isTmpBook) {
        // The launch string has the same shape as startBookDetail's, plus the explicit temporary
        // flag and a result request.
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra(BookDetailActivity.KEY_BOOK_INFO, BookDetailActivity.KEY_BOOK_ID + "=" + bookId + "&" + BookDetailActivity.KEY_TRACE + "=" + AppInfo.encode(trace));
        intent.putExtra(BookDetailActivity.KEY_IS_TMP_BOOK, String.valueOf(isTmpBook));
        context.startActivityForResult(intent, REQUEST_CODE_BOOK);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A new touch clears the offsets recorded by the previous drag. On lift, if this drag
        // recorded both ends, the bar is snapped open when the offset moved toward 0 and closed
        // otherwise; the event is always passed on.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (scrollStartOffset != -1) {
                scrollStartOffset = -1;
            }
            if (scrollEndOffset != -1) {
                scrollEndOffset = -1;
            }
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            if (scrollStartOffset != -1 && scrollEndOffset != -1) {
                appBarLayout.setExpanded(scrollStartOffset < scrollEndOffset, true);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Any repository exception is treated as not on the shelf.
     */
    public boolean isBookInShelf(int bookId) {
        boolean inShelf = false;
        try {
            inShelf = BookShelfRepository.getInstance().isInShelf(bookId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inShelf;
    }

    public boolean isTmpBook() {
        return isTmpBook;
    }

    /**
     * Each call binds downloadListener for the given book before reading the tips; it returns null
     * when no downloader is available or a call throws.
     */
    public String getDownloadStatus(int bookId, int chapterCount) {
        try {
            DLBookService.DownloadBinder downloader = DownloadServiceManager.getInstance().getDownloader();
            if (downloader == null) {
                return null;
            }
            DownloadServiceManager.getInstance().bind(this, bookId, downloadListener);
            return downloader.getDownloadTips(bookId, chapterCount);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Requires onCreate to have taken the book-id branch, since the list is created only there.
     */
    public void addDownloadListener(@NonNull ChapterDownloadListener listener) {
        downloadListeners.add(listener);
    }

    /**
     * Both callbacks send the downloader's current tips and progress for the book to every
     * registered ChapterDownloadListener. onDownloadResponse also shows its message as a toast
     * while the activity is running.
     */
    public DLBookService.DownloadListener downloadListener = new DLBookService.DownloadListener() {
        @Override
        public void onDownloadChange(int bookId, int totalChapter, int chapterId, int status) {
            try {
                DLBookService.DownloadBinder downloader = DownloadServiceManager.getInstance().getDownloader();
                if (downloader == null) {
                    return;
                }
                int size = getDownloadListeners(BookDetailActivity.this).size();
                if (size == 0) {
                    return;
                }
                for (int i = 0; i < size; i++) {
                    ChapterDownloadListener listener = (ChapterDownloadListener) getDownloadListeners(BookDetailActivity.this).get(i);
                    listener.onStatus(downloader.getDownloadTips(bookId, totalChapter));
                    listener.onProgress(downloader.getProgress(bookId));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDownloadResponse(int bookId, int totalChapter, int chapterId, int status, String message) {

            try {
                if (isRunning) {
                    ToastUtil.show(getBaseContext(), message, Toast.LENGTH_SHORT);
                }
                DLBookService.DownloadBinder downloader = DownloadServiceManager.getInstance().getDownloader();
                if (downloader == null) {
                    return;
                }
                int size = getDownloadListeners(BookDetailActivity.this).size();
                if (size == 0) {
                    return;
                }
                for (int i = 0; i < size; i++) {
                    ChapterDownloadListener listener = (ChapterDownloadListener) getDownloadListeners(BookDetailActivity.this).get(i);
                    listener.onStatus(downloader.getDownloadTips(bookId, totalChapter));
                    listener.onProgress(downloader.getProgress(bookId));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Checks the network and the downloader first, each with its own toast, then starts the task.
     * A book that is not yet on the shelf is added on the UI thread, with chapter id book id plus
     * one.
     */
    public void downloadBook(BookInfo bookInfo) {
        try {
            if (!Util.Network.isConnected()) {
                ToastUtil.show(BookDetailActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                return;
            }
            DLBookService.DownloadBinder downloader = DownloadServiceManager.getInstance().getDownloader();
            if (downloader == null) {
                ToastUtil.show(BookDetailActivity.this, "系统错误", Toast.LENGTH_SHORT);
                return;
            }
            downloader.startTask(bookInfo.getSiteBookID(), bookInfo.getName(), bookInfo.getChapterCount(), 20);
            if (!BookShelfRepository.getInstance().isInShelf(bookInfo.getSiteBookID())) {
                YYHandler.getInstance().runOnUi(() -> {
                    BookShelfRepository.getInstance().addBook(bookInfo, bookInfo.getSiteBookID() + 1, 0, true, false, true);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void jumpToChapter(int chapterId) {
        detailFragment.jumpToChapter(chapterId);
    }

    public void setTmpBook(boolean tmpBook) {
        isTmpBook = tmpBook;
    }

    public void setAddedToBookshelf(boolean addedToBookshelf) {
        this.addedToBookshelf = addedToBookshelf;
    }

    /**
     * Implemented by views that show download state; each change delivers the status text first
     * and then the progress value.
     */
    public interface ChapterDownloadListener {
        void onStatus(String status);

        void onProgress(int progress);
    }

    @Override
    public void onStart() {
        // Registered here and removed in onDestroy, so the @Subscribe handlers run while the
        // activity exists.
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any pending read so a tap made before leaving the screen cannot open the reader
        // on return.
        readPending = false;
        loadUserVipInfo();

        try {
            ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
            if (readSettingInfo != null) {
                // The night mask and the status and navigation bar colors follow the reader's
                // night setting each time the page resumes.
                findViewById(R.id.night_mask).setVisibility(readSettingInfo.isNight() ? View.VISIBLE : View.GONE);
                ImmersionBar.with(this).reset()
                        .statusBarDarkFont(readSettingInfo.isNight())
                        .navigationBarColor(readSettingInfo.isNight() ? R.color.readMenu : R.color.color_white, 0)//底部导航栏颜色
                        .init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The subscription state in the bottom fragment is refreshed only for a book that is on
        // the shelf and not temporary.
        if (!TextUtils.isEmpty(bookId) && isBookInShelf(Integer.parseInt(bookId)) && !isTmpBook) {
            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragment_book_detail_bottom);
            if (frag instanceof BookDetailBottomFragment) {
                ((BookDetailBottomFragment) frag).refreshSubscribe();
            }
        }

        if (chaptersFragment != null) {
            chaptersFragment.setVisibleState(false);
        }

        // Consumes the reward or exchange flags: the reward dialog is closed and, for an exchange,
        // the stored download count drops by one, for example 3 to 2. Clearing the flags
        // afterwards keeps a later resume from lowering it again.
        if (rewarded || coinExcPending) {
            if (rewardDownloadDlg != null) {
                rewardDownloadDlg.dismiss();
            }
            if (coinExcPending) {
                int downloadNum = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_coin_exc_download_num", 0);
                DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_coin_exc_download_num", downloadNum - 1);
            }
            refreshBottomFragment();
            rewarded = false;
            coinExcPending = false;
        }

    }

    private void refreshBottomFragment() {
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragment_book_detail_bottom);
        if (frag instanceof BookDetailBottomFragment) {
            ((BookDetailBottomFragment) frag).refreshState();
        }
    }

    private void onVipStatusUpdated() {
        // The reward dialog is closed only once the user is a VIP; the fragments are refreshed in
        // every case.
        if (rewardDownloadDlg != null && AppPrefs.isVipActive()) {
            rewardDownloadDlg.dismiss();
        }
        refreshFragments();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hideLoadingTask != null && loadingRoot != null) {
            loadingRoot.removeCallbacks(hideLoadingTask);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onVipInfoResult(int what, Object object) {
        // Only code 0 is handled; the parsed VipInfo is only checked for null, and the VIP flag
        // itself is read from AppPrefs.
        if (what != 0) {
            return;
        }
        try {
            VipInfo vipInfo = (VipInfo) AppInfo.fromJson(object, new TypeToken<VipInfo>() {
            }.getType());
            if (vipInfo == null) {
                return;
            }
            vipActive = AppPrefs.isVipActive();
            YYHandler.getInstance().runOnUi(() -> {
                onVipStatusUpdated();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDlgClose() {

    }

    @Override
    public String getTrace() {
        return getTraceParam(traceParams);
    }

    @Override
    public void loadDetailSuccess(BookDetailFull detail, String trace) {
        // Results may arrive off the main thread, so binding is posted to the UI thread.
        YYHandler.getInstance().runOnUi(() -> onDetailLoaded(detail));
    }

    /**
     * The content views are shown even for a null detail; in that case the timeout stays armed,
     * and after 10 s the page switches to the no-network view.
     */
    private void onDetailLoaded(BookDetailFull detail) {
        try {
            showContent();
            if (detail == null) {
                return;
            }
            loadingRoot.removeCallbacks(loadTimeoutTask);
            loadingRoot.removeCallbacks(hideLoadingTask);
            bindBookDetail(detail, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call records the height. The bar is shrunk by 22 dp only while its height still
     * equals that record, so a later call after the shrink changes nothing; for example 900 px
     * becomes 834 px at 3x density. The new layout params are applied 10 ms later.
     */
    @Override
    public void adjustAppBarHeight() {
        final int height = appBarLayout.getHeight();
        if (appBarHeight == 0) {
            appBarHeight = height;
        }
        ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();
        if (appBarHeight == height) {
            params.height = appBarHeight - AppInfo.dp2px(22f);
            appBarLayout.postDelayed(() -> {
                setAppBarParams(params);
            }, 10);
        }
    }

    @Override
    public void openBookDetail(int bookId) {

    }

    /**
     * May be called from any thread; the view changes run on the UI thread.
     */
    @Override
    public void loadErrorPage(int errorCode, String text) {
        YYHandler.getInstance().runOnUi(() -> {
            showLoadError(errorCode, text);
        });
    }

    /**
     * Reports only when traceParams holds a non-empty book id; a parse failure is caught, so it
     * does not break the caller.
     */
    @Override
    public void reportSiteAction(int site, String event) {
        if (traceParams == null) {
            return;
        }
        String bookId = traceParams.get(KEY_BOOK_ID_CAMEL);
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        try {
            BookActionReporter.reportAction(Integer.parseInt(bookId), site, event, getTraceParam(traceParams));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Used for the content state: content is laid out under a transparent status bar with stable
     * insets. It does not set the light-status-bar flag, unlike setTransparentStatusBar.
     */
    @Override
    public void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    public void updateBackgroundColor(String colorHex) {
        YYHandler.getInstance().runOnUi(() -> applyStatusColor(colorHex));
    }

    /**
     * Pending loading tasks are cancelled before the loading view is hidden. Code 113008 shows the
     * book-off view and 2 shows no network; 4 shows no content plus a toast, and every other code,
     * including ERROR_NO_BOOK, shows no content.
     */
    private void showLoadError(int error, String text) {
        try {
            loadingRoot.removeCallbacks(hideLoadingTask);
            loadingRoot.removeCallbacks(loadTimeoutTask);
            setLoadingShown(false);
            if (error == 113008) {
                showBookOff();
            } else if (error == 2) {
                showNoNet();
            } else if (error == 1) {
                showNoContent();
            } else if (error == 4) {
                showNoContent();
                ToastUtil.showRes(this, R.string.error_delete, Toast.LENGTH_SHORT);
            } else if (error == ERROR_NO_BOOK) {
                showNoContent();
            } else {
                showNoContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so the share SDK used by ShareDialog gets its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddBookshelf(AddBookshelfEvent event) {
        try {
            // A matching shelf-add event clears the temporary flag; a null or non-numeric bookId
            // throws in parseInt, and the catch ignores the event.
            if (event != null && event.getBookId() == Integer.parseInt(bookId)) {
                isTmpBook = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //退出时回传是否为临时书籍
    @Override
    public void onBackPressed() {
        // Uses the same on-shelf rule as the toolbar back button; only an on-shelf book sets the
        // result before finishing, and the local isTmpBook hides the field of the same name.
        boolean isNovelOnShelf = ((!TextUtils.isEmpty(bookId) && isBookInShelf(Integer.parseInt(getBookId(this))) && !isTmpBook) || addedToBookshelf);
        boolean isTmpBook = !isNovelOnShelf;
        if (isTmpBook != true) {
            Intent intent = getIntent();
            intent.putExtra(KEY_IS_TMP_BOOK, String.valueOf(isTmpBook));
            setResult(REQUEST_CODE_BOOK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceDeleteBookEvent(ForceDeleteBookEvent event) {
        try {
            // Closes the page when the book shown here is removed by force; unparsable ids are
            // ignored.
            if (event != null && event.getBookId() == Integer.parseInt(bookId)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRelieveReadTime(RelieveReadTimeEvent event) {
        if (event != null && isRunning) {
            final int from = event.getType();
            final int result = event.getResult();
            event.getBookId();
            // Only events of type 5 are handled, the same number this page passes to
            // CoinExcDialog.newInstance. Result 3 only closes the dialog and result 2 shows a
            // failure toast. Any other result closes the dialog, records the book id and runs
            // onResume with coinExcPending set.
            if (from != 5) {
                return;
            }
            if (result == 3){
                Fragment dialog = getSupportFragmentManager().findFragmentByTag(COIN_EXC_TAG);
                if (dialog instanceof CoinExcDialog && dialog.isAdded()){
                    ((CoinExcDialog) dialog).dismissAllowingStateLoss();
                }
            }else if (result == 2) {
                ToastUtil.show(EvveZaApplication.getContext(),"兑换失败",Toast.LENGTH_LONG);
            }else {
                Fragment dialog = getSupportFragmentManager().findFragmentByTag(COIN_EXC_TAG);
                if (dialog instanceof CoinExcDialog && dialog.isAdded()){
                    ((CoinExcDialog) dialog).dismissAllowingStateLoss();
                }
                try {
                    AppPrefs.setCoinExcBookId(Integer.parseInt(this.bookId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                coinExcPending = true;
                onResume();
            }
        }
    }

    /**
     * Offsets run from 0 (open) to minus the total scroll range (collapsed). With a range of 400,
     * offset -100 gives progress 0.25 and title value 100/200 = 0.5 below half; offset -300 gives
     * (400 - 300)/200 = 0.5 past half.
     */
    public static class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
        private AppBarStateCallback callback;

        public AppBarOffsetListener(@NonNull AppBarStateCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
            int totalScrollRange = appBarLayout.getTotalScrollRange();
            int half = totalScrollRange / 2;
            float absOffset = Math.abs(offset);
            if (offset == 0) {
                callback.onExpanded();
            } else {
                float range = totalScrollRange;
                if (absOffset >= range) {
                    callback.onCollapsed();
                } else {
                    callback.onOffsetScroll(offset);
                    float progress = absOffset / range;
                    callback.onAlphaChange(progress);
                    float halfRange = half;
                    // 过半后标题透明度从 1 回落到 0
                    callback.onTitleSwitch(absOffset > halfRange ? (range - absOffset) / halfRange : absOffset / halfRange, absOffset > halfRange);
                    // The first argument is the absolute offset in pixels and the second is the
                    // 0-to-1 ratio.
                    callback.onScrollProgress(absOffset, progress);
                }
            }
        }
    }

    /**
     * For each offset between the two ends the callbacks arrive in the order onOffsetScroll,
     * onAlphaChange, onTitleSwitch, onScrollProgress; the end positions only call onExpanded or
     * onCollapsed.
     */
    public interface AppBarStateCallback {
        void onExpanded();

        void onTitleSwitch(float offsetAlphaTitle, boolean isOverHalf);

        void onOffsetScroll(int offset);

        void onCollapsed();

        void onAlphaChange(float offsetAlpha);

        void onScrollProgress(float progress, float alpha);
    }
}
