/*
 * Hosts the book store's channel tabs: it asks a presenter for the page list and builds one child
 * fragment per entry, choosing the fragment kind by the entry type. It binds those fragments to a
 * ViewPager and a MagicIndicator and selects a default tab. The two share pageBeans and fragments,
 * which stay index-aligned. Around the tabs it runs a loading image and a no-network view, each
 * kept on screen for at least 500 ms, plus a floating icon and a bottom ad that hide each other.
 * It also runs a history-read card whose sign countdown is driven by EventBus events, registered
 * in onViewCreated and unregistered in onDestroy.
 */
package com.evveza.adreader.ui.main.bookstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.lrz.coroutine.Dispatcher;
import com.evveza.ad.bean.sign.SignData;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.user.VipInfo;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.ui.main.bookstore.page.BookStorePageItemPageFragment;
import com.evveza.adreader.ui.main.bookstore.page.assemble.BookStorePageAssembleTabFragment;
import com.evveza.adreader.ui.main.rankList.newversion.BookRankListNewFragment;
import com.evveza.adreader.ui.main.welfare.BookWelfareDialog;
import com.evveza.adreader.view.AutoViewPager;
import com.evveza.adreader.view.MagicPageImageView;
import com.evveza.adreader.view.YYImageView;
import com.evveza.common.YYHandler;
import com.evveza.common.base.YYBasePageFragment;
import com.evveza.common.eventbus.SignPatchSuccessEvent;
import com.evveza.common.eventbus.SignSuccessEvent;
import com.evveza.common.ui.recycle.inter.OnTimeClickListener;
import com.evveza.common.util.Util;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.base.service.ServiceLocator;
import app.lib.common.executor.TaskExecutor;
import app.base.task.run.TaskHandle;
import app.core.ad.base.listener.bottom.AdCallback;
import app.core.ad.api.response.AdResponse;
import app.core.ad.loader.bottom.icon.BottomAdManager;
import app.core.ad.user.VipState;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import app.core.reader.base.event.HistorySignConfEvent;
import app.core.reader.base.event.OpenReadActivityEvent;
import app.core.main.data.shelf.BookShelfRepository;
import app.core.reader.ui.config.bean.CommonBean;
import app.core.reader.ui.store.BookStoreListener;
import core.app.reader.ui.common.PopupStateListener;
import core.app.reader.util.LoginGuideHelper;
import app.core.reader.ui.store.ProDialogListener;
import app.core.reader.ui.store.ResumeCallback;
import app.core.reader.ui.store.page.ResourceLoader;
import app.core.reader.ui.store.page.ResourcePresenter;
import app.core.reader.ui.store.page.bean.ListenTtsCallback;
import app.core.reader.ui.store.page.bean.PageBean;
import app.core.reader.ui.store.page.view.AdImageListener;
import app.core.reader.ui.store.page.view.BookStoreView;
import app.core.reader.ui.store.widget.indicator.title.ColorTitleView;
import app.config2.AppInfo;
import app.config2.DialogManager2;
import app.core.reader.util.LoginChecker;
import app.core.reader.util.ReadSession;
import app.base.reader.util.config.RecommendState;
import app.base.reader.util.config.TaskRepository;
import app.core.reader.util.image.ImageLoader;
import app.core.main.widget.ToastUtil;
import app.core.reader.view.pager.ViewPagerHelper;
import app.reader.core.ui.shelf.base.ReadStatsReporter;
import app.core.welfare.sign.SignConfig;
import app.core.welfare.sign.SignConfig.SignRewardStage;

/**
 * Serves two roles. As BookStoreView it is handed to child page fragments, and as
 * ResourceLoader.PageView it receives the presenter's results. Those results are re-posted to the
 * UI thread through YYHandler before any view is touched, and each is dropped once the fragment
 * has no activity or is detached.
 */
public class BookStoreFragment extends YYBasePageFragment implements BookStoreView, ResourceLoader.PageView {

    /**
     * Argument keys read once in onViewCreated. A non-empty string under any of the first three
     * turns on filter mode, which shows a back button, hides search, caps the tab counts and cuts
     * titles to four characters. KEY_LEVEL is read as an int defaulting to 0.
     */
    public static final String KEY_CHANNEL_IDS = "KEY_CHANNEL_IDS";
    public static final String KEY_CHOICE_ID = "KEY_CHOICE_ID";
    public static final String KEY_BLOCK_PREFER = "KEY_BLOCK_PREFER";
    public static final String KEY_TRACE = "KEY_TRACE";
    public static final String KEY_LEVEL = "KEY_LEVEL";

    /**
     * Paged by pageAdapter, which reads fragments by index. The indicator is bound to it in
     * initIndicator.
     */
    private AutoViewPager viewPager;
    /**
     * 适配器
     */
    private TabPageAdapter pageAdapter;
    private MagicIndicator magicIndicator;
    /**
     * Set only in onViewCreated, before any view is built. It decides whether loadData asks for
     * filtered pages or the full list, and is also read by both adapters' counts.
     */
    private boolean isFilterMode = false;
    private String channelIds = "";
    private String choiceId = "";
    private String blockPrefer = "";
    private int level = 0;
    /**
     * Starts as "33" but is overwritten from the arguments whenever a Bundle exists, so it can
     * become null. Page creation falls back to "33" when it is empty, and setTrace rebuilds it
     * with a "_33" suffix.
     */
    private String trace = "33";
    private CommonNavigatorAdapter navigatorAdapter = null;
    /**
     * ViewPager数据
     */
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Index-aligned with fragments: entry i supplies the title, id and exposure flag for fragment
     * i. Both lists are cleared and refilled together in onPageListLoadedOnUi.
     */
    private List<PageBean> pageBeans = new ArrayList<>();
    /**
     * Updated by onPageSelected and by list loads. refreshCurrentPage and the title click handlers
     * read it to tell a tap on the current tab from a switch.
     */
    private int currentIndex = 0;
    private View noContentView;
    private View noNetView;
    /**
     * Null until showHistoryRead inflates its ViewStub. Every event handler and showBottomAd check
     * for null before reading its visibility.
     */
    private View historyReadView;
    private BookStoreListener bookStoreListener;

    private YYImageView searchIcon;
    /**
     * -1 means no pending request. selectChannel stores an id here so that the next list load
     * picks that tab; the load then resets it.
     */
    private int targetChannelId = -1;
    /**
     * Stays -1 until the first list load or page selection sets it. reportChannelShow does nothing
     * while it is -1, so the first channel exposure is reported exactly at that moment.
     */
    private int currentChannelId = -1;
    /**
     * Id of the tab chosen as default by the last list load. pageData compares against it to hand
     * that tab its preloaded items.
     */
    private int defaultChannelId = -1;
    /**
     * Items that came inside the default PageBean. They are refilled on each list load and
     * returned as one shared list by pageData.
     */
    private final List<ListenTtsCallback> defaultPageData = new ArrayList<>();
    private ImageView loadingImage;
    /**
     * uptimeMillis taken when the loading image is shown. showLoading(false) measures against it
     * to hold the image for 500 ms.
     */
    private long loadingStartTime;
    private View rightShadow;
    private ViewGroup floatingIconGroup;
    private YYImageView floatingIcon;
    /**
     * Set true once the icon image has been loaded and its group shown, so showFloatingIcon loads
     * it only once. showBottomAd also reads it as one of the cases that let the ad path run.
     */
    private boolean floatingIconShown;
    /**
     * Once the close button is tapped, the floating icon stays hidden for the life of this
     * fragment instance.
     */
    private boolean floatingIconClosed;
    private ImageView historyIcon;
    private TextView historyTitle;
    private TextView historyProgress;
    private TextView signTipText;
    private TextView signTimeText;
    private TextView signRewardText;
    private LinearLayout signContainer;
    private View signBackground;
    private ImageView signArrow;
    /**
     * Shared seconds counter for the sign area. It is set by showVipRemaining or showHistorySign
     * and counted down by onCountdownTick.
     */
    private long remainingSeconds;
    /**
     * At most one of each task is kept. cancelCountdown and cancelAutoHide cancel the task and
     * null the field, so calling them twice is harmless.
     */
    private TaskHandle countdownTask, autoHideTask;
    /**
     * Filled only for text-mode titles in getTitleView. Each view maps to its PageBean, whose
     * exposed flag records the last reported visibility.
     */
    private Map<ColorTitleView, PageBean> titleViewMap = new HashMap<>();
    /**
     * Scratch rectangle reused by every getLocalVisibleRect call in the exposure checks; only the
     * boolean result is used.
     */
    private Rect visibleRect = new Rect();
    /**
     * Received through setPresenter. loadData, onDetach and the sign click all call it without a
     * null check, except onDetach.
     */
    private ResourceLoader.ReadPageListener presenter;


    /**
     * Retry from the empty view. loadData returns at once if pages are already loaded.
     */
    private void onNoContentClick(View view) {
        loadData();
    }

    private void onNoNetClick(View view) {
        loadData();
    }

    /**
     * 必须要有一个 public 无参数的构造方法
     */
    public BookStoreFragment() {

    }

    /**
     * An empty Bundle leaves all filter keys empty, so this instance runs in normal, unfiltered
     * mode.
     */
    public static BookStoreFragment newInstance() {
        BookStoreFragment fragment = new BookStoreFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * The extras become the arguments as given. Any non-empty channel, choice or block-prefer
     * string in them switches the fragment to filter mode.
     */
    public static BookStoreFragment newInstance(Bundle extras) {
        BookStoreFragment fragment = new BookStoreFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public int getResId() {
        return R.layout.module_fragment_main_book_store;
    }

    /**
     * Writes nothing into outState and does not call the base implementation, hence the lint
     * suppression. Nothing from this fragment is saved here.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View mRootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(mRootView, savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Arguments are read before any view setup, because isFilterMode steers the header layout,
        // the navigator mode and the adapter counts below.
        Bundle bundle = getArguments();

        if (bundle != null) {
            this.channelIds = bundle.getString(KEY_CHANNEL_IDS);
            this.choiceId = bundle.getString(KEY_CHOICE_ID);
            this.blockPrefer = bundle.getString(KEY_BLOCK_PREFER);
            this.trace = bundle.getString(KEY_TRACE);
            this.level = bundle.getInt(KEY_LEVEL, 0);
            if (!TextUtils.isEmpty(this.channelIds) || !TextUtils.isEmpty(this.choiceId) || !TextUtils.isEmpty(this.blockPrefer)) {
                isFilterMode = true;
            }
        }
        // The instance is not stored here. loadData reads presenter, which this class receives
        // only through setPresenter.
        new ResourcePresenter(this);

        this.loadingImage = mRootView.findViewById(R.id.loading_img);
        ImageLoader.loadImage(getActivity(), R.drawable.page_loading, this.loadingImage);

        magicIndicator = mRootView.findViewById(R.id.magic_indicator);
        rightShadow = mRootView.findViewById(R.id.v_right_shadow);
        viewPager = mRootView.findViewById(R.id.book_store_view_pager);

        //搜索
        searchIcon = mRootView.findViewById(R.id.book_store_search);
        searchIcon.setImageResource(R.drawable.vector_search_white);
        searchIcon.setOnClickListener((view1, s2) -> {
                    onSearchClick(view1, s2);
                }
        );
        // Filter mode swaps search for a back button that finishes the activity. It also drops the
        // indicator's left margin so the titles start at the edge.
        if (isFilterMode) {
            ImageView book_store_back = mRootView.findViewById(R.id.book_store_back);
            book_store_back.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.INVISIBLE);
            book_store_back.setImageResource(R.drawable.vector_back_white);
            book_store_back.setOnClickListener(
                    view1 -> {
                        onBackClick(view1);
                    }
            );

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) magicIndicator.getLayoutParams();
            layoutParams.leftMargin = 0;
            magicIndicator.setLayoutParams(layoutParams);
        }
        // Both lists must be empty here: loadData skips loading when pageBeans already has
        // entries.
        pageBeans.clear();
        fragments.clear();
        noContentView = mRootView.findViewById(R.id.view_no_content_layout);
        noContentView.setOnClickListener(
                view1 -> {
                    onNoContentClick(view1);
                }
        );
        noNetView = mRootView.findViewById(R.id.view_no_net_layout);
        noNetView.setOnClickListener(
                view1 -> {
                    onNoNetClick(view1);
                }
        );
        // Must run before loadData. onPageListLoadedOnUi calls navigatorAdapter and pageAdapter,
        // which are only created in initIndicator. initFloatingIcon likewise sets up
        // floatingIconGroup, which showBottomAd reads.
        initIndicator();
        initFloatingIcon();
        // Read before loading. It must be all digits because showHistoryRead may pass it to
        // Integer.parseInt.
        String lastBookId = ReadSession.getInstance().getLastBookId();
        loadData();
        // The history-read card is shown only in normal mode, with history type 2, a numeric last
        // book id and a connected network.
        if (TaskRepository.getInstance().getHistoryReadType() == 2 && !TextUtils.isEmpty(lastBookId) && TextUtils.isDigitsOnly(lastBookId) && Util.Network.isConnected() && !isFilterMode) {
            showHistoryRead(lastBookId, activity);
        }
        // Guards against registering twice when the view is recreated for the same instance.
        // Unregistering happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Selects the tab whose PageBean id equals channelId. When nothing matches, pos ends at
     * pageBeans.size(), one past the last tab. The id is also kept in targetChannelId, which steers
     * the default tab of the next list load and is reset to -1 once that load has chosen its tab.
     */
    public void selectChannel(final int channelId) {
        {
            this.targetChannelId = channelId;
            int pos = 0;
            for (PageBean cell : pageBeans) {
                if (cell.id == channelId) {
                    break;
                } else {
                    pos++;
                }
            }
            if (viewPager == null) {
                return;
            }
            viewPager.setCurrentItem(pos, false);
        }
    }

    /**
     * Example: tag "push" makes this fragment's trace "push_33", while each item page receives the
     * raw "push". An empty tag changes nothing.
     */
    public void setTrace(String fl_tag) {
        if (TextUtils.isEmpty(fl_tag)) return;
        this.trace = fl_tag + "_33";
        for (Fragment fragment : fragments) {
            if (fragment instanceof BookStorePageItemPageFragment) {
                ((BookStorePageItemPageFragment) fragment).setTrace(fl_tag);
            }
        }
    }

    /**
     * Acts as the "already loaded" guard: once pageBeans has entries, retries from the empty
     * views, onHiddenChanged and the tap handlers all return here.
     */
    private void loadData() {
        if (pageBeans.size() > 0) {
            return;
        }
        noContentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        showLoading(true);
        // The filtered request carries the three argument strings. Both paths answer through
        // onPageListLoaded or onLoadFailed.
        if (isFilterMode) {
            presenter.loadFilteredPages
                    (channelIds,
                            choiceId,
                            blockPrefer
                    );
        } else {
            presenter.loadPages();
        }
    }

    @Override
    public void setPresenter(ResourceLoader.ReadPageListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoadFailed(int resultCode, String resultMsg) {
        // Results that arrive after the fragment has left its activity are dropped; only live
        // fragments hop to the UI thread.
        if (getActivity() == null || !isAttached) {
            return;
        }

        YYHandler.getInstance().runOnUi(
                () -> {
                    onLoadFailedOnUi();
                }
        );
    }

    /**
     * showLoading(false) must run first, because it is what sets loadingDuration. Example: after a
     * 200 ms load the no-net view appears 300 ms later, in step with the loading image going away.
     */
    private void onLoadFailedOnUi() {
        showLoading(false);
        long stay = loadingDuration;
        //延时显示
        if (stay > 500) {
            noNetView.setVisibility(View.VISIBLE);
        } else {
            noNetView.postDelayed(
                    () -> showNoNetView(), 500 - stay
            );
        }
    }

    private void showNoNetView() {
        noNetView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageListLoaded(List<PageBean> pageConfigList) {
        // Same guard and UI-thread hop as onLoadFailed.
        if (getActivity() == null || !isAttached) {
            return;
        }
        YYHandler.getInstance().runOnUi(() -> {
            onPageListLoadedOnUi(pageConfigList);
        });
    }

    /**
     * Rebuilds fragments, pageBeans and defaultPageData from scratch, then picks the starting tab.
     * That tab is the first bean flagged defaultSelect == 1, or the bean whose id equals
     * targetChannelId when one is pending.
     */
    private void onPageListLoadedOnUi(List<PageBean> pageConfigList) {
        noContentView.setVisibility(View.GONE);
        if (fragments != null) {
            fragments.clear();
        }
        defaultPageData.clear();
        if (pageBeans == null) {
            pageBeans = new ArrayList<>();
        } else {
            pageBeans.clear();
        }
        pageBeans.addAll(pageConfigList);
        PageBean defaultItem = null;
        int index = 0;
        // Type 2 becomes an assemble-tab fragment and type 3 a rank-list fragment. Any other type
        // becomes an item page, which gets the resume callback, this view and the loading-dialog
        // listener, and passes its type on as the request type.
        for (PageBean bean : pageConfigList) {
            if (bean.type == 2) {
                //聚合
                BookStorePageAssembleTabFragment assemble = BookStorePageAssembleTabFragment.Companion
                        .newInstance(bean.id, TextUtils.isEmpty(trace) ? "33" : trace, pageLevel());
                assemble.setProDialogListener(proDialogListener);
                fragments.add(assemble);
            } else if (bean.type == 3) {
                //榜单
                BookRankListNewFragment bookRankListNewFragment = BookRankListNewFragment.newInstance(true, TextUtils.isEmpty(trace) ? "33" : trace);
                fragments.add(bookRankListNewFragment);
            } else {
                int requestType = bean.type;
                BookStorePageItemPageFragment bookStorePageItemPageFragment =
                        BookStorePageItemPageFragment.newInstance(trace, bean.id, requestType, "0");
                bookStorePageItemPageFragment.setResumeCallback(resumeCallback);
                bookStorePageItemPageFragment.setBookStoreView(BookStoreFragment.this);
                bookStorePageItemPageFragment.setProDialogListener(proDialogListener);
                fragments.add(bookStorePageItemPageFragment);
            }
            // 统计默认选中页签之前的页签数
            if (this.targetChannelId == -1) {
                if (bean.defaultSelect == 1 && defaultItem == null) {
                    defaultItem = bean;
                    continue;
                } else if (defaultItem != null) {
                    continue;
                }
            } else {
                if (bean.id == this.targetChannelId) {
                    defaultItem = bean;
                    continue;
                } else if (defaultItem != null) {
                    continue;
                }
            }
            index++;
        }
        // The target applies to this list only.
        this.targetChannelId = -1;

        // With no match, index has counted every bean, so it is reset to the first tab.
        if (defaultItem == null) {
            index = 0;
        } else {
            defaultChannelId = defaultItem.id;
            List<ListenTtsCallback> listenTtsCallbacks = defaultItem.items;
            if (listenTtsCallbacks != null) {
                defaultPageData.addAll(listenTtsCallbacks);
            }
        }

        // Both adapters re-read pageBeans and fragments, which are already refilled. The pager and
        // indicator are then moved to index without animation.
        navigatorAdapter.notifyDataSetChanged();

        pageAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(index, false);
        magicIndicator.onPageSelected(index);

        // The chosen item page is told its position before the pager settles. Other fragment kinds
        // have no position to set.
        PageBean pageItem = pageBeans.get(index);
        Fragment item = fragments.get(index);
        if (item instanceof BookStorePageItemPageFragment) {
            BookStorePageItemPageFragment instance = (BookStorePageItemPageFragment) item;
            instance.setPosition(index);
        }
        viewPager.setCurrentItem(index, false);

        currentIndex = index;
        // Only the first successful load sets the channel and reports it. It also schedules a
        // one-off exposure report for every title after 500 ms, once the indicator has laid them
        // out.
        if (currentChannelId == -1) {
            currentChannelId = pageItem.id;
            reportChannelShow();
            reportAllTitleExposureDelayed();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getActivity() == null) {
            return;
        }
        DialogManager2.getInstance().showPending(getActivity(), 50);
        if (!hidden) {
            reportSearchShow();
            reportChannelShow();
            // Retries a failed load only when the no-net view is up and the network is back;
            // loadData still returns early if pages exist.
            if (noNetView != null && noNetView.getVisibility() == View.VISIBLE) {
                if (Util.Network.isConnected()) {
                    loadData();
                }
            }
            showBottomAd();
        }
        // Each item page is told the parent's new hidden state. Other fragment kinds are not
        // notified.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BookStorePageItemPageFragment) {
                    ((BookStorePageItemPageFragment) fragment).onParentHiddenChanged(hidden);
                }
            }
        }

        showFloatingIcon();
    }

    /**
     * 上报当前频道曝光
     */
    private void reportChannelShow() {
        if (currentChannelId == -1) {
            return;
        }
        HashMap<String, String> extMap = new HashMap<>();
        extMap.put("channelId", currentChannelId + "");
        extMap.put("plv", String.valueOf(level));
        BiStoreEngine.getInstance().logEvent("30-2-2", "show",
                BiStoreEngine.getInstance().buildParams(0, "", extMap));
    }

    @Override
    public boolean isShow() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        return !isHidden() && ((BaseActivity) getActivity()).isRunning;
    }

    public void setBookStoreListener(BookStoreListener l) {
        bookStoreListener = l;
    }


    @Override
    public void onLazyLoad() {
    }

    @Override
    public void pauseAd() {

    }

    @Override
    public void resumeAd() {

    }

    @Override
    public void loadBigImg(ViewGroup adContainer, AdImageListener listener) {

    }

    @Override
    public void closeBigImg() {

    }

    @Override
    public void loadRightImg(ViewGroup adContainer, AdImageListener listener) {

    }

    @Override
    public void closeRightImg() {

    }

    @Override
    public void loadThreeImg(ViewGroup adContainer, AdImageListener listener) {

    }

    @Override
    public void closeThreeImg() {

    }

    @Override
    public List<ListenTtsCallback> pageData(int pageIndex) {
        if (defaultChannelId == pageIndex && defaultChannelId != -1) {
            return defaultPageData;
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public int pageLevel() {
        return level;
    }

    @Override
    public void showWelfareDialog(SignData signData) {
        // The source value 2007 is written into the caller's SignData before the dialog is shown.
        signData.source = 2007;
        BookWelfareDialog.showDialog(getChildFragmentManager(), signData);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (AppPrefs.isStoreCheckEnabled()) {
                if (bookStoreListener != null && !bookStoreListener.isShowing() && LoginChecker.check(
                        (BaseActivity) getActivity(), 2)) {
                    bookStoreListener.show();
                }
                reportSearchShow();
            }
        }
        // Called even when hidden. showFloatingIcon checks isHidden itself.
        showFloatingIcon();
        if (!isHidden()) {
            reportChannelShow();
            showBottomAd();
        }
    }
    /**
     * Given to every item page, so a page resuming asks this fragment to re-show the bottom ad.
     */
    public ResumeCallback resumeCallback = ()->{
        showBottomAd();
    };
    /**
     * Given to item and assemble pages so they can drive this fragment's shared loading image.
     */
    public ProDialogListener proDialogListener = new ProDialogListener() {
        @Override
        public void hideProDialog() {
            showLoading(false);
        }

        @Override
        public void showProDialog() {
            showLoading(true);
        }
    };
    public BottomAdManager bottomAdManager = null;
    public FrameLayout bottomAdContainer;

    /**
     * The ad path runs only when no floating-icon token config exists or the icon has already been
     * shown. Even then it stays off while the history-read card is visible.
     */
    private void showBottomAd() {
        if (RecommendState.getInstance().config == null || RecommendState.getInstance().config.tokenData == null || floatingIconShown) {
            if (historyReadView != null && historyReadView.getVisibility() == View.VISIBLE) {//历史阅读显示中不显示广告
                return ;
            }
            FragmentActivity activity = getActivity();
            if (activity == null) return;

            // The manager and its callback are built once, on first use, and reused by later
            // calls.
            if (bottomAdManager == null) {
                bottomAdContainer = mRootView.findViewById(R.id.fragment_store_bottom_icon_ad);
                bottomAdManager = new BottomAdManager(2);
                bottomAdManager.setAdListener(new AdCallback() {
                    @Override
                    public boolean canShow() {
                        // The ad may show only while this fragment is visible, not hidden and not
                        // paused.
                        return !isHidden() && isVisible() && !isPause;
                    }

                    @Override
                    public void onAdExposed() {

                    }

                    @Override
                    public void onAdClose() {
                        bottomAdContainer.removeAllViews();
                    }

                    @Override
                    public void onError(int code, String message) {

                    }

                    @Override
                    public void onReward() {

                    }

                    @Override
                    public void onAdLoaded() {
                        // A late load is suppressed if the floating icon became visible or bottom
                        // ads were disabled in the meantime.
                        if (floatingIconGroup.getVisibility() == View.VISIBLE || AppPrefs.isBottomAdDisabled()) {
                            bottomAdContainer.setVisibility(View.GONE);
                            return;
                        }
                    }

                    @Override
                    public void onAdClick() {

                    }

                    @Override
                    public ViewGroup getContainer() {
                        return bottomAdContainer;
                    }

                    @Override
                    public void onAdResponse(AdResponse adTrack) {

                    }
                });
            }
            // The same exclusion is checked before each load, so the container is hidden instead
            // of loading.
            if (floatingIconGroup.getVisibility() == View.VISIBLE || AppPrefs.isBottomAdDisabled()) {
                bottomAdContainer.setVisibility(View.GONE);
                return;
            }
            bottomAdContainer.setVisibility(View.VISIBLE);
            bottomAdManager.load(activity);
        }
    }

    private void onBackClick(View view) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (magicIndicator != null) {
            magicIndicator.setNavigator(null);
        }
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        if (presenter != null) {
            presenter.cancel();
        }
        onRelease();
    }

    @Override
    public void onDestroy() {
        // Unregisters the bus and stops both the countdown and the auto-hide task. Otherwise they
        // would keep posting to the history-card views.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        cancelCountdown();
        cancelAutoHide();
    }

    private void onRelease() {

    }

    /**
     * 页签ViewPager数据适配器
     */
    public class TabPageAdapter extends FragmentPagerAdapter {
        private final TabPageProvider tabPageProvider;

        public TabPageAdapter(FragmentManager fm, @NonNull TabPageProvider tabPageProvider) {
            super(fm);
            this.tabPageProvider = tabPageProvider;
        }

        @Override
        public int getCount() {
            if (isFilterMode) {
                if (tabPageProvider.getCount() > 3) {
                    return 3;
                } else {
                    return tabPageProvider.getCount();
                }
            } else {
                return tabPageProvider.getCount();
            }

        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return tabPageProvider.getFragment(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabPageProvider.getTitle(position);
        }

        // 榜单页不销毁
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (object instanceof BookRankListNewFragment) {
                return;
            }
            super.destroyItem(container, position, object);
        }
    }


    /**
     * Index-based access to the page data. This fragment's implementation reads pageBeans and
     * fragments at the same position.
     */
    public interface TabPageProvider {
        int getCount();

        Fragment getFragment(int position);

        String getTitle(int position);
    }

    /**
     * level is raised before the search page opens, so later events from this fragment carry the
     * higher plv.
     */
    private void onSearchClick(View view, String ch) {
        if (getActivity() == null) {
            return;
        }
        level++;
        AppInfo.openUrl(getActivity(), "evveza://bookStore/search/", "",
                ch);
    }

    /**
     * Reports a title only when it turns visible. A title that stays visible, or turns invisible,
     * only updates its flag. Example: a title visible at the last check and still visible logs
     * nothing.
     */
    private void checkTitleExposure() {
        for (Map.Entry<ColorTitleView, PageBean> entry : titleViewMap.entrySet()) {
            PageBean pageBean = entry.getValue();
            boolean result = entry.getKey().getLocalVisibleRect(visibleRect);
            if (result == pageBean.exposed) {
                continue;
            } else {
                //可见状态变化了
                pageBean.exposed = result;
            }
            if (result) {
                reportTitleShow(pageBean.id);
            }
        }
    }

    /**
     * The argument is sent as the first parameter of buildParams together with the level as plv.
     * Callers pass a PageBean id.
     */
    public void reportTitleShow(int index) {
        HashMap<String, String> extMap = new HashMap<>();
        extMap.put("plv", String.valueOf(level));
        BiStoreEngine.getInstance().logEvent("33-1-2", "show",
                BiStoreEngine.getInstance().buildParams(index, "33", extMap));
    }

    public long loadingDuration;

    /**
     * The sticky event is removed first so that a later registration does not receive it again.
     * The sign area is filled only while the history card is visible.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetHistorySignConf(HistorySignConfEvent event) {
        EventBus.getDefault().removeStickyEvent(event);

        if (historyReadView != null && historyReadView.getVisibility() == View.VISIBLE) {
            showHistorySign();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSignSuccess(SignSuccessEvent signSuccessEvent) {
        if (historyReadView != null && historyReadView.getVisibility() == View.VISIBLE) {
            refreshVipInfo();
            SignConfig signConfig = ServiceLocator.INSTANCE.get(ReadStatsReporter.class).getSignConfig();
            if (signConfig.getHistorySign() != null) {
                signConfig.getHistorySign().setSignState(1);
                ServiceLocator.INSTANCE.get(ReadStatsReporter.class).saveSignConfig(signConfig);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSignPatchSuccessEvent(SignPatchSuccessEvent signSuccessEvent) {
        if (historyReadView != null && historyReadView.getVisibility() == View.VISIBLE) {
            refreshVipInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetOpenReadActivity(OpenReadActivityEvent openReadActivityEvent) {
        if (historyReadView != null && historyReadView.getVisibility() == View.VISIBLE) {
            historyReadView.setVisibility(View.GONE);
            cancelCountdown();
            cancelAutoHide();
        }
    }


    /**
     * Delayed so the indicator has laid out its titles before visibility is measured.
     */
    private void reportAllTitleExposureDelayed() {
        magicIndicator.postDelayed(
                () -> reportAllTitleExposure(), 500
        );
    }

    /**
     * Unlike checkTitleExposure, this resets every flag to the current visibility and reports each
     * visible title, even ones flagged exposed before.
     */
    private void reportAllTitleExposure() {
        for (Map.Entry<ColorTitleView, PageBean> entry : titleViewMap.entrySet()) {
            boolean result = entry.getKey().getLocalVisibleRect(visibleRect);
            PageBean pageBean = entry.getValue();
            pageBean.exposed = result;
            if (result) {
                reportTitleShow(pageBean.id);
            }
        }
    }

    /**
     * Only item pages can be refreshed. Assemble and rank-list tabs ignore this, as does an empty
     * tab list.
     */
    public void refreshCurrentPage() {
        if (fragments.size() > 0) {
            Fragment item = fragments.get(currentIndex);
            if (item instanceof BookStorePageItemPageFragment) {
                ((BookStorePageItemPageFragment) item).refreshPageItemFragment();
            }
        }
    }

    private void refreshVipInfo() {
        // 获取当前用户vip信息
        UserApi.instance().getUserVipInfo(EvveZaApplication.getContext(), 0,
                (i, o) -> {
                    VipInfo vipInfo = (VipInfo) AppInfo.fromJson(o,
                            new TypeToken<VipInfo>() {
                            }.getType());
                    if (vipInfo == null) {
                        return;
                    }
                    // Example: a read end time one day away and an all-VIP end time two days away
                    // gives the two-day date. If only one exists, that one is used; if neither
                    // exists, nothing changes.
                    Date readVipEndTime = null;
                    if (vipInfo.getReadVipEndTime() != null) {
                        readVipEndTime = vipInfo.getReadVipEndTime();
                    }
                    if (vipInfo.getAllVipEndTime() != null) {
                        if (readVipEndTime != null) {
                            if (vipInfo.getAllVipEndTime().after(readVipEndTime)) {
                                readVipEndTime = vipInfo.getAllVipEndTime();
                            }
                        } else {
                            readVipEndTime = vipInfo.getAllVipEndTime();
                        }
                    }
                    if (readVipEndTime == null) {
                        return;
                    }
                    // The display update is posted to the main thread, since this callback may not
                    // run there.
                    Date finalReadVipEndTime = readVipEndTime;
                    TaskExecutor.post(Dispatcher.MAIN, () -> {
                        showVipRemaining(finalReadVipEndTime);
                    });
                    // The countdown starts only when a history sign stage is configured. It runs
                    // in sign mode, showing time without reward text.
                    SignRewardStage sp = ServiceLocator.INSTANCE.get(ReadStatsReporter.class).getSignConfig().getHistorySign();
                    if (sp == null) {
                        return;
                    }
                    startCountdown(sp, true);
                }
        );
    }

    /**
     * Can be negative if the end time has already passed. The text is then whatever formatTime
     * returns for that value.
     */
    private void showVipRemaining(Date endTime) {
        remainingSeconds = (endTime.getTime() - System.currentTimeMillis()) / 1000;
        signTipText.setText("无广告阅读权益剩余");
        signTimeText.setText(formatTime(remainingSeconds));
        signTimeText.setVisibility(View.VISIBLE);
        signRewardText.setVisibility(View.GONE);
        signArrow.setVisibility(View.GONE);
    }

    /**
     * Renders seconds as minutes and seconds, each padded to two digits. Example: 125 gives
     * "02:05" and 45 gives "00:45". Minutes are not wrapped into hours, so 3725 gives "62:05".
     */
    private String formatTime(long time) {
        long s = time % 60;
        String newS = null;
        if (s >= 10) {
            newS = String.valueOf(s);
        } else {
            newS = "0" + s;
        }
        if (time >= 60) {
            long m = time / 60;
            String newM = null;
            if (m >= 10) {
                newM = String.valueOf(m);
            } else {
                newM = "0" + m;
            }
            return newM + ":" + newS;
        } else {
            return "00" + ":" + newS;
        }
    }

    // 历史阅读模块
    private void showHistoryRead(String bid, Activity activity) {
        HashMap<String, String> extMap = new HashMap<>();
        extMap.put("plv", String.valueOf(level));
        BiStoreEngine.getInstance().logEvent("33-11-1", "show",
                BiStoreEngine.getInstance().buildParams(0, trace, extMap));
        // A book on the shelf is looked up by id and flagged "false". Otherwise the book comes
        // from JSON stored under "shortcut_last_book" and is flagged "true", which makes the
        // reader receive the stored last offset.
        boolean service = ReadSession.getInstance().isInShelf();
        BookShelfItem bookInfo;
        String newService;
        if (service) {
            bookInfo = BookShelfRepository.getInstance().findBook(Integer.parseInt(bid));
            newService = "false";
        } else {
            bookInfo = Util.Gson.fromJson(AppInfo.getString("shortcut_last_book", ""), BookShelfItem.class);
            newService = "true";
        }
        if (bookInfo == null) {
            return;
        }

        // A ViewStub inflates only once. The card's child views are looked up after inflation, so
        // the stub must still be in the layout when this runs.
        ViewStub viewStub = mRootView.findViewById(R.id.book_store_history_read);
        historyReadView = viewStub.inflate();
        historyIcon = mRootView.findViewById(R.id.book_store_history_read_icon);
        historyTitle = mRootView.findViewById(R.id.book_store_history_read_title);
        historyProgress = mRootView.findViewById(R.id.book_store_history_read_progress);
        signTipText = mRootView.findViewById(R.id.book_store_history_read_sign_conf1);
        signTimeText = mRootView.findViewById(R.id.book_store_history_read_sign_conf2);
        signRewardText = mRootView.findViewById(R.id.book_store_history_read_sign_conf3);
        signContainer = mRootView.findViewById(R.id.ll_sing_container);
        signBackground = mRootView.findViewById(R.id.book_store_history_read_sign_bg);
        signArrow = mRootView.findViewById(R.id.book_store_history_read_sign_arrow);
        ImageLoader.loadRoundImage(historyIcon, bookInfo.getBookCover(),
                2);
        historyTitle.setText(bookInfo.getBookName());
        historyProgress.setText(getResources().getString(
                R.string.book_store_read_history_chapter, bookInfo.getChapterName()));
        // The click handler keeps this call's book, event map and activity, so the reader opens
        // with the values seen when the card was built.
        historyReadView.setOnClickListener(
                view -> {
                    onHistoryReadClick(bookInfo, extMap, activity, newService, view);
                }
        );
        mRootView.findViewById(R.id.book_store_history_read_close).setOnClickListener(
                view -> {
                    onHistoryCloseClick(view);
                }
        );
    }

    /**
     * Closing hides the card for this view's life and stops both timers before logging the click.
     */
    private void onHistoryCloseClick(View view) {
        historyReadView.setVisibility(View.GONE);
        cancelCountdown();
        cancelAutoHide();
        BiStoreEngine.getInstance().logEvent("33-11-2", "click",
                BiStoreEngine.getInstance().buildParams(0, "", new HashMap<>()));
    }

    /**
     * Logs the click, adds the book to the shelf at its saved chapter index and display offset,
     * then opens the reader. The trace key built from the store trace and the book id goes along
     * with it.
     */
    private void onHistoryReadClick(BookShelfItem bookInfo, HashMap<String, String> from, Activity activity, String isLast, View view) {
        String bookTrace = BiStoreEngine.getInstance().buildTraceKey
                (trace, "33-11-1", bookInfo.getBookId() + "");
        BiStoreEngine.getInstance().logEvent("33-11-1",
                "click", BiStoreEngine.getInstance().buildParams
                        (0, trace, from));
        BookInfo bookInfoPro = new BookInfo();
        bookInfoPro.setName(bookInfo.getBookName());
        bookInfoPro.setSiteBookID(bookInfo.getBookId());
        bookInfoPro.setImageUrl(bookInfo.getBookCover());
        bookInfoPro.setCopyrightName(bookInfo.getCopyrightName());
        bookInfoPro.setAuthor(bookInfo.getAuthor());
        bookInfoPro.setSource(bookInfo.getSource());
        bookInfoPro.setTips(bookInfo.getTips());
        // The book is added before the reader starts, so the reader can find it on the shelf by
        // its id.
        BookShelfRepository.getInstance().
                addBook(bookInfoPro, bookInfo.getChapterIndex(),
                        bookInfo.getDisplayOffset(), true, false, false);

        Intent intent = new Intent(activity, ReadActivity.class);
        intent.putExtra("keyBookId", bookInfo.getBookId() + "");
        intent.putExtra("keyIsTmpBook", isLast);
        intent.putExtra("plv", String.valueOf(level));
        intent.putExtra("keyIsTmpBookTrace", bookTrace);
        intent.putExtra("shortcut_bundle_type", 6);
        // Only a book taken from the stored last-book JSON gets the session's last offset as an
        // extra.
        if ("true".equals(isLast)) {
            intent.putExtra("shortcut_last_book_Offset", ReadSession.getInstance().getLastOffset());
        }
        // Started through the activity with request code 24, so any result goes to the activity
        // rather than to this fragment.
        activity.startActivityForResult(intent, 24);
        historyReadView.setVisibility(View.GONE);
        cancelCountdown();
        cancelAutoHide();
    }

    /**
     * Any running countdown is cancelled first, so only one interval task ever ticks. Ticks run
     * every second on the main thread.
     */
    private void startCountdown(SignRewardStage sp, boolean isSign) {
        cancelCountdown();
        countdownTask = TaskExecutor.postInterval(Dispatcher.MAIN, () -> onCountdownTick(isSign, sp), 1000);
    }

    /**
     * Example: with 2 seconds left, the first tick shows "00:01". The next tick reaches 0, cancels
     * the task and shows "00:00". Sign mode hides the reward text; stage mode shows the stage's
     * reward count and unit.
     */
    private void onCountdownTick(boolean isSign, SignRewardStage sp) {
        remainingSeconds--;
        String time;
        if (remainingSeconds > 0) {
            time = formatTime(remainingSeconds);
        } else {
            cancelCountdown();
            time = "00:00";
        }
        if (isSign) {
            signTipText.setText("无广告阅读权益剩余");
            signTimeText.setText(time);
            signTimeText.setVisibility(View.VISIBLE);
            signRewardText.setVisibility(View.GONE);
        } else if (sp != null) {
            signTipText.setText("无广告阅读权益剩余");
            signTimeText.setText(time);
            signRewardText.setText(String.format("，签到立加%d%s", sp.getRewardCount(), sp.getRewardUnit()));
            signTimeText.setVisibility(View.VISIBLE);
            signRewardText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also nulls the handle, so a later startCountdown or a second cancel finds nothing to cancel.
     */
    private void cancelCountdown() {
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    private void cancelAutoHide() {
        if (autoHideTask != null) {
            autoHideTask.cancel();
            autoHideTask = null;
        }
    }

    /**
     * Decides what the sign area of the history card shows, and how long until the card hides,
     * from the stored sign config.
     */
    private void showHistorySign() {
        SignConfig historySignConf = ServiceLocator.INSTANCE.get(ReadStatsReporter.class).getSignConfig();
        int signType = historySignConf.getSignType();
        // Sign type 0 shows no sign area; the card just hides itself after 7 seconds.
        if (signType == 0) {
            autoHideTask = TaskExecutor.postDelayed(Dispatcher.MAIN,
                    () -> onAutoHide(), 7000);
            return;
        }
        // With auto close on, the card hides after the configured seconds. Example: 5 gives 5000
        // ms, and 0 or a negative value falls back to 7000 ms.
        if (historySignConf.getAutoClose() == 1) {
            int time = historySignConf.getAutoCloseSeconds();
            autoHideTask = TaskExecutor.postDelayed(Dispatcher.MAIN,
                    () -> onAutoClose(), time > 0 ? time * 1000L : 7000);
        }
        // Anything but 1 leaves the sign area hidden, though an auto-close timer set above still
        // runs.
        int historyRead = historySignConf.getHistoryRead();
        if (historyRead != 1) {
            return;
        }
        final SignRewardStage historySign = historySignConf.getHistorySign();
        SignRewardStage todaySign = historySignConf.getTodaySign();
        // The click needs a network and a history sign whose status is 2. Only then does the
        // presenter sign and the click get logged with the config id.
        signContainer.setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                if (!Util.Network.isConnected()) {
                    ToastUtil.show(Util.getApp(), "网络异常，请检查网络", Toast.LENGTH_SHORT);
                    return;
                }
                if (historySign != null && historySign.getStatus() == 2) {
                    presenter.signHistory(historySign);
                    HashMap<String, String> extMap = new HashMap<>();
                    extMap.put("id", historySignConf.getId() + "");
                    BiStoreEngine.getInstance().logEvent("33-11-3", "click",
                            BiStoreEngine.getInstance().buildParams(0, "", extMap));
                }
            }
        });
        // The end time is parsed with the default locale and time zone. An empty or unparsable
        // string leaves it null and nothing more is shown.
        String signStr = historySignConf.getEndTime();
        Date endTime = null;
        if (!TextUtils.isEmpty(signStr)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                endTime = sdf.parse(signStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (endTime == null) {
            return;
        }
        // Example: an end time two hours away gives 7200 seconds, which is at least 6000, so the
        // sign area stays hidden. Ten minutes away gives 600 and continues.
        remainingSeconds = (endTime.getTime() - System.currentTimeMillis()) / 1000;
        if (remainingSeconds >= 6000) {
            return;
        }

        // With no history sign or a history sign of type 0, today's sign decides what shows.
        // Otherwise the history sign's own reward is shown.
        if (historySign == null || historySign.getType() == 0) {
            HashMap<String, String> extMap = new HashMap<>();
            // Under 3 minutes left (180 seconds), the tomorrow tip with today's reward count and
            // unit is shown, but only if today's sign state is 1. Otherwise a countdown runs
            // without a stage, so no reward text is shown.
            if (remainingSeconds < 60 * 3) {
                if (todaySign == null || todaySign.getSignState() != 1) {
                    return;
                }
                signTipText.setText(getResources().getString(R.string.book_store_read_history_tip_tomorrow,
                        todaySign.getRewardCount(), todaySign.getRewardUnit()));
                signTimeText.setVisibility(View.GONE);
                signRewardText.setVisibility(View.GONE);
                extMap.put("type", "3");
            } else {
                signTipText.setText("无广告阅读权益剩余");
                signTimeText.setText(formatTime(remainingSeconds));
                signTimeText.setVisibility(View.VISIBLE);
                signRewardText.setVisibility(View.GONE);
                startCountdown(null, true);
                extMap.put("type", "2");
            }
            BiStoreEngine.getInstance().logEvent("33-11-3", "show",
                    BiStoreEngine.getInstance().buildParams(0, "", extMap));
            signArrow.setVisibility(View.GONE);
            signContainer.setVisibility(View.VISIBLE);
            signBackground.setVisibility(View.VISIBLE);
        } else {
            // The history-sign view appears only when its sign state is 1.
            if (historySign.getSignState() != 1) {
                return;
            }
            String queName = "无广告";
            String time = "00:00";
            // A countdown runs only while time remains. When it has run out, "00:00" stays fixed
            // and the label switches to VIP if VipState holds a positive end time.
            if (remainingSeconds > 0) {
                time = formatTime(remainingSeconds);
                startCountdown(historySign, false);
            } else {
                if (VipState.getVipEndTime() > 0)
                    queName = "VIP";
            }
            signTipText.setText(String.format("%s阅读权益剩余", queName));
            signTimeText.setText(time);
            signRewardText.setText(String.format("，签到立加%d%s", historySign.getRewardCount(), historySign.getRewardUnit()));
            signTimeText.setVisibility(View.VISIBLE);
            signRewardText.setVisibility(View.VISIBLE);
            signArrow.setVisibility(View.VISIBLE);
            signContainer.setVisibility(View.VISIBLE);
            signBackground.setVisibility(View.VISIBLE);
            HashMap<String, String> extMap = new HashMap<>();
            extMap.put("type", "1");
            BiStoreEngine.getInstance().logEvent("33-11-3", "show",
                    BiStoreEngine.getInstance().buildParams(0, "", extMap));
        }
    }

    /**
     * Same effect as onAutoClose. Both clear autoHideTask without cancelling it, since the task
     * has already fired.
     */
    private void onAutoHide() {
        historyReadView.setVisibility(View.GONE);
        cancelCountdown();
        autoHideTask = null;
    }

    private void onAutoClose() {
        historyReadView.setVisibility(View.GONE);
        cancelCountdown();
        autoHideTask = null;
    }

    /**
     * 初始化指示器相关内容
     */
    private void initIndicator() {
        if (getActivity() == null) return;
        CommonNavigator navigator = new CommonNavigator(getActivity());
        // Adjust mode spreads the few filter-mode titles across the width. Normal mode lets the
        // titles scroll.
        if (isFilterMode) {
            navigator.setAdjustMode(true);
        } else {
            navigator.setAdjustMode(false);
        }
        navigator.setAdapter(navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // In filter mode the indicator shows at most 2 titles, while the pager adapter
                // allows up to 3 pages.
                if (isFilterMode) {
                    if (pageBeans.size() > 2) {
                        return 2;
                    } else {
                        return pageBeans.size();
                    }
                } else {
                    return pageBeans.size();
                }
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Replaces the line's paint shader before drawing a rounded bar of the same
                // rectangle. The bar is transparent when there is at most one tab and white
                // otherwise.
                final LinePagerIndicator indicator = new LinePagerIndicator(context) {
                    @Override
                    @SuppressLint("DrawAllocation")
                    public void onDraw(Canvas c) {
                        try {
                            // Reads fields q and n of LinePagerIndicator by reflection, cast to
                            // RectF and Paint. If the lookup fails, the exception is printed and
                            // only the base drawing runs.
                            Field lineRectField = LinePagerIndicator.class.getDeclaredField("q");
                            lineRectField.setAccessible(true);
                            Field paintField = LinePagerIndicator.class.getDeclaredField("n");
                            paintField.setAccessible(true);
                            RectF mLineRect = (RectF) lineRectField.get(this);
                            Paint paint = (Paint) paintField.get(this);
                            if (mLineRect == null || paint == null) {
                                super.onDraw(c);
                            } else {
                                if (pageBeans.size() <= 1) {
                                    paint.setShader(new LinearGradient(mLineRect.left, mLineRect.top,
                                            mLineRect.right, mLineRect.bottom,
                                            new int[]{Color.parseColor("#00000000"),
                                                    Color.parseColor("#00000000")},
                                            null, Shader.TileMode.CLAMP));
                                } else {
                                    paint.setShader(new LinearGradient(mLineRect.left, mLineRect.top,
                                            mLineRect.right, mLineRect.bottom,
                                            new int[]{Color.parseColor("#ffffffff"),
                                                    Color.parseColor("#ffffffff")},
                                            null, Shader.TileMode.CLAMP));
                                }
                                //绘制圆角指示线
                                c.drawRoundRect(mLineRect, getRoundRadius(), getRoundRadius(), paint);
                            }
                        } catch (NoSuchFieldException | IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        // The base drawing still runs after the custom bar.
                        super.onDraw(c);
                    }
                };
                // The line is a fixed 16 dp wide and 4 dp tall with 2 dp corners. The start and
                // end edges move with different interpolators as the pages scroll.
                indicator.setMode(2);
                indicator.setYOffset(5);
                indicator.setLineWidth(AppInfo.dp2px(16));
                indicator.setLineHeight(AppInfo.dp2px(4));
                indicator.setRoundRadius(AppInfo.dp2px(2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Image-title mode uses the bean's image and selected-image URLs. Those views are
                // not added to titleViewMap, so no title exposure is reported for them.
                PageBean pageConfigItem = pageBeans.get(index);
                if (TaskRepository.getInstance().isImageTitleMode()) {
                    MagicPageImageView colorTransitionPagerTitleView = new MagicPageImageView(context, pageConfigItem.imageUrl, pageConfigItem.selectedImageUrl);
                    colorTransitionPagerTitleView.setOnClickListener(view -> onTitleClick(index, pageConfigItem, view));
                    return colorTransitionPagerTitleView;
                } else {
                    //这里设置了普通状态下的和选中状态下的文字颜色
                    ColorTitleView colorTransitionPagerTitleView = new ColorTitleView(context, 0.8f);
                    colorTransitionPagerTitleView.setNormalColor(EvveZaApplication.getContext().getResources().getColor(R.color.color_FDEFEE));
                    colorTransitionPagerTitleView.setSelectedColor(EvveZaApplication.getContext().getResources().getColor(R.color.color_white));
                    //设置标题大小
                    colorTransitionPagerTitleView.setTextSize(22);
                    //设置边距
                    int normalPadding = UIUtil.dip2px(context, 12.0);
                    colorTransitionPagerTitleView.setPadding(normalPadding, 0, normalPadding, 0);
                    colorTransitionPagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    colorTransitionPagerTitleView.setGravity(Gravity.CENTER);
                    colorTransitionPagerTitleView.setOnClickListener(view -> onTitleClickNoSmooth(index, pageConfigItem, view));
                    String title = pageBeans.get(index).name;
                    // In filter mode titles are cut to their first four characters: a
                    // six-character name shows its first four. Normal mode shows the full name.
                    colorTransitionPagerTitleView.setText(isFilterMode ? title.length() > 4 ? title.substring(0, 4) : title : title);
                    // Registers the view for exposure checks. Each rebuild of title views adds new
                    // keys while the old views stay in the map.
                    titleViewMap.put(colorTransitionPagerTitleView, pageBeans.get(index));
                    return colorTransitionPagerTitleView;
                }
            }

            // A tap on the tab already showing refreshes it. Every tap logs a click with the page
            // id and level, then switches pages; this image-title variant animates the switch.
            private void onTitleClick(int index, PageBean pageConfigItem, View view) {
                if (index == currentIndex) {
                    //重新刷新当前显示
                    refreshCurrentPage();
                }
                HashMap<String, String> extMap = new HashMap<>();
                extMap.put("plv", String.valueOf(level));
                BiStoreEngine.getInstance().logEvent("33-1-1",
                        "click", BiStoreEngine.getInstance().buildParams(
                                pageConfigItem.id, trace, extMap));
                viewPager.setCurrentItem(index);
            }

            // Text-title variant: same logging and refresh, but the pager jumps without animation.
            private void onTitleClickNoSmooth(int index, PageBean pageConfigItem, View view) {
                if (index == currentIndex) {
                    //重新刷新当前显示
                    refreshCurrentPage();
                }
                HashMap<String, String> extMap = new HashMap<>();
                extMap.put("plv", String.valueOf(level));
                BiStoreEngine.getInstance().logEvent("33-1-1",
                        "click", BiStoreEngine.getInstance().buildParams(pageConfigItem.id, trace, extMap));
                viewPager.setCurrentItem(index, false);
            }
        });
        magicIndicator.setNavigator(navigator);

        // The provider reads pageBeans and fragments by position, so the two lists must have equal
        // length whenever the adapter asks.
        pageAdapter = new TabPageAdapter(getChildFragmentManager(), new TabPageProvider() {
            @Override
            public int getCount() {
                return pageBeans.size();
            }

            @Override
            public Fragment getFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public String getTitle(int position) {
                return pageBeans.get(position).name;
            }
        });
        viewPager.setAdapter(pageAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public int scrollState = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 隐藏/显示右侧组件
                if (position < pageAdapter.getCount() - 2) {
                    rightShadow.setVisibility(View.VISIBLE);
                } else {
                    rightShadow.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                if (fragments.get(currentIndex) instanceof BookStorePageItemPageFragment) {
                    BookStorePageItemPageFragment page = (BookStorePageItemPageFragment) fragments.get(currentIndex);
                    page.setPosition(currentIndex);
                    page.onSelected();
                    // 更新当前频道id
                    if (currentChannelId == -1) {
                        currentChannelId = page.channelId;
                        reportChannelShow();
                    } else {
                        currentChannelId = page.channelId;
                    }
                }
                checkTitleExposureDelayed();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }

        });
        // Links page scrolling and selection to the indicator so its line follows the pager.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Each button carries its event info, so reportShow and reportClick on it log against those
     * ids.
     */
    private void initFloatingIcon() {
        floatingIconGroup = mRootView.findViewById(R.id.book_store_floating_icon_group);
        floatingIcon = mRootView.findViewById(R.id.book_store_floating_icon);
        floatingIcon.setEventInfo("30-7-1", 1, "", new HashMap<>());
        floatingIcon.setOnClickListener(view1 -> onFloatingIconClick(view1));
        YYImageView closeView = mRootView.findViewById(R.id.book_store_floating_close);
        closeView.setEventInfo("30-7-2", 1, "", new HashMap<>());
        closeView.setOnClickListener(view2 -> onFloatingCloseClick(closeView, view2));
    }

    /**
     * 显示悬浮图标
     */
    private void showFloatingIcon() {
        if (!isHidden() && RecommendState.getInstance().config != null
                && RecommendState.getInstance().config.tokenData != null
                && getActivity() != null && !floatingIconClosed) {
            floatingIcon.reportShow();
            // Jump type 1 also logs an extra exposure at pos 2.
            if (RecommendState.getInstance().config.tokenData.jumpType == 1) {
                HashMap<String, String> extMap = new HashMap<>();
                extMap.put("pos", "2");
                BiStoreEngine.getInstance().logEvent("30-12-2", "show",
                        BiStoreEngine.getInstance().buildParams(0, "", extMap));
            }
            if (!floatingIconShown) {
                ImageLoader.load(floatingIcon,
                        RecommendState.getInstance().config.tokenData.iconUrl);
                floatingIconGroup.setVisibility(View.VISIBLE);
                floatingIconShown = true;
            }
        }
    }


    /**
     * Delayed so the newly selected title has scrolled into place before visibility is measured.
     */
    private void checkTitleExposureDelayed() {
        magicIndicator.postDelayed(
                () -> checkTitleExposure(), 500
        );
    }

    /**
     * Hides the group and sets the closed flag, which keeps showFloatingIcon from showing it
     * again.
     */
    private void onFloatingCloseClick(YYImageView self, View view) {
        floatingIconClosed = true;
        self.reportClick();
        floatingIconGroup.setVisibility(View.GONE);
    }

    /**
     * Jump type 1 logs a click and opens the task sheet over this fragment. Any other type opens
     * the token's jump URL, carrying the icon's trace.
     */
    private void onFloatingIconClick(View view) {
        if (getActivity() != null) {
            if (RecommendState.getInstance().config == null
                    || RecommendState.getInstance().config.tokenData == null) {
                return;
            }
            String tokenStat = floatingIcon.getTrace(); floatingIcon.reportClick();
            CommonBean.TokenData tokenData = RecommendState.getInstance().config.tokenData;
            if (tokenData.jumpType == 1) {
                HashMap<String, String> extMap = new HashMap<>();
                extMap.put("pos", "2");
                BiStoreEngine.getInstance().logEvent("30-12-2", "click",
                        BiStoreEngine.getInstance().buildParams(0, "", extMap));
                ReadTimeTaskSheetFragment fragment = ReadTimeTaskSheetFragment
                        .newInstance("https://h5.reader.example/benefit?from=1");
                fragment.show(getChildFragmentManager(), "ReadTimeTaskSheetFragment");
            } else {
                AppInfo.openUrl(getActivity(),
                        tokenData.jumpUrl, "", tokenStat);
            }
        }
    }

    /**
     * 上报搜索入口曝光
     */
    private void reportSearchShow() {
        if (searchIcon != null) {
            searchIcon.setEventInfo("33-10-1", 0, trace, new HashMap<>()); searchIcon.reportShow();
        }
    }

    /**
     * Hiding holds the image for at least 500 ms in total and saves the measured time in
     * loadingDuration. Example: hidden after 120 ms, the image stays 380 ms more.
     */
    public void showLoading(boolean show) {
        if (loadingImage != null) {
            if (show) {
                loadingStartTime = SystemClock.uptimeMillis();
                loadingImage.setVisibility(View.VISIBLE);
            } else {
                long endTime = SystemClock.uptimeMillis() - loadingStartTime;
                loadingDuration = endTime;
                //延时隐藏
                if (endTime > 500) {
                    loadingImage.setVisibility(View.GONE);
                } else {
                    loadingImage.postDelayed(() -> hideLoadingImage(), 500 - endTime);
                }
            }
        }
    }

    private void hideLoadingImage() {
        loadingImage.setVisibility(View.GONE);
    }


    /**
     * The main screen's popups as the store's login guide: the guide waits while one is up or the
     * host still opens a pending book; its turn goes to the host's onLoginGuide.
     */
    public void setPopupStateListener(PopupStateListener listener) {
        // A null listener clears the store listener. Otherwise the store waits while the login
        // guide is showing or the host has a book pending, and its turn is passed on to the host's
        // onLoginGuide.
        setBookStoreListener(listener == null ? null : new BookStoreListener() {
            @Override
            public boolean isShowing() {
                return LoginGuideHelper.showing || listener.hasPendingBook();
            }

            @Override
            public void show() {
                listener.onLoginGuide();
            }
        });
    }
}
