/*
 * Drives the personal tab of the main screen. onViewCreated looks up and wires the header, wallet,
 * banner, reading-history, recommendation, list, push, night-mode, treasure-box and floating-icon
 * views, then builds a PersonalPresenter and asks it for data. The presenter answers through
 * onDataLoaded or loadError. onDataLoaded stores the result in the shared dataBean field and posts
 * refreshPageContent to the UI thread, which rebinds each data-driven section from that one
 * object. Reading history is loaded separately from the local database on an IO dispatcher and
 * bound on the main dispatcher. Resume, tab visibility changes and EventBus events trigger
 * refreshes, and click handlers read dataBean for URLs and log analytics events before opening
 * other screens.
 */
package com.evveza.adreader.ui.main.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lrz.coroutine.Dispatcher;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.BenefitActivity;
import com.evveza.adreader.activity.MatrixListActivity;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.event.JSMessageEvent;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.dialogFragment.ConfirmDialogFragment;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.bookstore.ReadTimeTaskSheetFragment;
import com.evveza.adreader.ui.main.personal.view.PersonListCellView;
import com.evveza.adreader.ui.main.personal.view.PersonListLineView;
import com.evveza.adreader.ui.main.personal.view.PersonalHistoryViewHolder;
import com.evveza.adreader.ui.main.personal.view.PersonalMatrixCellView;
import com.evveza.adreader.ui.message.MessageListActivity;
import com.evveza.adreader.ui.readhistory.ReadHistoryActivity;
import com.evveza.adreader.ui.setting.PersonalSettingActivity;
import com.evveza.adreader.ui.user.account.AccountActivity;
import com.evveza.adreader.ui.user.account.AccountManagerActivity;
import com.evveza.adreader.ui.user.user.UserReadPrefActivity;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.ScrollRecyclerView;
import com.evveza.adreader.view.YYImageView;
import com.evveza.adreader.view.banner.BannerIndicator;
import com.evveza.adreader.view.banner.BannerLayoutManager;
import com.evveza.adreader.view.banner.BannerPager;
import com.evveza.adreader.view.dlg.AdolescentDialog;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.base.YYBasePageFragment;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.eventbus.RefreshPersonalEvent;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.io.FILE;
import com.evveza.common.toast.YYToast;
import com.evveza.common.ui.manager.dialog.DialogTask;
import com.evveza.common.ui.manager.dialog.IDialogManager;
import com.evveza.common.ui.recycle.YLRecycleAdapter;
import com.evveza.common.util.Util;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.core.ad.base.listener.bottom.AdCallback;
import app.reader.ad.base.listener.callback.FloatAdCallback;
import app.core.ad.api.response.AdResponse;
import app.reader.ad.show.page.controller.FloatingAdController;
import app.reader.ad.show.page.controller.PopupAdController;
import app.core.config.AppConfig;
import app.reader.config.service.FloatIconEvent;
import app.reader.config.service.MessageKeyStore;
import app.reader.core.data.event.JsActionEvent;
import app.reader.core.data.report.BookActionReporter;
import app.core.main.data.shelf.BookShelfRepository;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import app.reader.core.push.PushRegistry;
import app.reader.core.push.PushSwitch;
import app.reader.core.ui.main.personal.PersonalContract;
import app.reader.core.ui.main.personal.PersonalPresenter;
import app.reader.core.ui.main.personal.model.PersonalData;
import app.main.reader.data.setting.ReadSettingManager;
import app.reader.core.ui.saas.config.SaasConfig;
import app.config2.AppConstants;
import app.config2.AppInfo;
import app.config2.AppInstallChecker;
import app.config2.CacheCleaner;
import app.config2.DialogManager2;
import app.base.reader.util.config.RecommendState;
import app.base.reader.util.config.TaskRepository;
import app.core.reader.util.image.ImageLoader;
import app.core.main.widget.ToastUtil;
import app.reader.core.view.dialog.push.PushCloseConfirm;
import app.reader.core.view.page.PageManager;
import app.ad.manager.AdManager;
import app.lib.common.executor.TaskExecutor;
import app.coroutine.core.task.Task;
import app.base.service.ServiceLocator;

/**
 * The presenter field is assigned only through setPresenter. onViewCreated calls
 * presenter.refreshData right after constructing PersonalPresenter, so that constructor must call
 * setPresenter before returning.
 */
public class PersonalFragment extends YYBasePageFragment implements PersonalContract.View {
    /**
     * True when the configured float item has no jump URL and an openType other than 1. In that
     * mode a tap on the floating icon loads a popup ad instead of opening a page. showFloatingIcon
     * also lets the icon come back on a visibility change even after the user closed it.
     */
    public boolean saasAdMode = false;
    private PersonalContract.Presenter presenter;
    /**
     * Latest PersonalData from the presenter, or null until the first onDataLoaded. The bind and
     * click methods null-check it and its nested blocks before reading URLs, wallet or member
     * values.
     */
    private PersonalData dataBean;

    // 顶部区域
    private FrameLayout headBgLayout;
    private AppCompatImageView vipLabelIcon;
    private TextView gotoLoginText;
    private AppCompatTextView accountMatchText, vipDetailText,
            clearCacheText; // 账号匹配、到期时间、清理缓存
    private AppCompatTextView cacheSizeText; // 缓存文件大小
    private Group vipGroup, accountGroup, readTimeGroup; // VIP、账号、阅读时长分组
    private AppCompatImageView vipStateIcon;
    private View accountBgView, vipBgView;
    private TextView vipOptText; // 我的开通会员 + 开通、续费
    /**
     * Set by openVip just before the VIP page opens. onResume clears it and calls refreshData
     * once, so the membership state is reloaded when the user comes back.
     */
    private boolean vipOpenPending = false;

    // 登录用户
    private AppCompatImageView loginPhotoView;
    private TextView loginUserName, loginReadTimeText, loginReadAllTimeText;
    private View line1View;

    //宝箱
    private RelativeLayout treasureBoxLayout;
    private TextView treasureBoxNotice;

    // 用户信息
    private TextView userGoldText, userYyGoldText;

    // 广告横幅
    private View bannerLineView;
    private ViewGroup bannerContainer;
    private BannerPager bannerPager;
    private BannerIndicator bannerIndicator;
    private PersonalBannerAdapter bannerAdapter;

    // 横滑书籍列表
    private View historyContainer;
    private ScrollRecyclerView historyRecycler;
    private YLRecycleAdapter<BookReadHistoryItem> historyAdapter;
    /**
     * Passed once to the history adapter through setDataList. bindReadHistory replaces its
     * contents in place instead of assigning a new list. It also compares the first bookId before
     * and after the reload to decide whether to scroll back to the start.
     */
    private final ArrayList<BookReadHistoryItem> historyItems = new ArrayList<>();
    private TextView labelText, placeholderText, placeholderTextTwo, nightModeText;
    private TextView pushTipText;
    private AppCompatImageView pushSwitchView;
    private View userOptLineView, gameLineView;
    private View recOtherLineView;

    // 推荐栏
    private ViewGroup recContainer;
    private TextView recTitleText;
    private View recMoreView;
    private ViewGroup recSecondRowLayout;
    /**
     * Filled in onViewCreated with the eight cell views person_rec_ad0 to person_rec_ad7, in that
     * order. bindRecommendations indexes into it and stops at eight items, so that cap and this
     * list's size must stay equal.
     */
    private List<PersonalMatrixCellView> matrixCells = new ArrayList<>();

    // 功能列表
    private ViewGroup recOtherContainer;
    private ViewGroup recOtherListLayout;
    private SmartRefreshLayout refreshLayout = null;
    public PopupAdController rewardAd;
    public FrameLayout adFloatingGroup;
    /**
     * Time of the last accepted reward-ad load in milliseconds. loadRewardAd ignores taps that
     * come less than 3000 ms after it.
     */
    public long lastRewardTime = 0;
    private ConstraintLayout rootLayout;
    /**
     * Static, so the value set by bindReferringData from dataBean.links.traceId can be read
     * without an instance.
     */
    public static String pageTrace = "";
    /**
     * Created by the first startTreasureCountdown call and reused after that. onDestroyView
     * cancels it and clears it.
     */
    private CountDownTimer countDownTimer;
    /**
     * False while a countdown runs and true once the box may be opened. onTreasureBoxClick uses it
     * to choose the trace and to decide between opening the box and showing a toast.
     */
    private boolean treasureBoxReady = false;
    private boolean treasureBoxShown = false;
    private boolean shownOnce = false;

    // 阅读偏好
    private TextView readPrefText;

    // 悬浮按钮
    private ViewGroup floatingIconGroup;
    private YYImageView floatingIconView;
    private boolean floatingIconShown = false;
    /**
     * Set when the user taps the close button. After that, showFloatingIcon no longer re-shows the
     * icon from onResume.
     */
    private boolean floatingClosed = false;
    public FloatingAdController floatingAdController = null;
    public FrameLayout bookFloatingIconGroup;
    private boolean loadedOnce = false;

    // 福利文字入口
    private RelativeLayout welfarePlate;
    private View welfareLineView;
    private AppCompatTextView welfareButton;
    private AppCompatTextView welfareContentText;

    // 宝箱
    private AppBasicInfo.ChestTaskBean chestTask;

    /**
     * Arguments are an empty Bundle. The fragment reads no arguments of its own.
     */
    public static PersonalFragment newInstance() {
        final PersonalFragment fragment = new PersonalFragment();
        Bundle bundle = new Bundle();
        // 接收外部参数
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getResId() {
        return R.layout.module_fragment_main_personal;
    }

    @Override
    public void onLazyLoad() {
    }

    /**
     * Updates only the VIP expiry line. It returns until the views and member data exist. The VIP
     * group is shown when there is no block config or the config allows it for the current member
     * state. For a member, an expireText such as "X Y" becomes "X 会员到期". Text without a space, or
     * a non-member, leaves the line empty.
     */
    @Override
    public void updateTtsContent(boolean isTtsPlayContent) {
        if (vipDetailText == null || dataBean == null || dataBean.member == null) {
            return;
        }

        final boolean isUserVip = dataBean.member.vipType == 2;
        boolean isShowVipGroup = TaskRepository.getInstance().getBlockConfig() == null || TaskRepository.getInstance().getBlockConfig().isNormalMyPageVip(isUserVip);
        vipGroup.setVisibility(isShowVipGroup ? View.VISIBLE : View.GONE);

        if (!isShowVipGroup) {
            vipGroup.setVisibility(View.GONE);
        } else {
            vipGroup.setVisibility(View.VISIBLE);
            boolean isFormatOk = dataBean != null && dataBean.member != null
                    && dataBean.member.expireText != null
                    && dataBean.member.expireText.contains(" ");
            String string = "";
            if (isFormatOk) {
                final String[] strArr = dataBean.member.expireText.split(" ");
                final String sba = strArr[0];
                string = sba.concat(" 会员到期");
            }
            string = isUserVip ? string : "";
            vipDetailText.setText(string);
        }
    }


    /**
     * Reloads the presenter data and also asks UserApi for fresh VIP info, passing 0 and null.
     */
    public void refreshUserVipInfo() {
        presenter.refreshData();
        //更新用户信息
        UserApi.instance().getUserVipInfo(EvveZaApplication.getContext(), 0, null);
    }

    /**
     * Refreshes the data whatever the argument is. Only the value "personal" also posts the
     * reload-webview JsActionEvent.
     */
    public void onReloadWebView(String params) {
        presenter.refreshData();
        if ("personal".equals(params)) {
            EventBus.getDefault().post(new JsActionEvent("event_reload_webview"));
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Registers with EventBus each time the view is created. onDestroyView unregisters, and
     * EventBus throws if the same subscriber is registered twice, so the two calls must stay
     * paired.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Cancels the presenter's work and drops it. It also removes this page from PageManager,
     * undoing the add at the end of onViewCreated.
     */
    @Override
    public void onDetach() {
        if (presenter != null) {
            presenter.cancel();
            presenter = null;
        }
        PageManager.getInstance().remove(this);
        super.onDetach();
    }

    /**
     * Runs when the tab host shows or hides this fragment without pausing it. Showing redoes the
     * refreshes done on resume. Hiding withdraws the adolescent dialog task from the activity's
     * dialog queue, so that dialog is not shown while this tab is hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateNightModeView(isNightMode());
            presenter.refreshData();
            presenter.refreshReadTime();
            setStatusBarLightMode();
            updateStatusBarDelayed();
            // Passing false lets the icon return in SAAS ad mode even after the user closed it.
            showFloatingIcon(false);
            refreshCacheSize();
            syncPushStatus();
            refreshFloatingAd();
        } else {
            if (getActivity() instanceof IDialogManager) {
                final IDialogManager dialogManager = (IDialogManager) getActivity();
                dialogManager.removeDialog(adolescentDialogTask);
            }
        }
    }

    /**
     * A hidden tab can still be resumed. For that reason the status bar, cache size, VIP reload
     * and floating-ad work run only inside the isHidden check, while history, push state and the
     * settings dot refresh either way.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshNightMode();
        syncPushStatus();
        showFloatingIcon(true);
        // 刷新阅读记录
        loadReadHistory();
        if (!isHidden()) {
            setStatusBarLightMode();
            updateStatusBarDelayed();
            refreshCacheSize();
            if (vipOpenPending) {
                vipOpenPending = false;
                presenter.refreshData();
            }
            refreshFloatingAd();
        }
        // The settings red dot shows when the server setting value is non-empty and differs from
        // the last value stored in AppPrefs, or when the stored setting state equals
        // SETTING_STATE_NEW. onViewCreated repeats this test, so both places must change together.
        final PersonListCellView settingItem = mRootView.findViewById(R.id.person_cell_setting);
        if ((!TextUtils.isEmpty(TaskRepository.getInstance().getSettingValue()) && !TaskRepository.getInstance().getSettingValue().equals(AppPrefs.getLastSettingValue()))
                || AppConstants.SETTING_STATE_NEW.equals(AppPrefs.getSettingState())) {
            settingItem.setSpotVisibility(View.VISIBLE);
        } else {
            settingItem.setSpotVisibility(View.GONE);
        }
        // Only the exact value "girl" shows 女. Any other value, including null, shows 男.
        if ("girl".equals(AppPrefs.getSexTypeName())) {
            readPrefText.setText("女");
        } else {
            readPrefText.setText("男");
        }

        // Logs a welfare show event on each resume while the plate is visible. bindWelfare logs
        // its own show event when it binds data.
        if (welfarePlate != null && welfarePlate.getVisibility() == View.VISIBLE) {
            BiStoreEngine.getInstance().logEvent("2-12-1", "show", new HashMap<>());
        }
    }

    /**
     * With the icon not closed, it shows on any call. Once closed, it comes back only in SAAS ad
     * mode and only from a non-resume call. The work needs a float item in the SAAS config, a
     * visible fragment and an attached activity, and it is posted to the UI thread.
     */
    private void showFloatingIcon(boolean isResume) {
        if (!isHidden() && RecommendState.getInstance().saasConfig != null && RecommendState.getInstance().saasConfig.floatItem != null && getActivity() != null) {
            if (!floatingClosed || saasAdMode) {
                if (!floatingClosed || !isResume) {
                    getActivity().runOnUiThread(this::showFloatingAdIfReady);
                }
            }
        }
    }

    private void onNightModeUpdate() {
        refreshNightMode();
    }

    /**
     * Reads the night flag straight from ReadSettingManager. Unlike isNightMode, it does not check
     * for a context first.
     */
    private void refreshNightMode() {
        updateNightModeView(ReadSettingManager.getInstance().getReadSettingInfo().isNight());
    }

    private void setStatusBarLightMode() {
        if (getActivity() == null) {
            return;
        }
        if (!isHidden()) {
            Util.App.setStatusBarLightMode(getActivity(), true);
        }
    }

    /**
     * Order matters here. findViews must run before the sections below read those fields.
     * presenter.refreshData comes only after every view used by refreshPageContent is looked up.
     * bindClickListeners comes later still. When the activity is gone, it returns before any view
     * is looked up.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new PersonalPresenter(this);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        findViews();

        // 初始化阅读记录列表
        historyContainer = mRootView.findViewById(R.id.history_container);
        historyRecycler = mRootView.findViewById(R.id.recycle_history);
        userOptLineView = mRootView.findViewById(R.id.user_opt_line_v);
        // Stops the scrolling parent from taking over touches, so horizontal swipes reach the
        // history list.
        historyRecycler.getParent().requestDisallowInterceptTouchEvent(true);
        historyRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        historyRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Only the first item gets a 12 dp left inset. Later items keep zero offsets.
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    outRect.set(Util.Size.dp2px(12), 0, 0, 0);
                }
            }
        });
        ((TextView) mRootView.findViewById(R.id.text_history_more)).setOnClickListener(this::onHistoryMoreClick);
        historyAdapter = new YLRecycleAdapter<BookReadHistoryItem>() {
        }
                .itemCreator((context, group, viewType) -> new PersonalHistoryViewHolder(context, group))
                .clickListener(this::onHistoryItemClick);
        historyAdapter.setDataList(historyItems);
        historyRecycler.setAdapter(historyAdapter);
        // First history load. onResume and pull-to-refresh load it again.
        loadReadHistory();

        // 下拉刷新
        refreshLayout = mRootView.findViewById(R.id.personal_scrollview_refreshLayout);
        AppRefreshHeaderView header = new AppRefreshHeaderView(getActivity(), 1);
        refreshLayout.setRefreshHeader(header);
        // Load-more is turned off, which is why onLoadMore below does nothing.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.refreshData();
                loadReadHistory();
                //更新用户信息
                UserApi.instance().getUserVipInfo(EvveZaApplication.getContext(), 0, null);
                refreshFloatingAd();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }
        });


        rootLayout = mRootView.findViewById(R.id.root_cl);

        // 头部区域
        loginPhotoView = mRootView.findViewById(R.id.person_login_u_photo);
        loginUserName = mRootView.findViewById(R.id.person_login_u_name);
        loginReadTimeText = mRootView.findViewById(R.id.person_login_u_read_time);
        loginReadAllTimeText = mRootView.findViewById(R.id.person_login_u_read_all_time);
        line1View = mRootView.findViewById(R.id.line1);

        mRootView.findViewById(R.id.person_login_u_name).setOnClickListener(this::onLoginNameClick);

        //宝箱
        treasureBoxLayout = mRootView.findViewById(R.id.rl_treasure_box);
        treasureBoxLayout.setOnClickListener(v -> onTreasureBoxClick(activity, v));
        treasureBoxNotice = mRootView.findViewById(R.id.tv_treasure_box_notice);
        chestTask = TaskRepository.getInstance().getChestTask();


        vipBgView = mRootView.findViewById(R.id.vip_bg_v);
        vipOptText = mRootView.findViewById(R.id.vip_opt_tv);

        mRootView.findViewById(R.id.person_user_info).setOnClickListener(this::onUserInfoClick);
        userGoldText = mRootView.findViewById(R.id.person_user_gold);
        userYyGoldText = mRootView.findViewById(R.id.person_user_yy_gold);

        // 广告横幅
        bannerLineView = mRootView.findViewById(R.id.banner_line_v);
        bannerContainer = mRootView.findViewById(R.id.person_banner);
        bannerPager = view.findViewById(R.id.person_banner_pager);
        // The banner advances by itself every 3000 ms once startAutoPlay is called in bindBanner.
        bannerPager.setDelayTime(3000);
        bannerIndicator = view.findViewById(R.id.person_banner_pager_bi);
        BannerLayoutManager layoutManager = new BannerLayoutManager(getActivity());

        bannerPager.setLayoutManager(layoutManager);
        // Placeholder adapter until data arrives. bindBanner builds a new adapter on each data
        // load.
        bannerAdapter = new PersonalBannerAdapter(getActivity());

        accountGroup.setVisibility(View.VISIBLE);
        accountMatchText.setVisibility(View.GONE);

        // 金币展示
        boolean isCoinGroupShow = TaskRepository.getInstance().getBlockConfig() == null || TaskRepository.getInstance().getBlockConfig().isCoinGroupShow();
        // The coin block shows only when the block config allows it, or is absent, and the app
        // mode is not 4. INVISIBLE keeps the row's space in the layout.
        boolean isCoinGroupShow2 = isCoinGroupShow && AppConfig.INSTANCE.getMode() != 4;

        userGoldText.setVisibility(isCoinGroupShow2 ? View.VISIBLE : View.INVISIBLE);
        userYyGoldText.setVisibility(isCoinGroupShow2 ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.person_user_gold_unit).setVisibility(isCoinGroupShow2 ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.line2).setVisibility(isCoinGroupShow2 ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.person_user_yy_gold_unit).setVisibility(isCoinGroupShow2 ? View.VISIBLE : View.INVISIBLE);
        bannerPager.setBannerAdapter(bannerAdapter);
        bannerPager.setOnPageSelectedListener(position -> setBannerIndicator(position));
        bannerPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE. When a swipe settles, it logs a show
                // event for the first visible banner. It does this only while the pager's
                // on-screen x lies between 1 and 99 px and the fragment is resumed.
                if (newState == 0) {
                    int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                    int[] location = new int[2];
                    recyclerView.getLocationOnScreen(location);
                    BannerPager.BannerViewHolder holder = (BannerPager.BannerViewHolder) recyclerView.findViewHolderForAdapterPosition(firstVisiblePos);
                    if (holder != null && location[0] > 0 && location[0] < 100) {
                        PersonalData.Content.Banner.BannerItem tag = (PersonalData.Content.Banner.BannerItem) holder.getData();
                        if (tag != null && isResumed()) {
                            BiStoreEngine.getInstance().logEvent("2-1-11", "show", BiStoreEngine.getInstance().buildSourceParams(tag.id, "", ""));
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });

        // 阅读偏好
        mRootView.findViewById(R.id.person_user_like).setOnClickListener(this::onLikePrefClick);
        BiStoreEngine.getInstance().logEvent("2-1-24", "show", new HashMap<>());

        // 消息
        final AppBasicInfo appBasicInfo = TaskRepository.getInstance().getAppBasicInfo();
        // The message dot shows when isMsgUpdate is 1, or when a VIP-expiry message key exists
        // that differs from the key stored as read. onMessageClick hides the dot and stores the
        // key as read.
        mRootView.findViewById(R.id.my_message_point).setVisibility(appBasicInfo != null && (appBasicInfo.isMsgUpdate == 1 || (!TextUtils.isEmpty(appBasicInfo.vipExpireMsgKey)
                && !ServiceLocator.INSTANCE.get(MessageKeyStore.class).getReadKey().equals(appBasicInfo.vipExpireMsgKey))) ? View.VISIBLE : View.GONE);
        mRootView.findViewById(R.id.my_message).setOnClickListener(e -> onMessageClick(appBasicInfo, e));

        // 我的账户
        mRootView.findViewById(R.id.person_user_account).setOnClickListener(this::onAccountClick);

        gameLineView = mRootView.findViewById(R.id.game_line_v);

        // 推荐栏
        recContainer = mRootView.findViewById(R.id.person_rec);
        recTitleText = mRootView.findViewById(R.id.person_rec_title);
        recMoreView = mRootView.findViewById(R.id.person_rec_more);
        recMoreView.setOnClickListener(this::onMatrixMoreClick);
        recSecondRowLayout = mRootView.findViewById(R.id.person_rec_1);
        matrixCells.clear();
        matrixCells.add(mRootView.findViewById(R.id.person_rec_ad0));
        matrixCells.add(mRootView.findViewById(R.id.person_rec_ad1));
        matrixCells.add(mRootView.findViewById(R.id.person_rec_ad2));
        matrixCells.add(mRootView.findViewById(R.id.person_rec_ad3));
        matrixCells.add(mRootView.findViewById(R.id.person_rec_ad4));
        matrixCells.add(mRootView.findViewById(R.id.person_rec_ad5));
        matrixCells.add(mRootView.findViewById(R.id.person_rec_ad6));
        matrixCells.add(mRootView.findViewById(R.id.person_rec_ad7));

        // 功能列表
        recOtherLineView = mRootView.findViewById(R.id.rec_other_line_v);
        recOtherContainer = mRootView.findViewById(R.id.person_rec_other);
        recOtherListLayout = mRootView.findViewById(R.id.person_rec_other_layout);

        // 日间/夜间模式
        nightModeText = mRootView.findViewById(R.id.night_mode_tv);
        updateNightModeView(isNightMode());
        nightModeText.setOnClickListener(this::onNightModeClick);

        // 用户推荐开关
        final ImageView userRecSwitchView = mRootView.findViewById(R.id.person_cell_user_recom);
        // A true recommend tag starts the switch on vector_switch_nor. Otherwise the layout's
        // default image stays. After each toggle, a true tag shows vector_switch_nor and a false
        // tag shows vector_switch_sel.
        if (AppPrefs.isPersonRecommendTag()) {
            userRecSwitchView.setImageResource(R.drawable.vector_switch_nor);
        }
        userRecSwitchView.setOnClickListener(clicked -> {
            AppPrefs.toggleRecommendTag();
            userRecSwitchView.setImageResource(R.drawable.vector_switch_nor);
            if (!AppPrefs.isPersonRecommendTag()) {
                userRecSwitchView.setImageResource(R.drawable.vector_switch_sel);
            }
        });

        // 推送开关
        final ViewGroup pushLayout = mRootView.findViewById(R.id.person_cell_user_push);
        pushTipText = mRootView.findViewById(R.id.person_cell_user_push_tip);
        pushSwitchView = mRootView.findViewById(R.id.person_push_open_close);
        // The activity captured here is the one checked at the top of onViewCreated and is used
        // for the push toast.
        pushLayout.setOnClickListener(v -> onPushSwitchClick(activity, v));

        // 帮助与反馈
        final PersonListCellView feedbackItem = mRootView.findViewById(R.id.person_cell_feed_back);
        feedbackItem.setDrawableStart(R.drawable.vector_feedback);
        feedbackItem.setTitleAndDes("帮助与反馈", "");
        feedbackItem.setOnClickListener(e -> onFeedbackClick(appBasicInfo, e));

        // 阅读偏好
        final PersonListCellView personReadLove = mRootView.findViewById(R.id.person_reading_preference);
        personReadLove.setTitleAndDes("阅读偏好", "");
        personReadLove.setDrawableStart(R.drawable.vector_personal_read_love);
        // Does the same as onLikePrefClick: it opens the preference screen only when dataBean
        // carries a prefKey link.
        personReadLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                if (dataBean != null && dataBean.links != null && !TextUtils.isEmpty(dataBean.links.prefKey)) {
                    BiStoreEngine.getInstance().logEvent("2-1-15", "click", new HashMap<>());
                    final String likeList = AppPrefs.getSexTypeName();
                    UserReadPrefActivity.start(getActivity(), likeList);
                }
            }
        });

        readPrefText = mRootView.findViewById(R.id.person_reading_preference_text);

        // 设置
        final PersonListCellView settingItem = mRootView.findViewById(R.id.person_cell_setting);
        settingItem.setDrawableStart(R.drawable.icon_personal_setting);
        settingItem.setTitleAndDes("设置", "");
        // Same red-dot rule as in onResume. This sets the first state before any resume.
        if ((!TextUtils.isEmpty(TaskRepository.getInstance().getSettingValue()) && !TaskRepository.getInstance().getSettingValue().equals(AppPrefs.getLastSettingValue()))
                || AppConstants.SETTING_STATE_NEW.equals(AppPrefs.getSettingState())) {
            settingItem.setSpotVisibility(View.VISIBLE);
        } else {
            settingItem.setSpotVisibility(View.GONE);
        }
        settingItem.setOnClickListener(this::onSettingClick);

        // 悬浮按钮
        floatingIconGroup = mRootView.findViewById(R.id.personal_floating_icon_group);
        floatingIconView = mRootView.findViewById(R.id.personal_floating_icon);
        if (RecommendState.getInstance().saasConfig != null && RecommendState.getInstance().saasConfig.floatItem != null) {
            SaasConfig.Item floatItem = RecommendState.getInstance().saasConfig.floatItem;

            // A non-empty jumpUrl or openType 1 means a normal link icon. Anything else means ad
            // mode. For example, an empty jumpUrl with openType 0 gives true. Without a float
            // item, the field keeps its default of false.
            saasAdMode = !TextUtils.isEmpty(floatItem.jumpUrl) || floatItem.openType == 1 ? false : true;
        }

        // The saasAd flag of "1" or "0" goes with both the icon and close-button events, so the
        // two can be told apart by mode.
        final HashMap<String, String> map = new HashMap<>();
        if (saasAdMode) {
            map.put("saasAd", "1");
        } else {
            map.put("saasAd", "0");
        }

        floatingIconView.setEventInfo("30-7-1", 4, "", map);
        floatingIconView.setOnClickListener(this::onFloatingIconClick);
        final YYImageView floatingCloseView = mRootView.findViewById(R.id.personal_floating_close);

        floatingCloseView.setEventInfo("30-7-2", 4, "", map);
        floatingCloseView.setOnClickListener(e -> onFloatingCloseClick(floatingCloseView, e));

        // Undone in onDetach.
        PageManager.getInstance().add(this);

        //刷新个人资料
        presenter.refreshData();
        presenter.refreshReadTime();

        bindClickListeners();
        checkTeenMode();
        // Looked up last. Only the reward-ad and floating-ad callbacks, and refreshFloatingAd,
        // read it, and those run after view creation.
        adFloatingGroup = mRootView.findViewById(R.id.ad_floating_group_view);
    }

    @Override
    public void setPresenter(PersonalContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Stores the data even when the activity is gone, so a later refresh or click can use it. The
     * UI update is posted with runOnUi, so it does not depend on the thread the presenter calls
     * from.
     */
    @Override
    public void onDataLoaded(PersonalData bean) {
        dataBean = bean;
        if (getActivity() == null) {
            return;
        }
        YYHandler.getInstance().runOnUi(this::refreshPageContent);
    }

    /**
     * The error code is not used. showConfigError stops the spinner and shows the message only
     * when no earlier data exists.
     */
    @Override
    public void loadError(int errorCode, String msg) {
        if (getActivity() == null) {
            return;
        }
        YYHandler.getInstance().runOnUi(() -> showConfigError(msg));
    }

    /**
     * Shows the cleared state and disables the clear button. It only works when the view exists.
     */
    public void onCacheCleared() {
        if (cacheSizeText != null) {
            cacheSizeText.setText("已清理");
            clearCacheText.setEnabled(false);
        }
    }

    /**
     * 获取缓存文件大小
     *
     * @return 缓存文件大小
     */
    public String getCacheSizeString() {
        if (cacheSizeText != null) {
            return cacheSizeText.getText().toString();
        }
        return "";
    }

    /**
     * Delivered on a background thread, so the view update is posted to the UI thread.
     * toggleNightMode posts this same event, so this fragment's own toggle redraws its label
     * through here too.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onJSMessageEvent(JSMessageEvent event) {
        try {
            if (event.getEvent() == JSMessageEvent.JSEvent.UPDATE_NIGHT_MODE) {
                YYHandler.getInstance().runOnUi(this::onNightModeUpdate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread. The null check covers the time after onDetach has dropped the
     * presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshPersonalEvent refreshPersonalEvent) {
        if (presenter != null) {
            presenter.refreshData();
            syncPushStatus();
        }
    }

    /**
     * 启用推送通知
     *
     * @param isFormClick 是否来自点击
     */
    private void enablePushNotification(boolean isFormClick) {
        PushSwitch.getInstance().register(getContext(), () -> {
        });
        PushRegistry.getInstance().onPushEnabled();
        final HashMap<String, Object> map = new HashMap<>();
        if (isResumed()) {
            BiStoreEngine.getInstance().logEvent("2-1-21", "show", map);
        }
        if (isFormClick) {
            ToastUtil.show(getActivity(), "成功开启推送通知", Toast.LENGTH_SHORT);
        }
        if (pushSwitchView != null) {
            pushSwitchView.setSelected(true);
        }
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_agree_push", true);
    }

    /**
     * 停用推送通知
     *
     * @param isFormClick 是否来自点击
     */
    private void disablePushNotification(boolean isFormClick) {
        if (PushSwitch.getInstance().isRegistered()) {
            PushSwitch.getInstance().unregister(EvveZaApplication.getContext(), () -> {
            });
        }
        PushRegistry.getInstance().onPushDisabled();
        final HashMap<String, Object> map = new HashMap<>();
        if (isResumed()) {
            BiStoreEngine.getInstance().logEvent("2-1-22", "show", map);
        }
        if (isFormClick) {
            ToastUtil.show(getActivity(), "成功关闭推送通知", Toast.LENGTH_SHORT);
        }
        if (pushSwitchView != null) {
            pushSwitchView.setSelected(false);
        }
    }

    /**
     * Looks up the header, VIP, cache and welfare views. It must run before bindClickListeners and
     * any bind method that uses these fields.
     */
    private void findViews() {

        headBgLayout = mRootView.findViewById(R.id.head_bg_v);
        vipLabelIcon = mRootView.findViewById(R.id.vip_label_iv);
        gotoLoginText = mRootView.findViewById(R.id.person_goto_login_tv);
        accountMatchText = mRootView.findViewById(R.id.my_account_match_tv);
        accountGroup = mRootView.findViewById(R.id.account_group);
        accountBgView = mRootView.findViewById(R.id.account_bg_v);
        vipStateIcon = mRootView.findViewById(R.id.vip_state_iv);
        readTimeGroup = mRootView.findViewById(R.id.read_time_group);
        vipDetailText = mRootView.findViewById(R.id.vip_detail_tv);
        clearCacheText = mRootView.findViewById(R.id.clear_cache_tv);
        cacheSizeText = mRootView.findViewById(R.id.cache_size_tv);
        vipGroup = mRootView.findViewById(R.id.vip_group);

        //福利金币
        welfarePlate = mRootView.findViewById(R.id.welfare_plate);
        welfareButton = mRootView.findViewById(R.id.person_welfare_btn);
        welfareContentText = mRootView.findViewById(R.id.person_welfare_content);
        welfareLineView = mRootView.findViewById(R.id.welfare_line_v);
    }

    private void bindClickListeners() {
        // loginUserName is the same view that got onLoginNameClick in onViewCreated. A view keeps
        // only one click listener, so onLoginClick is the one that stays.
        loginUserName.setOnClickListener(e -> onLoginClick(e));
        loginPhotoView.setOnClickListener(e -> onPhotoClick(e));
        gotoLoginText.setOnClickListener(e -> onGotoLoginClick(e));
        vipBgView.setOnClickListener(e -> onVipClick(e));
        accountBgView.setOnClickListener(e -> onAccountBgClick(e));
        accountMatchText.setOnClickListener(e -> onAccountMatchClick(e));

        clearCacheText.setOnClickListener(e -> onClearCacheClick(e));
    }

    /**
     * 点击清除缓存文件
     *
     * @param v View
     */
    private void onClearCacheClick(View v) {
        showClearDataDialog();
        BiStoreEngine.getInstance().logEvent("2-9-1", "click", new HashMap<>());
    }

    /**
     * 点击昵称，未登录时去登录
     *
     * @param v View
     */
    private void onLoginClick(View v) {
        requestLogin();
    }

    /**
     * 点击头像
     *
     * @param v View
     */
    private void onPhotoClick(View v) {
        requestLogin();
    }

    // 未登录时发起登录
    private void requestLogin() {
        if (dataBean != null && dataBean.userBlock != null && dataBean.userBlock.user != null) {
            if (getActivity() == null) {
                return;
            }
            if (dataBean.userBlock.user.loginType == 1) {
                return;
            }
            EventBus.getDefault().post(new BusStringEvent(10, "2-1-19"));
        }
    }

    /**
     * 点击昵称
     *
     * @param v View
     */
    private void onLoginNameClick(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (dataBean != null && dataBean.links != null && !TextUtils.isEmpty(dataBean.links.userUrl)) {
            BiStoreEngine.getInstance().logEvent("2-1-19", "click", new HashMap<>());
            EventBus.getDefault().post(new BusStringEvent(10, "2-1-19"));
        }
    }

    /**
     * 点击游客
     *
     * @param v View
     */
    private void onGotoLoginClick(View v) {
        gotoLogin();
    }

    /**
     * Same checks and event as onLoginNameClick, including the double-click guard.
     */
    private void gotoLogin() {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (dataBean != null && dataBean.links != null && !TextUtils.isEmpty(dataBean.links.userUrl)) {
            BiStoreEngine.getInstance().logEvent("2-1-19", "click", new HashMap<>());
            EventBus.getDefault().post(new BusStringEvent(10, "2-1-19"));
        }
    }

    /**
     * 点击会员
     *
     * @param v View
     */
    private void onVipClick(View v) {
        openVip();
    }

    /**
     * A member, meaning vipType 2, uses trace 2-1-6 and the renew title. Others use 2-1-3 and the
     * open title. vipOpenPending is set before leaving, so onResume reloads the data when the user
     * comes back.
     */
    private void openVip() {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getActivity() != null && dataBean != null && dataBean.links != null
                && !TextUtils.isEmpty(dataBean.links.vipUrl)) {
            final boolean isUserVip = dataBean.member != null && dataBean.member.vipType == 2;
            String trace = isUserVip ? "2-1-6" : "2-1-3";
            BiStoreEngine.getInstance().logEvent(trace, "click", new HashMap<>());
            vipOpenPending = true;
            AppInfo.openUrl(getActivity(), dataBean.links.vipUrl, isUserVip ? "会员续费" : "开通会员", trace);
        }
    }

    private void onAccountBgClick(View v) {
        openAccount();
    }

    /**
     * Needs user, wallet and links. The coin counts are passed as strings, the expiry text falls
     * back to an empty string and vipType falls back to 0 when member data is missing.
     */
    private void openAccount() {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (dataBean == null || dataBean.userBlock == null || dataBean.userBlock.user == null
                || dataBean.userBlock.user.wallet == null || dataBean.links == null) {
            return;
        }
        String expireTime = dataBean.member != null ? dataBean.member.expireText : "";
        BiStoreEngine.getInstance().logEvent("2-1-4", "click", new HashMap<>());
        AccountActivity.start(getContext(), dataBean.userBlock.user.wallet.yyCoins + "",
                dataBean.userBlock.user.wallet.coins + "", expireTime,
                dataBean.links.rechargeUrl, dataBean.links.coinListUrl,
                dataBean.links.cosListUrl, dataBean.links.openVipUrl,
                dataBean.member != null ? dataBean.member.vipType : 0);
    }

    /**
     * 点击账号匹配
     *
     * @param v View
     */
    private void onAccountMatchClick(View v) {
        openAccount();
    }

    /**
     * 点击通知
     *
     * @param v View
     */
    private void onMessageClick(AppBasicInfo appBasicInfo, View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        mRootView.findViewById(R.id.my_message_point).setVisibility(View.GONE);
        startActivity(new Intent(v.getContext(), MessageListActivity.class));

        if (appBasicInfo != null && !TextUtils.isEmpty(appBasicInfo.vipExpireMsgKey)) {
            ServiceLocator.INSTANCE.get(MessageKeyStore.class).markRead(appBasicInfo.vipExpireMsgKey);
        }
        BiStoreEngine.getInstance().logEvent("2-1-25", "click", new HashMap<>());
    }

    /**
     * Same checks and AccountActivity launch as openAccount, started from the wallet area.
     */
    private void onUserInfoClick(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (dataBean == null || dataBean.userBlock == null || dataBean.userBlock.user == null
                || dataBean.userBlock.user.wallet == null || dataBean.links == null) {
            return;
        }
        String expireTime = dataBean.member != null ? dataBean.member.expireText : "";
        BiStoreEngine.getInstance().logEvent("2-1-4", "click", new HashMap<>());
        AccountActivity.start(getContext(), dataBean.userBlock.user.wallet.yyCoins + "",
                dataBean.userBlock.user.wallet.coins + "", expireTime,
                dataBean.links.rechargeUrl, dataBean.links.coinListUrl,
                dataBean.links.cosListUrl, dataBean.links.openVipUrl,
                dataBean.member != null ? dataBean.member.vipType : 0);
    }

    /**
     * 点击我的账户
     * @param v View
     */
    private void onAccountClick(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (dataBean != null && dataBean.links != null) {
            BiStoreEngine.getInstance().logEvent("2-1-17", "click", new HashMap<>());
            AccountManagerActivity.start(getActivity(), dataBean.links.cancelAccountUrl, dataBean.links.bindPhoneUrl);
        }
    }

    /**
     * 点击设置
     * @param v View
     */
    private void onSettingClick(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (dataBean != null && dataBean.links != null) {
            BiStoreEngine.getInstance().logEvent("2-11-1", "click", new HashMap<>());
            PersonalSettingActivity.start(getActivity(), dataBean.links.bindPhoneUrl, dataBean.links.cancelAccountUrl, dataBean.links.settingUrl, getActivity().hashCode());
        }
    }

    /**
     * 点击推送开关
     * @param activity Activity
     * @param v View
     */
    private void onPushSwitchClick(Activity activity, View v) {
        // The double-click guard is keyed by the view id, so fast taps on this switch are filtered
        // apart from other buttons.
        if (ClickUtil.isFastDoubleClick(v.getId())) {
            return;
        }
        if (!Util.Network.isConnected()) {
            ToastUtil.show(activity, "网络异常，请稍后再试", Toast.LENGTH_SHORT);
        }
        // A selected switch means push is on, so turning it off goes through the PushCloseConfirm
        // dialog instead of happening here.
        if (pushSwitchView.isSelected()) {
            //关闭推送前弹框确认
            BiStoreEngine.getInstance().logEvent("2-1-21", "click", new HashMap<>());
            PushCloseConfirm.getInstance().show(getChildFragmentManager());
        } else {
            //开启消息推送
            BiStoreEngine.getInstance().logEvent("2-1-22", "click", new HashMap<>());
            if (AppInfo.isNotificationEnabled(getActivity())) {
                enablePushNotification(true);
            } else {
                // The system settings page opens when notifications are blocked. The flag makes
                // the next syncPushStatus, run on resume, turn push on if notifications are now
                // allowed.
                PushSwitch.getInstance().setFromSettings(true);
                AppInfo.startActivityByAction(getActivity(), Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }
        }
    }

    /**
     * The trace is 33-12-2 when the box is ready and 33-12-3 while it counts down. A bound user
     * either opens the box through MainActivity or gets a wait toast. An unbound user gets the
     * code-10 event with that trace.
     */
    private void onTreasureBoxClick(Activity activity, View v) {

        String trace = "33-12-2";
        if (!treasureBoxReady) {
            trace = "33-12-3";
        }
        BiStoreEngine.getInstance().logEvent(trace, "click", new HashMap<>());

        if (AppPrefs.isBindStatusBound()) {
            if (treasureBoxReady) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).showOpenTreasureBoxView(false);
                }
            } else {
                ToastUtil.show(activity, "倒计时结束才能开启宝箱", Toast.LENGTH_SHORT);
            }
        } else {
            EventBus.getDefault().post(new BusStringEvent(10, trace));
        }
    }

    /**
     * Hides the entry until something shows it again.
     */
    private void onTreasureBoxCloseClick(View v) {
        treasureBoxLayout.setVisibility(View.GONE);
    }

    // 显示宝箱入口，返回是否仍在倒计时
    private boolean showTreasureBox() {
        if (!AdManager.getInstance().isAdFree()) {
            if (chestTask != null && chestTask.coins > 0 && AppConfig.INSTANCE.getMode() != 4) {
                treasureBoxLayout.setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.iv_box_close).setOnClickListener(this::onTreasureBoxCloseClick);
                BiStoreEngine.getInstance().logEvent("33-12-1", "show", new HashMap<>());
                treasureBoxShown = true;
                AppBasicInfo.ChestTaskBean savedTask = AppPrefs.getChestTask();
                if (savedTask != null && savedTask.coins > 0) {
                    long remaining = savedTask.endTime - System.currentTimeMillis();
                    if (remaining <= 0) {
                        String desc = savedTask.desc;
                        if (!TextUtils.isEmpty(desc)) {
                            // The notice shows at most six characters, so an eight-character desc
                            // keeps only its first six.
                            if (desc.length() > 6) {
                                treasureBoxNotice.setText(desc.substring(0, 6));
                            } else {
                                treasureBoxNotice.setText(desc);
                            }
                        }
                        treasureBoxNotice.setTextSize(10);
                        treasureBoxReady = true;
                        return false;
                    }
                    startTreasureCountdown(remaining, 1000);
                } else {
                    String desc = chestTask.desc;
                    if (!TextUtils.isEmpty(desc)) {
                        if (desc.length() > 6) {
                            treasureBoxNotice.setText(desc.substring(0, 6));
                        } else {
                            treasureBoxNotice.setText(desc);
                        }
                    }
                    treasureBoxNotice.setTextSize(10);
                    treasureBoxReady = true;
                }
                return true;
            }
        }
        treasureBoxLayout.setVisibility(View.GONE);
        return false;
    }

    /**
     * Opens the full matrix list with the block's title and id. It needs content.matrixBlock in
     * the loaded data.
     */
    private void onMatrixMoreClick(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        if (dataBean != null) {
            final PersonalData.Content content = dataBean.content;
            if (content != null && content.matrixBlock != null) {
                BiStoreEngine.getInstance().logEvent("2-1-18", "click", new HashMap<>());
                Context context = getContext();
                final PersonalData.Content.MatrixBlock matrixBlock = dataBean.content.matrixBlock;
                MatrixListActivity.startMatrixListActivity(context, matrixBlock.title, matrixBlock.id);
            }
        }
    }

    /**
     * Logs the click with the item id and opens the item URL with its title and an empty trace.
     */
    private void onMatrixItemClick(PersonalData.Content.MatrixBlock.MatrixItem item) {
        BiStoreEngine.getInstance().logEvent("2-1-12", "click", BiStoreEngine.getInstance().buildSourceParams(item.id, "", ""));
        TextUtils.isEmpty(item.extra);
        AppInfo.openUrl(getActivity(), item.url, item.title, "");
    }

    private void onFeedbackClick(AppBasicInfo appBasicInfo, View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // When the loaded links have no help URL, it copies the one from AppBasicInfo into
        // dataBean.links. Later clicks then reuse it until the next data load replaces dataBean.
        if (dataBean != null && dataBean.links != null && TextUtils.isEmpty(dataBean.links.helpUrl)
                && appBasicInfo != null && appBasicInfo.urLs != null) {
            dataBean.links.helpUrl = appBasicInfo.urLs.helpUrl;
        }
        if (dataBean != null && dataBean.links != null && !TextUtils.isEmpty(dataBean.links.helpUrl)) {
            BiStoreEngine.getInstance().logEvent("2-1-8", "click", new HashMap<>());
            AppInfo.openUrl(getActivity(), dataBean.links.helpUrl, "帮助与反馈", "2-1-8");
        }
    }

    /**
     * Opens the reading-preference screen with the stored sex type. It needs a prefKey link in the
     * data.
     */
    private void onLikePrefClick(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (dataBean != null && dataBean.links != null && !TextUtils.isEmpty(dataBean.links.prefKey)) {
            BiStoreEngine.getInstance().logEvent("2-1-15", "click", new HashMap<>());
            final String likeList = AppPrefs.getSexTypeName();
            UserReadPrefActivity.start(getActivity(), likeList);
        }
    }

    /**
     * Opens the full reading history with the tab bar hidden and trace 2-1-27.
     */
    private void onHistoryMoreClick(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        BiStoreEngine.getInstance().logEvent("2-1-27", "click", new HashMap<>());
        Intent intent = new Intent(getActivity(), ReadHistoryActivity.class);
        intent.putExtra("tabIsHide", true);
        intent.putExtra("trace", "2-1-27");
        getActivity().startActivity(intent);
    }

    /**
     * Queries the 100 most recent history rows on the IO dispatcher and hands the list to
     * bindReadHistory on the main dispatcher.
     */
    private void loadReadHistory() {
        TaskExecutor.create(new Task<List<BookReadHistoryItem>>() {
            @Override
            public List<BookReadHistoryItem> submit() {
                return AppDatabase.getInstance().bookReadHistoryDao().queryLatest(100);
            }
        }).subscribe(Dispatcher.MAIN, this::bindReadHistory).execute(Dispatcher.IO);
    }

    private void bindReadHistory(List<BookReadHistoryItem> list) {
        // An empty list counts as first bookId -1. For example, an old first id 7 and a new first
        // id 9 trigger a scroll back to the start. Two empty lists, or the same first book, do
        // not.
        int firstBookId = !historyItems.isEmpty() ? historyItems.get(0).bookId : -1;
        historyItems.clear();
        historyItems.addAll(list);
        historyAdapter.notifyDataSetChanged();
        if (firstBookId != (!list.isEmpty() ? list.get(0).bookId : -1)) {
            if (historyRecycler != null) {
                // Posted so the scroll runs after the adapter change has been laid out.
                historyRecycler.post(this::scrollHistoryToTop);
            }
        }
        // The show event is logged only when the container goes from GONE to VISIBLE, not on each
        // reload.
        if (historyItems.isEmpty()) {
            historyContainer.setVisibility(View.GONE);
            userOptLineView.setVisibility(View.GONE);
        } else if (historyContainer.getVisibility() == View.GONE) {
            userOptLineView.setVisibility(View.VISIBLE);
            historyContainer.setVisibility(View.VISIBLE);
            BiStoreEngine.getInstance().logEvent("2-1-26", "show", new HashMap<>());
        }
    }

    private void scrollHistoryToTop() {
        historyRecycler.scrollToPosition(0);
    }

    private void onHistoryItemClick(View v, int position, BookReadHistoryItem item) {
        HashMap<String, String> map = new HashMap<>();
        map.put("bookId", item.getBookId() + "");
        BiStoreEngine.getInstance().logEvent("2-1-28", "click", BiStoreEngine.getInstance().buildParams(0, mTrace, map));
        String trace = BiStoreEngine.getInstance().buildTraceKey(mTrace, "2-1-28", item.getBookId() + "");
        // A book on the shelf opens straight in ReadActivity as a non-temporary book. Any other
        // book opens its detail page, with a refer string of book id and encoded trace, and the
        // click is also reported.
        if (BookShelfRepository.getInstance().isInShelf(item.getBookId())) {
            Map<String, Object> params = new HashMap<>();
            params.put("keyBookId", item.getBookId() + "");
            params.put("keyIsTmpBook", false);
            params.put("keyIsTmpBookTrace", trace);
            AppInfo.startActivity(getActivity(), ReadActivity.class, params);
        } else {
            Intent intent = new Intent(getActivity(), BookDetailActivity.class);
            String refer = BookDetailActivity.KEY_BOOK_ID + "=" + item.getBookId() + "&" + BookDetailActivity.KEY_TRACE + "=" + AppInfo.encode(trace);
            intent.putExtra(BookDetailActivity.KEY_BOOK_INFO, refer);
            getActivity().startActivity(intent);
            BookActionReporter.report(getActivity(), "bookDetail", "click",
                    item.getBookId(), item.getSource());
        }
    }

    /**
     * Storing lastValue makes the red-dot check in bindOtherList treat this item as seen on the
     * next bind.
     */
    private void onListItemClick(PersonalData.Content.ListBlock.ListItem item, PersonListCellView cell) {
        if (item.lastValue != null) {
            AppPrefs.setListItemValue(item.id, item.lastValue);
        }
        cell.setSpotVisibility(View.GONE);
        BiStoreEngine.getInstance().logEvent("2-1-13", "click", BiStoreEngine.getInstance().buildSourceParams(item.id, "", ""));
        TextUtils.isEmpty(item.hasNotice);
        AppInfo.openUrl(getActivity(), item.url, item.title, "");
    }

    public void reloadData() {
        presenter.refreshData();
    }

    private void onNightModeClick(View v) {
        toggleNightMode();
    }

    /**
     * Flips and saves the night flag, then notifies FloatIconEvent. It logs 2-1-7 when the new
     * mode is night and 2-1-20 when it is day. It sets the main activity's floating view to theme
     * 6 or 2. Finally it posts UPDATE_NIGHT_MODE, which onJSMessageEvent receives to redraw the
     * label.
     */
    public void toggleNightMode() {
        if (getContext() == null || ClickUtil.isFastDoubleClick()) {
            return;
        }
        final ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        readSettingInfo.setNight(!readSettingInfo.isNight());
        ReadSettingManager.getInstance().save();
        ServiceLocator.INSTANCE.get(FloatIconEvent.class).notifyChanged(true);

        String mTrace = readSettingInfo.isNight() ? "2-1-7" : "2-1-20";
        BiStoreEngine.getInstance().logEvent(mTrace, "click", new HashMap<>());
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity.getFloatingView() != null) {
                if (readSettingInfo.isNight()) {
                    activity.getFloatingView().setFloatViewTheme(6);
                } else {
                    activity.getFloatingView().setFloatViewTheme(2);
                }
            }
        }
        // 同步更新夜间模式
        EventBus.getDefault().post(new JSMessageEvent(JSMessageEvent.JSEvent.UPDATE_NIGHT_MODE));
    }

    private void updateNightModeView(boolean isNightMode) {
        try {
            Drawable drawable;
            // The label and icon show the mode the user can switch to. In night mode they offer
            // the light (day) option.
            if (isNightMode) {
                drawable = getResources().getDrawable(R.drawable.vector_model_light);
                nightModeText.setText("日间模式");
            } else {
                drawable = getResources().getDrawable(R.drawable.vector_model_night);
                nightModeText.setText("夜间模式");
            }
            // setCompoundDrawables uses the drawable's current bounds, so the bounds are set to
            // its minimum size first or the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nightModeText.setCompoundDrawables(null, drawable, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the adolescent dialog when the saved day is not today, today's count is below times,
     * or times is negative, and never in mode 4. For example, with times 2 and one showing today,
     * it shows and the count becomes 2. The next check finds 2 not below 2 and skips. With a
     * dialog manager, counting happens in the task's onLevelSuccess. Otherwise the dialog shows
     * and is counted here.
     */
    public void checkTeenMode() {
        final AppBasicInfo appBasicInfo = TaskRepository.getInstance().getAppBasicInfo();
        if (appBasicInfo == null || appBasicInfo.teenCfg == null) {
            return;
        }
        final int times = appBasicInfo.teenCfg.times;
        final int teenCount = AppPrefs.getTeenNum();
        final String savedDate = AppPrefs.getTeenDay();
        final String today = Util.Time.millis2String(System.currentTimeMillis(), "yyyyMMdd");
        if ((!today.equals(savedDate) || teenCount < times || times < 0) && AppConfig.INSTANCE.getMode() != 4) {
            if (getActivity() instanceof IDialogManager) {
                final IDialogManager dialogManager = (IDialogManager) getActivity();
                dialogManager.postDialog(adolescentDialogTask);
            } else {
                new AdolescentDialog().show(getChildFragmentManager(), AdolescentDialog.class.getName());
                if (today.equals(savedDate)) {
                    AppPrefs.saveTeenNum(teenCount + 1);
                } else {
                    AppPrefs.saveTeenDay(today);
                    AppPrefs.saveTeenNum(1);
                }
            }
        }
    }

    private void refreshPageContent() {
        // isAttached comes from the base fragment. finishRefresh ends the pull-to-refresh spinner
        // before the sections are rebound from dataBean.
        if (getActivity() != null && isAttached) {
            refreshLayout.finishRefresh();
            bindUserProfile();
            bindUserCoins();
            bindBanner();
            bindRecommendations();
            bindOtherList();
            bindReferringData();
            bindWelfare();
        }
    }

    private void bindRecommendations() {
        if (getActivity() == null) {
            return;
        }
        // Everything starts hidden, so a reload with no items removes a block shown earlier.
        gameLineView.setVisibility(View.GONE);
        recContainer.setVisibility(View.GONE);
        if (dataBean == null || dataBean.content == null || dataBean.content.matrixBlock == null
                || dataBean.content.matrixBlock.items == null || dataBean.content.matrixBlock.items.size() <= 0) {
            return;
        }
        gameLineView.setVisibility(View.VISIBLE);
        recContainer.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(dataBean.content.matrixBlock.title)) {
            recTitleText.setText(dataBean.content.matrixBlock.title);
        }

        recMoreView.setVisibility(View.GONE);
        if (dataBean.content.matrixBlock.showHint) {
            recMoreView.setVisibility(View.VISIBLE);
            if (isResumed()) {
                BiStoreEngine.getInstance().logEvent("2-1-18", "show", new HashMap<>());
            }
        }
        // The second row shows only with more than four items. For example, six items bind cells 0
        // to 5 and leave cells 6 and 7 cleared.
        recSecondRowLayout.setVisibility(View.GONE);
        if (dataBean.content.matrixBlock.items.size() > 4) {
            recSecondRowLayout.setVisibility(View.VISIBLE);
        }

        int count = 0;
        // Clears all eight cells first, so cells past the new item count do not keep the previous
        // load's content.
        for (PersonalMatrixCellView cell : matrixCells) {
            cell.clearContent();
        }
        for (PersonalData.Content.MatrixBlock.MatrixItem item : dataBean.content.matrixBlock.items) {
            if (count >= 8) {
                break;
            }
            PersonalMatrixCellView cell = matrixCells.get(count);
            // Show events are logged only while the fragment is resumed, so binding in the
            // background does not count as an impression.
            if (isResumed()) {
                BiStoreEngine.getInstance().logEvent("2-1-12", "show", BiStoreEngine.getInstance().buildSourceParams(item.id, "", ""));
            }
            cell.bind(getActivity(), item, () -> onMatrixItemClick(item));
            count++;
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindUserProfile() {
        if (dataBean == null) {
            return;
        }
        if (dataBean.userBlock == null || dataBean.userBlock.user == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // loginType 1 takes the branch with avatar, name and reading times. Any other value shows
        // the tourist label followed by touristId and the go-to-login prompt.
        if (1 == (dataBean.userBlock.user.loginType)) {
            gotoLoginText.setVisibility(View.GONE);
            readTimeGroup.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(dataBean.userBlock.user.avatarUrl)) {
                // Loads the avatar with a circle crop, and uses the default photo while loading
                // and on error.
                Glide.with(getActivity()).load(dataBean.userBlock.user.avatarUrl)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .error(R.drawable.person_default_photo)
                        .placeholder(R.drawable.person_default_photo)
                        .into(loginPhotoView);
            } else {
                Glide.with(getActivity()).load(R.drawable.person_default_photo)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .error(R.drawable.person_default_photo)
                        .placeholder(R.drawable.person_default_photo)
                        .into(loginPhotoView);
            }

            loginUserName.setText(dataBean.userBlock.user.name);
            loginReadTimeText.setText(dataBean.userBlock.readTime);
            // The divider and the total-time text are hidden together when readAllTime is empty.
            if (TextUtils.isEmpty(dataBean.userBlock.readAllTime)) {
                line1View.setVisibility(View.GONE);
                loginReadAllTimeText.setVisibility(View.GONE);
            } else {
                line1View.setVisibility(View.VISIBLE);
                loginReadAllTimeText.setVisibility(View.VISIBLE);
                loginReadAllTimeText.setText(dataBean.userBlock.readAllTime);
            }
        } else {
            loginPhotoView.setImageResource(R.drawable.person_default_photo);
            loginUserName.setText(loginUserName.getContext().getString(R.string.tourist).concat(dataBean.userBlock.user.touristId));
            gotoLoginText.setVisibility(View.VISIBLE);
            readTimeGroup.setVisibility(View.GONE);
        }

        vipLabelIcon.setVisibility(dataBean.member != null && dataBean.member.vipType == 2 ? View.VISIBLE : View.GONE);
        updateVipView();
    }

    /**
     * Callers must ensure dataBean is non-null. bindUserProfile returns before calling it when
     * dataBean is null.
     */
    private void updateVipView() {
        final boolean isUserVip = dataBean.member != null && dataBean.member.vipType == 2;
        boolean isShowVipGroup = TaskRepository.getInstance().getBlockConfig() == null || TaskRepository.getInstance().getBlockConfig().isNormalMyPageVip(isUserVip);
        if (!isShowVipGroup) {
            vipGroup.setVisibility(View.GONE);
        } else {
            vipGroup.setVisibility(View.VISIBLE);
            if (isUserVip) {
                // expireText is split at spaces and the first part is kept, as in
                // updateTtsContent; a missing text shows only the suffix.
                final String sba = dataBean.member.expireText == null ? "" : dataBean.member.expireText.split(" ")[0];
                vipDetailText.setText(sba + " 会员到期");
                vipOptText.setText(R.string.vip_renew);
            } else {
                vipDetailText.setText("");
                if (dataBean != null && dataBean.vipPrice != 0) {
                    // vipPrice is divided by 100 as a float. For example, 1800 becomes "18.0元开通"
                    // and 990 becomes "9.9元开通". A price of 0 falls back to the default open text.
                    vipOptText.setText(dataBean.vipPrice / 100f + "元开通");
                } else {
                    vipOptText.setText(R.string.vip_open);
                }
            }
        }
        // The header background is 214 dp tall when the VIP group shows and 134 dp when it does
        // not.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) headBgLayout.getLayoutParams();
        if (isShowVipGroup) {
            params.height = (Util.Size.dp2px(214));
            headBgLayout.setLayoutParams(params);
        } else {
            params.height = (Util.Size.dp2px(134));
            headBgLayout.setLayoutParams(params);
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindUserCoins() {
        if (dataBean != null && dataBean.userBlock != null && dataBean.userBlock.user != null
                && dataBean.userBlock.user.wallet != null) {
            userGoldText.setText(dataBean.userBlock.user.wallet.coins + "");
            userYyGoldText.setText(dataBean.userBlock.user.wallet.yyCoins + "");
            // Stores the coin count in DefaultKV and posts event code 2100 with the other coin
            // balance for other listeners.
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_coin_num", dataBean.userBlock.user.wallet.coins);
            EventBus.getDefault().post(new BusStringEvent(2100, dataBean.userBlock.user.wallet.yyCoins + ""));
        }
    }

    /**
     * Hidden by default. It stays hidden when there are no banner items or the app mode is 4.
     */
    private void bindBanner() {
        bannerLineView.setVisibility(View.GONE);
        bannerContainer.setVisibility(View.GONE);
        if (dataBean == null || dataBean.content == null || dataBean.content.banner == null
                || dataBean.content.banner.items == null || dataBean.content.banner.items.size() <= 0) {
            return;
        }

        if (AppConfig.INSTANCE.getMode() == 4) {
            return;
        }
        bannerLineView.setVisibility(View.VISIBLE);
        bannerContainer.setVisibility(View.VISIBLE);
        // A new adapter is built on each load and set on the pager, and the indicator count is set
        // to the item count.
        bannerAdapter = new PersonalBannerAdapter(getActivity());
        bannerAdapter.setAdapterData(dataBean.content.banner.items);
        bannerPager.setBannerAdapter(bannerAdapter);
        bannerIndicator.setIndicatorCount(dataBean.content.banner.items.size());

        bannerPager.startAutoPlay();
    }

    /**
     * Rebuilds the function list from scratch on each load. removeAllViews runs before the
     * activity check, so a detached call still leaves the list empty.
     */
    private void bindOtherList() {
        recOtherLineView.setVisibility(View.GONE);
        recOtherContainer.setVisibility(View.GONE);
        if (dataBean == null || dataBean.content == null || dataBean.content.listBlock == null
                || dataBean.content.listBlock.items == null || dataBean.content.listBlock.items.size() <= 0) {
            return;
        }
        recOtherLineView.setVisibility(View.VISIBLE);
        recOtherContainer.setVisibility(View.VISIBLE);

        int index = 0;
        int count = dataBean.content.listBlock.items.size();
        recOtherListLayout.removeAllViews();
        if (getActivity() == null) {
            return;
        }
        for (PersonalData.Content.ListBlock.ListItem item : dataBean.content.listBlock.items) {
            PersonListCellView cell = new PersonListCellView(getActivity());
            cell.setTitleAndDes(item.title, item.desc);
            cell.setSpotVisibility(View.GONE);
            // The red dot shows when the server's lastValue differs from the value saved by
            // onListItemClick for that item id.
            if (item.lastValue != null && !item.lastValue.equals(AppPrefs.getListItemValue(item.id))) {
                cell.setSpotVisibility(View.VISIBLE);
            }

            if (isResumed()) {
                BiStoreEngine.getInstance().logEvent("2-1-13", "show", BiStoreEngine.getInstance().buildSourceParams(item.id, "", ""));
            }
            cell.bind(item, () -> onListItemClick(item, cell));
            recOtherListLayout.addView(cell);
            // Adds a separator after each row except the last. For example, three items give
            // indexes 1, 2 and 3, so separators follow rows 1 and 2.
            if (++index > 0 && index < count) {
                recOtherListLayout.addView(new PersonListLineView(getContext()));
            }

        }
    }

    /**
     * Same as refreshPage and reloadData: each asks the presenter to reload.
     */
    public void reloadContent() {
        presenter.refreshData();
    }

    public void refreshPage() {
        presenter.refreshData();
    }

    /**
     * Hands the host activity to DialogManager2.showPending with 50 as the second argument. It
     * returns when the fragment is detached.
     */
    private void updateStatusBarDelayed() {
        if (getActivity() == null) {
            return;
        }
        DialogManager2.getInstance().showPending(getActivity(), 50);
    }

    /**
     * Measures the cache size on a high-priority background task and posts the result to the UI
     * thread. A size above 0 shows the formatted size and enables the clear button. A size of 0
     * shows the cleared label and disables it.
     */
    private void refreshCacheSize() {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {
            private void showCacheSize(long size) {
                if (size > 0) {
                    cacheSizeText.setText(FILE.FormatFileSize(size));
                    clearCacheText.setEnabled(true);
                } else {
                    cacheSizeText.setText("已清理");
                    clearCacheText.setEnabled(false);
                }
            }

            @Override
            public void run() {
                long size = CacheCleaner.getCacheSize(EvveZaApplication.getContext());
                YYHandler.getInstance().runOnUi(() -> showCacheSize(size));
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void bindReferringData() {
        if (dataBean != null && dataBean.links != null) {
            // Copies the links traceId into the static pageTrace field.
            pageTrace = dataBean.links.traceId;
        }
    }

    private void showConfigError(String errorMsg) {
        // finishRefresh(false) ends the spinner as a failed refresh. The toast shows only when no
        // data was ever loaded, using the given message or a fallback text.
        refreshLayout.finishRefresh(false);
        if (dataBean == null) {
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtil.show(getActivity(), errorMsg, Toast.LENGTH_SHORT);
            } else {
                ToastUtil.show(getActivity(), "获取配置失败，请稍后重试", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Turns push on when the user chose it before, or returned from system settings, and the
     * system allows notifications. Otherwise it turns push off. It then clears the from-settings
     * flag, so that flag affects only one sync.
     */
    private void syncPushStatus() {
        final boolean isPushSwitch = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_user_agree_push", false);

        if ((PushSwitch.getInstance().isFromSettings() || isPushSwitch) && AppInfo.isNotificationEnabled(EvveZaApplication.getContext())) {
            enablePushNotification(false);
        } else {
            disablePushNotification(false);
        }
        PushSwitch.getInstance().setFromSettings(false);
    }

    /**
     * An inner class rather than a static one, so it can call the fragment's isResumed when
     * logging show events.
     */
    public class PersonalBannerAdapter extends BannerPager.BannerAdapter<BannerPager.BannerViewHolder> {
        public Activity context;
        public List<PersonalData.Content.Banner.BannerItem> bannerItems = new ArrayList<>();

        public PersonalBannerAdapter(Activity activity) {
            this.context = activity;
        }

        /**
         * Replaces the items. A null or empty list leaves the banner with no items.
         */
        public void setAdapterData(List<PersonalData.Content.Banner.BannerItem> items) {
            bannerItems.clear();
            if (items != null && !items.isEmpty()) {
                bannerItems.addAll(items);
            }
        }

        private void onItemClick(PersonalData.Content.Banner.BannerItem item, View v) {
            BiStoreEngine.getInstance().logEvent("2-1-11", "click", BiStoreEngine.getInstance().buildSourceParams(item.id, "", ""));
            String trace = BiStoreEngine.getInstance().buildTraceKey("", "2-1-11", String.valueOf(item.id));
            AppInfo.openUrl(context, item.url, item.title, trace);
        }

        @Override
        public int getItemCount() {
            return bannerItems.size();
        }

        @Override
        public void onBindViewHolder(BannerPager.BannerViewHolder vh, int position) {
            // The item is stored in the holder so the scroll listener can read it back when a
            // swipe settles. Only position 0 logs a show event here. Later positions are logged by
            // that listener.
            final PersonalData.Content.Banner.BannerItem item = bannerItems.get(position);
            vh.setData(item);
            final ImageView view = (ImageView) vh.getView(R.id.personal_banner_item_img);
            // Loads the banner image with rounded corners of radius 5.
            ImageLoader.loadRoundImage(view, item.imageUrl, 5);
            if (position == 0 && isResumed()) {
                BiStoreEngine.getInstance().logEvent("2-1-11", "show", BiStoreEngine.getInstance().buildSourceParams(item.id, "", ""));
            }
            view.setOnClickListener(e -> onItemClick(item, e));
        }

        @Override
        public BannerPager.BannerViewHolder onCreateView(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(context).inflate(R.layout.module_fragment_personal_banner_item, parent, false);
            return new BannerPager.BannerViewHolder(view);
        }
    }

    /**
     * Public so onHiddenChanged can remove this same instance from the dialog queue. Level 128 is
     * what the dialog manager receives. onLevelSuccess shows the dialog and applies the same daily
     * counting as checkTeenMode.
     */
    public DialogTask adolescentDialogTask = new DialogTask() {
        @Override
        public void onLevelSuccess() {
            //弹窗条件成立则弹窗
            new AdolescentDialog().show(PersonalFragment.this.getChildFragmentManager(), AdolescentDialog.class.getName());
            final int times = AppPrefs.getTeenNum();
            final String time = AppPrefs.getTeenDay();
            final String today = Util.Time.millis2String(System.currentTimeMillis(), "yyyyMMdd");
            if (today.equals(time)) {
                AppPrefs.saveTeenNum(times + 1);
            } else {
                AppPrefs.saveTeenDay(today);
                AppPrefs.saveTeenNum(1);
            }

        }

        @Override
        public int getLevel() {
            return 128;
        }
    };

    /**
     * Looks up the tag first, so a second tap does not stack another confirm dialog on top of one
     * that is already open.
     */
    private void showClearDataDialog() {
        final ConfirmDialogFragment dialogFragment = (ConfirmDialogFragment) getChildFragmentManager()
                .findFragmentByTag("tag_clear_data");
        if (dialogFragment == null) {
            ConfirmDialogFragment.newInstance("tag_clear_data"
                    , "", "", true).show(getChildFragmentManager(), "tag_clear_data");
        }
    }

    /**
     * Runs only when the activity is attached, the user is not ad-free, the app mode is not 4 and
     * the last load was at least 3000 ms ago. For example, taps at 10 000 and 12 000 ms: the
     * second is ignored, while a tap at 13 000 ms loads.
     */
    private void loadRewardAd() {
        Activity topActivity = getActivity();
        long current = System.currentTimeMillis();
        if (topActivity != null && !AdManager.getInstance().isAdFree()
                && current - lastRewardTime >= 3000 && AppConfig.INSTANCE.getMode() != 4) {
            lastRewardTime = current;
            // The controller and its callback are created once and reused by later loads. Its
            // container is adFloatingGroup, which the show and close callbacks fill, empty and
            // hide.
            if (rewardAd == null) {
                rewardAd = new PopupAdController(62, 0, 0);
                rewardAd.setCallback(new AdCallback() {
                    @Override
                    public ViewGroup getContainer() {
                        return adFloatingGroup;
                    }

                    @Override
                    public void onAdShow() {
                        adFloatingGroup.setVisibility(View.VISIBLE);
                        adFloatingGroup.removeAllViews();
                    }

                    @Override
                    public void onAdSkipped() {

                    }

                    @Override
                    public void onReward() {

                    }

                    @Override
                    public void onError(int code, String message) {
                        // The error toast is posted to the UI thread because the callback thread
                        // is not fixed here.
                        topActivity.runOnUiThread(() ->
                                YYToast.showToast(topActivity, "请稍后重试。", 0, false));
                    }

                    @Override
                    public void onAdExposed() {

                    }

                    @Override
                    public void onAdResponse(AdResponse response) {

                    }

                    @Override
                    public void onAdClose() {
                        BiStoreEngine.getInstance().logEvent("2-10-1", "click", new HashMap<>());
                        adFloatingGroup.removeAllViews();
                        adFloatingGroup.setVisibility(View.GONE);
                    }
                });
            }
            rewardAd.setShowLoading(true);
            rewardAd.load(topActivity);
        }
    }

    /**
     * Logs a 30-12-2 show with pos 5 only for openType 1. reportShow runs on each call. The icon
     * image is loaded only on the first showing.
     */
    private void showFloatingAdIfReady() {
        if (RecommendState.getInstance().saasConfig.floatItem.openType == 1) {
            final HashMap<String, String> map = new HashMap<>();
            map.put("pos", 5 + "");
            BiStoreEngine.getInstance().logEvent("30-12-2", "show", BiStoreEngine.getInstance().buildParams(0, "", map));
        }
        floatingIconView.reportShow();
        floatingIconGroup.setVisibility(View.VISIBLE);
        if (!floatingIconShown) {
            ImageLoader.load(floatingIconView, RecommendState.getInstance().saasConfig.floatItem.iconUrl);
            floatingIconShown = true;
        }
    }

    private void onFloatingIconClick(View v) {
        if (getActivity() != null && RecommendState.getInstance().saasConfig != null
                && RecommendState.getInstance().saasConfig.floatItem != null) {
            floatingIconView.reportClick();
            String trace = floatingIconView.getTrace();
            // Ad mode loads the reward ad. openType 1 opens the read-time task sheet. Any other
            // item opens its jumpUrl with the icon's trace.
            if (saasAdMode) {
                loadRewardAd();
            } else {
                SaasConfig.Item floatItem = RecommendState.getInstance().saasConfig.floatItem;
                if (floatItem.openType == 1) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("pos", "5");
                    BiStoreEngine.getInstance().logEvent("30-12-2", "click", BiStoreEngine.getInstance().buildParams(0, "", map));
                    ReadTimeTaskSheetFragment.newInstance("https://h5.reader.example/benefit?from=1")
                            .show(getChildFragmentManager(), "ReadTimeTaskSheetFragment");
                } else {
                    AppInfo.openUrl(getActivity(), floatItem.jumpUrl, "", trace);
                }
            }
        }
    }

    /**
     * Hides the icon and sets floatingClosed, which keeps onResume from showing it again.
     */
    private void onFloatingCloseClick(YYImageView closeView, View v) {
        floatingClosed = true;
        closeView.reportClick();
        floatingIconGroup.setVisibility(View.GONE);
    }

    private void refreshFloatingAd() {
        // Returns early when a float item is configured but its icon has not been shown yet. So
        // the floating ad waits until showFloatingAdIfReady has run once, or runs at once when
        // there is no float item.
        if (RecommendState.getInstance().saasConfig != null && RecommendState.getInstance().saasConfig.floatItem != null
                && !floatingIconShown) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Created once with position 5. isPageVisible reports false while the tab is hidden, not
        // visible or paused (isPause comes from the base fragment).
        if (floatingAdController == null) {
            bookFloatingIconGroup = mRootView.findViewById(R.id.book_personal_floating_icon_group);
            floatingAdController = new FloatingAdController(5);
            floatingAdController.setCallback(new FloatAdCallback() {

                @Override
                public boolean isPageVisible() {
                    return !isHidden() && isVisible() && !isPause;
                }

                @Override
                public void onAdShow() {

                    // On show, it hides the ad again if the icon, the treasure box or the popup ad
                    // became visible meanwhile, or the user is now ad-free.
                    if (floatingIconGroup.getVisibility() == View.VISIBLE
                            || treasureBoxLayout.getVisibility() == View.VISIBLE
                            || adFloatingGroup.getVisibility() == View.VISIBLE
                            || AdManager.getInstance().isAdFree()) {
                        bookFloatingIconGroup.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdSkipped() {

                }

                @Override
                public void onReward() {

                }

                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onAdExposed() {
                }

                @Override
                public ViewGroup getContainer() {
                    return bookFloatingIconGroup;
                }

                @Override
                public void onAdResponse(AdResponse response) {

                }

                @Override
                public void onAdClose() {

                    bookFloatingIconGroup.removeAllViews();
                }
            });
        }

        // Loads the floating ad only when none of the other floating elements is visible and the
        // user is not ad-free. Otherwise it hides its container.
        if (floatingIconGroup.getVisibility() == View.VISIBLE
                || treasureBoxLayout.getVisibility() == View.VISIBLE
                || adFloatingGroup.getVisibility() == View.VISIBLE
                || AdManager.getInstance().isAdFree()) {
            bookFloatingIconGroup.setVisibility(View.GONE);
        } else {
            bookFloatingIconGroup.setVisibility(View.VISIBLE);
            floatingAdController.load(activity);
        }
    }

    private void setBannerIndicator(int pos) {
        bannerIndicator.setCurrentIndicator(pos);
    }

    private void bindWelfare() {
        // Shows the welfare plate only when the data carries welfare text, and hides both the
        // plate and its line otherwise.
        if (dataBean != null && dataBean.welfare != null && dataBean.welfare.text != null) {

            welfarePlate.setVisibility(View.VISIBLE);
            welfareLineView.setVisibility(View.VISIBLE);
            welfareButton.setText(dataBean.welfare.text.title);
            welfareContentText.setText(dataBean.welfare.text.body);
            welfarePlate.setOnClickListener(v -> onWelfareClick(v));
            if (isResumed()) {
                BiStoreEngine.getInstance().logEvent("2-12-1", "show", new HashMap<>());
            }
        } else {
            welfarePlate.setVisibility(View.GONE);
            welfareLineView.setVisibility(View.GONE);
        }
    }

    private void onWelfareClick(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        BiStoreEngine.getInstance().logEvent("2-12-1", "click", new HashMap<>());
        BenefitActivity.startBenefitActivity(getActivity(), "2-12-1");
    }

    /**
     * Returns false when detached or when no read settings exist.
     */
    public boolean isNightMode() {
        final Context context = getContext();
        if (context == null) {
            return false;
        } else {

            ReadSettingInfo info = ReadSettingManager.getInstance().getReadSettingInfo();
            return info != null && info.isNight();
        }
    }

    /**
     * Each call resets the ready flag and the text size. Only the first call creates the timer, so
     * a later call keeps the running timer and its original end time. Ticks show the formatted
     * remaining time only for a bound user. On finish it shows the current chest desc without the
     * six-character cut, marks the box ready and restores size 10.
     */
    public void startTreasureCountdown(long ms, long onTickDelay) {
        treasureBoxReady = false;
        treasureBoxNotice.setTextSize(12);
        if (countDownTimer != null) {
            return;
        }

        countDownTimer = new CountDownTimer(ms, onTickDelay) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (getContext() != null && AppPrefs.isBindStatusBound()) {
                    treasureBoxNotice.setText(AppInstallChecker.DateFormatter.formatCountdown(millisUntilFinished));
                }
            }

            @Override
            public void onFinish() {
                AppBasicInfo.ChestTaskBean chestTaskBean = TaskRepository.getInstance().getChestTask();
                treasureBoxNotice.setText(chestTaskBean == null ? "" : chestTaskBean.desc);
                treasureBoxReady = true;
                treasureBoxNotice.setTextSize(10);
            }

        };
        countDownTimer.start();
    }
}
