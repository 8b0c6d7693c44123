/*
 * Shows the bookshelf as one RecyclerView whose rows come from three places in a fixed order:
 * topObjects (banner and read-time rows), the shared BookShelfRepository book items, and
 * bookObjects (section rows that the presenter loads page by page). Network callbacks for the
 * recommend list, banner toggle, sign benefit and cloud shelf come back to the UI thread through
 * YYHandler and end in postRefreshAdapter, which coalesces bursts into one notifyDataSetChanged.
 * Edit mode keeps the selection in selectedBooks and deletes through the repository. onAttach and
 * onDetach pair the repository's attach and release, and onViewCreated wires the views before any
 * loading starts.
 */
package com.evveza.adreader.ui.main.bookshelf.item;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lrz.coroutine.Dispatcher;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.ad.AdBannerToggle;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.bean.shelf.UserSignBenefit;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.model.LocalBookItem;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.speech.SpeechService;
import com.evveza.adreader.ui.dialogFragment.PushGuideDialog;
import com.evveza.adreader.ui.localTxt.LocalFileEntity;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.bookshelf.BookShelfDecoration;
import com.evveza.adreader.ui.main.bookshelf.BookShelfPresenter;
import com.evveza.adreader.ui.permission.PermissionDialog;
import com.evveza.adreader.ui.permission.SDCardTemp;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.OpenBookAnimView;
import com.evveza.adreader.view.YYGridLayoutManager;
import com.evveza.adreader.view.YYImageView;
import com.evveza.adreader.view.YYTextView;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.AddMoreViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.AddMoreViewHolderListStyle;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfAdViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfAdViewHolderListStyle;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfEmptyViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfHeaderViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfReadTimeViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionBook;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionError;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionHeader1;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionHeader2;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionJump;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfYYTTViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookViewHolderListStyle;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.SignSuccessEvent;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.ui.base.BaseXFragment;
import com.evveza.common.ui.manager.dialog.DialogDataTask;
import com.evveza.common.ui.manager.dialog.DialogTask;
import com.evveza.common.ui.manager.dialog.IDialogManager;
import com.evveza.common.util.ScreenUtils;
import com.evveza.common.util.Util;
import com.evveza.data.database.AppDatabase;

import org.greenrobot.eventbus.ThreadMode;

import app.lib.common.executor.TaskExecutor;
import app.coroutine.core.task.Task;
import app.ad.manager.AdManager;
import app.core.base.biz.event.ShelfChangeEvent;
import app.core.config.AppConfig;
import app.config.AppState;
import app.reader.core.data.event.BooleanEvent;
import app.reader.core.data.event.CloudyShelfEvent;
import app.reader.core.data.report.BookActionReporter;
import app.base.reader.common.report.CrashReporter;
import app.core.main.data.shelf.BookShelfRepository;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import app.reader.core.data.store.BookDatabase;
import app.reader.core.data.store.BookStatusChecker;
import app.reader.core.ui.shelf.ShelfGuideListener;
import app.reader.core.ui.shelf.ShelfRefreshListener;
import app.reader.core.ui.shelf.base.BookShelfContract;
import app.reader.core.ui.shelf.base.ReadStatsReporter;
import app.reader.core.ui.shelf.base.ShelfEditListener;
import app.config2.AppInfo;
import app.config2.AppInstallChecker;
import app.reader.core.util.AppPermissionChecker;
import app.reader.core.util.ShelfPopupManager;
import app.reader.core.util.StartupGuideState;
import reader.core.app.module.book.local.LocalBookImporter;
import app.base.data.info.vip.AdVipManager;
import app.base.reader.util.config.TaskRepository;
import app.base.reader.util.config.RecommendState;
import app.base.reader.ui.benefit.model.BenefitConfig;
import app.core.reader.util.image.ImageLoader;
import app.reader.core.widget.ClickCallback;
import app.core.main.widget.ToastUtil;
import app.dialog.BookShelfDeleteDialog;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Also serves as the Importer of cloudShelfDataTask, which is built with this fragment, so
 * importCloudBooks is how cloud shelf data chosen in that dialog reaches the repository.
 */
public class BookShelfItemFragment extends BaseXFragment implements BookShelfContract.ShelfView, View.OnClickListener, BookShelfCloudDialogTask.Importer {

    /**
     * Read from the arguments in onViewCreated and sent with both the builtin-book request and the
     * recommend request.
     */
    private String bookId;
    private String chapterId;

    public View rootView;
    public RecyclerView recyclerView;
    private BookShelfContract.ShelfPresenter presenter;
    /**
     * Rows shown after the repository books. setShelfData replaces them, appendBookObjects adds
     * later pages, and addSectionErrorItem appends a type 13 row that onCreateViewHolder renders
     * as BookShelfSectionError.
     */
    private final List<BookShelfRenderObject> bookObjects = new ArrayList<>();
    /**
     * Rows shown before the repository books: type 7 rows (BookShelfHeaderViewHolder) and type 9
     * rows (BookShelfReadTimeViewHolder). BookShelfDecoration gets a reference to this list's size
     * method, so it reads the current count at every layout pass.
     */
    private final List<BookShelfRenderObject> topObjects = new ArrayList<>();
    /**
     * The first parsed recommend response is kept as is. Later responses only replace the ad
     * section or fill sections that are still null (see onRecommendLoaded).
     */
    public BookShelfRecommend recommend;
    private int sectionId;
    /**
     * Set to true in applyBannerToggle. After that, fetchRecommendBooks called with an empty
     * refresh type skips the network and only calls back its listener.
     */
    private boolean recommendLoaded = false;
    /**
     * True once takePendingBookIds has drained pendingBookIds. It is passed to presenter.loadMore
     * and updated again from onMoreLoaded.
     */
    private boolean lastLoad;
    private SmartRefreshLayout refreshLayout;
    public View noNetView, noBooksView;
    private ImageView loadingView;
    private BookShelfRecyclerViewAdapter adapter = null;
    /**
     * Paging cursor that loadShelfData resets to 1. The presenter's callbacks replace it, and
     * onLoadMore hands it back to loadMore.
     */
    private int lastIndex;
    /**
     * Increased on each refreshing loadShelfData, after that call's recommend request has already
     * been issued with the old value.
     */
    private int page = 0;
    /**
     * Exposure bookkeeping that reportShelfExposure swaps on every pass. It is cleared when the
     * fragment is hidden, so the next show starts from an empty map.
     */
    private final HashMap exposedBooks = new HashMap<>();
    public String jumpUrl = "";
    //目标滑动的距离
    private int scrollThreshold;
    //总得滑动距离
    private int scrollOffset = 0;
    /**
     * Set to "20" in onViewCreated and passed to every BI call this fragment makes.
     */
    public String pageTag;
    private ImageView slideToTopButton;
    /**
     * Whether a read-time row is built. It defaults to true when no read-time config exists.
     */
    private boolean showReadTime;
    /**
     * From the arguments, 0 when absent. The value 2 sends the daily read age to
     * shelfActionListener instead of adding a type 9 row.
     */
    private int builtinType;
    public ShelfRefreshListener refreshListener;

    /**
     * Arguments are read back in onViewCreated under the same keys. A missing builtin type falls
     * back to 0 there.
     */
    public static BookShelfItemFragment newInstance(String bookName, String bookId, String chapterId, int builtinType) {
        BookShelfItemFragment fragment = new BookShelfItemFragment();
        Bundle args = new Bundle();
        args.putString("intent_builtin_book_name", bookName);
        args.putString("intent_builtin_book_id", bookId);
        args.putString("intent_builtin_chapter_id", chapterId);
        args.putInt("intent_builtin_type", builtinType);
        fragment.setArguments(args);
        return fragment;
    }

    public ShelfEditListener editListener;
    public ShelfGuideListener shelfGuideListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Async callbacks check this flag and drop their results after onDetach has cleared it.
        attached = true;
        // Paired with the release call in onDetach.
        BookShelfRepository.getInstance().attach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView outlives the view lifecycle: after the first inflation the same tree is
        // returned again. It is first removed from its old parent, because a View that still has a
        // parent cannot be added to another one.
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(rootView);
            }
            return rootView;
        }
        // Inflated with a null parent. Reuse depends on this field never being cleared.
        rootView = inflater.inflate(getResId(), null);
        return rootView;
    }

    public int getResId() {
        return R.layout.fragment_book_shelf_item;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onViewCreated. Because rootView is reused,
        // onViewCreated runs again on a new view lifecycle and registers again.
        EventBus.getDefault().unregister(this);
    }

    public boolean attached;

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared before the presenter is cancelled, so API callbacks still in flight that check
        // attached are dropped.
        attached = false;
        BookShelfRepository.getInstance().release();
        if (presenter != null) {
            presenter.cancel();
        }
    }

    @Override
    public void onShow(boolean isShow) {
        try {
            if (isShow) {
                reportShelfExposureNow();
                // The empty and no-network placeholders are hidden only when the repository holds
                // books. Otherwise they keep whatever state updateNoBooksView last gave them.
                if (BookShelfRepository.getInstance().getBookCount() > 0) {
                    //有书籍显示列表
                    if (noBooksView != null && noNetView != null) {
                        noBooksView.setVisibility(View.GONE);
                        noNetView.setVisibility(View.GONE);
                    }
                }

                showPushPermissionIfNeeded();
                // Only bound users get the full reload (recommend, repository, VIP, cloud shelf
                // and popups); everyone else gets only the steps that follow.
                if (AppPrefs.isBindStatusBound()) {
                    refreshOnShow();
                }
                refreshSignBenefit();
                // With refresh true this also starts a recommend request of type "1", which
                // ignores recommendLoaded, and then bumps page.
                loadShelfData(true);
                reportExposureDelayed(false);

                //滑动距离清零
                scrollOffset = 0;
                if (slideToTopButton != null) {
                    //隐藏滑动到顶部按钮
                    slideToTopButton.setVisibility(View.GONE);
                }

                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }

                showPushGuide();
            } else {
                // Clearing the map lets every book visible on the next show report exposure again.
                // Dialogs still queued in the host manager are withdrawn so they cannot appear
                // over another tab.
                exposedBooks.clear();
                toggleSignView();
                if (getActivity() instanceof IDialogManager) {
                    ((IDialogManager) getActivity()).removeDialog(permissionTask);
                    ((IDialogManager) getActivity()).removeDialog(pushGuideTask);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageTag = "20";
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bookName = bundle.getString("intent_builtin_book_name");
            bookId = bundle.getString("intent_builtin_book_id");
            chapterId = bundle.getString("intent_builtin_chapter_id");
            builtinType = bundle.getInt("intent_builtin_type", 0);
        }
        // The presenter field is set only through setPresenter. loadShelfData skips loading while
        // it is still null.
        new BookShelfPresenter(this);

        // For example, a 2000 px screen gives a threshold of 3000 px of net downward scroll before
        // the slide-to-top button appears.
        scrollThreshold = (int) (ScreenUtils.getScreenHeight(getActivity()) * 1.5F);

        // No read-time config means the read-time row is allowed.
        if (TaskRepository.getInstance().getReadTimeConfig() == null) {
            showReadTime = true;
        } else {
            showReadTime = TaskRepository.getInstance().getReadTimeConfig().isReadTimeShow();
        }

        topBgView = rootView.findViewById(R.id.book_shelf_top_bg);

        slideToTopButton = rootView.findViewById(R.id.book_shelf_slide_to_top);
        slideToTopButton.setOnClickListener(this::scrollToTop);

        // 1 selects the grid holders and single-column spans in the adapter. Any other value
        // selects the list-style holders with full-width rows.
        sectionType = AppPrefs.getBookShelfShowMode();

        editMenuView = rootView.findViewById(R.id.edit_menu);
        // An empty click listener makes the menu container clickable, so taps on its blank area
        // are consumed there and not passed to views behind it.
        editMenuView.setOnClickListener(v -> {
        });
        editChoseView = rootView.findViewById(R.id.edit_menu_chose);
        // The delete image registers its event info through setEventInfo while the other menu
        // views use setBiInfo. All four views dispatch to onEditMenuClick.
        editChoseView.setBiInfo("20-12-1", 0, pageTag, new HashMap<>());
        editChoseView.setOnClickListener(editMenuClickListener);
        editCancelView = rootView.findViewById(R.id.edit_menu_cancel);
        editCancelView.setBiInfo("20-13-1", 0, pageTag, new HashMap<>());
        editCancelView.setOnClickListener(editMenuClickListener);
        editDeleteImageView = rootView.findViewById(R.id.edit_menu_delete);
        editDeleteImageView.setEventInfo("20-14-1", 0, pageTag, new HashMap<>());
        editDeleteImageView.setOnClickListener(editMenuClickListener);
        editDeleteTextView = rootView.findViewById(R.id.tv_edit_menu_delete);
        editDeleteTextView.setBiInfo("20-14-1", 0, pageTag, new HashMap<>());
        editDeleteTextView.setOnClickListener(editMenuClickListener);
        // Starts with "select all" offered and "cancel selection" hidden. updateEditMenuState
        // flips these two once every selectable book is chosen.
        editChoseView.setVisibility(View.VISIBLE);
        editCancelView.setVisibility(View.GONE);

        //没有书籍补位
        noBooksView = rootView.findViewById(R.id.rl_no_books);
        noNetView = rootView.findViewById(R.id.view_no_net_layout);
        ImageView imageView = rootView.findViewById(R.id.iv_no_books_img);
        imageView.setImageResource(R.drawable.error_no_content);
        rootView.findViewById(R.id.rl_no_books_tips_btn).setOnClickListener((v) -> {
            AppInfo.openUrl(activity, "evveza://tab/bookStore", "", "");
        });
        // Empty-shelf start: an unbound user who is offline sees the no-network view, and a bound
        // user goes through refreshNoBooksView. An unbound user who is online gets no placeholder
        // here.
        if (BookShelfRepository.getInstance().getBookCount() <= 0) {
            //无书籍
            if (!AppPrefs.isBindStatusBound()) {
                //检查网络环境
                if (!Util.Network.isConnected()) {
                    showNoNetView();
                }
            } else {
                refreshNoBooksView();
            }
        }

        loadingView = rootView.findViewById(R.id.iv_loading);
        ImageLoader.loadImage(getActivity(), R.drawable.page_loading, loadingView);

        refreshLayout = rootView.findViewById(R.id.book_shelf_refreshLayout);
        // Load-more stays off until setShelfData finds pending ids to page through.
        refreshLayout.setRefreshHeader(new AppRefreshHeaderView(getActivity(), 1));
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (Util.Network.isConnected()) {
                    if (bookObjects.size() <= 0) {
                        //没有书籍重新请求数据
                        loadShelfData(false);
                    } else {
                        removeSectionErrorItems();
                        presenter.loadMore(sectionId, takePendingBookIds(), lastIndex, lastLoad, rankId);
                    }
                } else {
                    // Offline: show a toast and finish the load-more gesture so its footer does
                    // not keep spinning.
                    if (getActivity() != null) {
                        YYHandler.getInstance().runOnUi(() -> {
                            ToastUtil.show(getActivity(), "当前无网络，请检查网络配置", 0);
                            BookShelfItemFragment.this.refreshLayout.finishLoadMore();
                        });
                    }
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (Util.Network.isConnected()) {
                    HashMap param = new HashMap<>();
                    param.put("recommendId", "" + recommendId);
                    param.put("rankId", "" + rankId);
                    // The ids logged here are whatever the last recommend and shelf responses
                    // stored, 0 before any response has arrived.
                    BiStoreEngine.getInstance().logEvent("20-1-12", "show", BiStoreEngine.getInstance().buildParams(0, "20", param));
                    loadShelfData(true);
                    checkShelfGuide();
                    refreshSignBenefit();
                    reportExposureDelayed(true);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } else {
                    if (getActivity() != null) {
                        YYHandler.getInstance().runOnUi(() -> {
                            ToastUtil.show(getActivity(), "网络异常，请检查网络", 0);
                            BookShelfItemFragment.this.refreshLayout.finishRefresh();
                        });
                    }
                }
            }
        });
        recyclerView = rootView.findViewById(R.id.book_shelf_recyclerview);
        recyclerView.setHasFixedSize(true);
        // Three spans per row. The span lookup installed in the adapter's onAttachedToRecyclerView
        // decides which rows take one span and which take all three.
        YYGridLayoutManager gridLayoutManager = new YYGridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The reused recyclerView keeps its decorations across view lifecycles, so a second
        // decoration is only added when none exists yet.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new BookShelfDecoration(this.topObjects::size));
        }

        adapter = new BookShelfRecyclerViewAdapter();
        recyclerView.setNestedScrollingEnabled(false);
        // All animation durations are zero and change animations are off. Updates go through
        // notifyDataSetChanged, so rows swap in place without flicker.
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0);
            recyclerView.getItemAnimator().setAddDuration(0);
            recyclerView.getItemAnimator().setMoveDuration(0);
            recyclerView.getItemAnimator().setRemoveDuration(0);
            ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        recyclerView.setAdapter(adapter);
        // setOnScrollListener replaces any earlier listener rather than adding one, so running
        // onViewCreated again does not stack scroll handlers.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滚动状态变化
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //静止状态
                    reportShelfExposureNow();
                    reportExposureDelayed(false);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down and negative when scrolling up. With a
                // threshold of 3000, scrolling 3200 down shows the button, and scrolling 300 back
                // up (net 2900) hides it again.
                scrollOffset += dy;
                if (scrollOffset >= scrollThreshold) {
                    //显示滑动到顶部按钮
                    if (slideToTopButton.getVisibility() == View.GONE) {
                        slideToTopButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (slideToTopButton.getVisibility() == View.VISIBLE) {
                        slideToTopButton.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Registers the repository change listener and creates selectedBooks before the first load
        // can trigger callbacks that read them.
        initSelectionState();
        if (AppPrefs.isBindStatusBound()) {
            loadShelfData(false);
        }
        // An empty refresh type reuses cached data once recommendLoaded is true. The callback
        // reports exposure of the first recommended book.
        fetchRecommendBooks(false, "", () -> reportFirstRecommendShow());
    }

    /**
     * Last non-null sign-benefit response. updateAdBanner re-applies it when it inserts a new
     * banner row.
     */
    private UserSignBenefit signBenefit;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebSignSuccessEvent(SignSuccessEvent event) {
        if (event == null) {
            return;
        }

        if (isHidden()) {
            return;
        }

        refreshSignBenefit();
    }

    public void refreshSignBenefit() {
        // Failures and non-zero response codes are ignored. The JSON is parsed inside the UI
        // runnable and applied with updateSignBenefit.
        if (getActivity() == null) {
            return;
        }
        ShelfApi.instance().checkUserSignBenefit(getActivity(), new ApiListener() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (getActivity() == null || !attached) {
                    return;
                }

                if (response.getCode() != 0) {
                    return;
                }

                YYHandler.getInstance().runOnUi(() -> {
                    UserSignBenefit signBenefit = AppInfo.fromJson(response.getData(), UserSignBenefit.class);
                    updateSignBenefit(signBenefit);
                });
            }
        });
    }

    @SuppressLint({"SetTextI18n"})
    private synchronized void updateSignBenefit(UserSignBenefit signBenefit) {
        if (signBenefit == null) {
            return;
        }
        this.signBenefit = signBenefit;
        int size = topObjects.size();
        if (size > 0) {
            // updateAdBanner inserts its type 7 row at index 0, so with ads present the first top
            // row is the one that receives the benefit.
            if (recommend != null && recommend.getAdSection() != null && recommend.getAdSection().getList() != null && recommend.getAdSection().getList().size() != 0) {
                topObjects.get(0).mSignBenefit = signBenefit;
            } else {
                for (Iterator<BookShelfRenderObject> iterator = topObjects.iterator(); iterator.hasNext(); ) {
                    BookShelfRenderObject object = iterator.next();
                    if (object.renderType == 7) {
                        iterator.remove();
                    }
                }
            }
        } else {
            if (recommend != null && recommend.getAdSection() != null && recommend.getAdSection().getList() != null && recommend.getAdSection().getList().size() != 0) {
                BookShelfRenderObject object = new BookShelfRenderObject();
                object.mSignBenefit = signBenefit;
                object.renderType = 7;
                topObjects.add(object);
            }
        }

        // Nothing about read time changes unless the response has read-age info and showReadTime
        // is on.
        if (signBenefit.daliReadAgeInfo != null && showReadTime) {
            jumpUrl = signBenefit.daliReadAgeInfo.jumpUrl;
            // builtinType 2 hands the read age and link to the host listener and adds no row.
            if (builtinType == 2) {
                if (shelfActionListener != null) {
                    shelfActionListener.updateDailyReadAge(signBenefit.daliReadAgeInfo.dailyReadAge, jumpUrl);
                }
            } else {
                if (topObjects.size() > 0) {
                    boolean hasReadAge = false;
                    int index = 0;
                    // Finds the last type 9 row, so an existing read-time row is updated in place
                    // and not duplicated.
                    for (int i = 0; i < topObjects.size(); i++) {
                        BookShelfRenderObject object = topObjects.get(i);
                        if (object.renderType == 9) {
                            hasReadAge = true;
                            index = i;
                        }
                    }
                    if (hasReadAge) {
                        BookShelfRenderObject object = topObjects.get(index);
                        object.dailyReadAge = signBenefit.daliReadAgeInfo.dailyReadAge;
                        object.jumpUrl = jumpUrl;
                    } else {
                        BookShelfRenderObject object = new BookShelfRenderObject();
                        object.dailyReadAge = signBenefit.daliReadAgeInfo.dailyReadAge;
                        object.jumpUrl = jumpUrl;
                        object.renderType = 9;
                        topObjects.add(object);
                    }
                } else {
                    BookShelfRenderObject object = new BookShelfRenderObject();
                    object.dailyReadAge = signBenefit.daliReadAgeInfo.dailyReadAge;
                    object.jumpUrl = jumpUrl;
                    object.renderType = 9;
                    topObjects.add(object);
                }
            }
        }

        // Exposure is re-reported 50 ms later, and only while the fragment is shown.
        postRefreshAdapter();
        if (recyclerView != null && isShow()) {
            recyclerView.postDelayed(this::reportShelfExposureNow, 50);
        }
    }

    /**
     * True from a cover-click animation until hideOpenBookAnim. While it is set,
     * postRefreshAdapter waits 600 ms instead of 100 ms.
     */
    private boolean animatingBook;
    private YYTextView editDeleteTextView;
    private ShelfActionListener shelfActionListener;
    private BaseViewHolder clickedHolder;
    /**
     * Hides the animation view one second after the reader opens. prepareOpenBookAnimEnd and
     * restoreOpenBookAnim remove it so the close animation can run.
     */
    private Runnable pendingRunnable;
    private OpenBookAnimView openBookAnimView;

    /**
     * Holds a deadline, not a past time: a click at time t stores t + 2000, and book clicks before
     * then are ignored.
     */
    private long lastClickTime = 0;
    private static final int MSG_UPDATE_BG = 1001;

    private View topBgView;
    private int sectionType = 1;
    private boolean shownOnce = false;

    /**
     * A negative stored TTS book id means nothing is playing. If the playing book is no longer in
     * the repository, the floating player is hidden and the speech service is stopped. If the host
     * is a BaseActivity without a floating view, the method returns before stopping anything.
     */
    private void stopSpeechIfRemoved() {
        int listeningBookId = AppPrefs.getTtsBookId();
        if (listeningBookId < 0) {
            return;
        }
        if (BookShelfRepository.getInstance().findBook(listeningBookId) == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof BaseActivity) {
                if (((BaseActivity) activity).floatingView == null) {
                    return;
                }
                ((BaseActivity) getActivity()).floatingView.hide();
            }
            EvveZaApplication.playState = "iflyStop";
            SpeechService.stopService(EvveZaApplication.getContext());
            // Reset to 0, not to a negative value.
            AppPrefs.saveTtsBookId(0);
        }
    }

    private void reportFirstRecommendShow() {
        // Only the first item of the recommend section is reported, both to BookActionReporter and
        // to shelfActionListener. Any exception is caught and printed.
        try {
            if (recommend != null && recommend.getRecommendSection() != null) {
                List<BookShelfRecommend.RecommendSectionBean.ListItem> list = recommend.getRecommendSection().getList();
                if (list != null && list.size() > 0) {
                    BookShelfRecommend.RecommendSectionBean.ListItem book = list.get(0);
                    if (book == null) {
                        return;
                    }
                    BookActionReporter.report(getActivity(), "105", "show", book.getBookId(), "0");
                    if (shelfActionListener != null) {
                        shelfActionListener.onRecommendBookShow(book);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a host listener, its guide is shown when none is up, or on a later call once an earlier
     * one found it up (shownOnce); with no listener nothing shows.
     */
    private void showPushPermissionIfNeeded() {
        if (!isHidden()) {
            if (shelfGuideListener != null && (!shelfGuideListener.isShowing() || shownOnce)) {
                // Even on the eligible path the guide is shown only when AppPermissionChecker
                // allows request code 1 for the host, which is cast to BaseActivity.
                if (AppPermissionChecker.canRequest((BaseActivity) getActivity(), 1)) {
                    shelfGuideListener.show();
                }
            } else {
                shownOnce = true;
            }
        }
    }

    private void notifyShelfGuideListener() {
        // Skipped while the app is flagged as paused, so the guide is not told the shelf is ready
        // in the background.
        if (shelfGuideListener != null && !AppState.paused) {
            shelfGuideListener.onShelfReady();
        }
    }

    /**
     * Registered with the repository in initSelectionState. The refresh is posted to the UI thread
     * before any views are touched.
     */
    private void onShelfChanged() {
        try {
            if (getActivity() == null) {
                return;
            }
            YYHandler.getInstance().runOnUi(this::onResumeRefresh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onResumeRefresh() {
        // Does nothing once the fragment has lost its activity or been detached.
        if (getActivity() != null && attached) {
            refreshNoBooksView();
            postRefreshAdapter();
            if (recyclerView != null && isShow()) {
                recyclerView.postDelayed(this::reportShelfExposureNow, 50L);
            }
        }
    }

    /**
     * The error row added here renders as BookShelfSectionError. Tapping it removes error rows and
     * calls autoLoadMore.
     */
    private void onLoadFailed() {
        finishLoadMoreAsync();
        addSectionErrorItem();
        postRefreshAdapter();
    }

    /**
     * Stops both gestures and turns load-more off until a later setShelfData finds pending ids
     * again.
     */
    private void onRefreshFailed() {
        finishRefreshAsync();
        finishLoadMoreAsync();
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * Runs on the UI thread. A non-zero code, an unparsable body or a missing activity only ends
     * the refresh spinner. A usable response is merged into recommend, may seed the shelf, and
     * then continues to fetchBannerToggle.
     */
    private void onRecommendLoaded(boolean needReloadAd, ApiResponse response, DownloadRecommendListener downloadRecommendListener) {
        if (response.getCode() != 0) {
            finishRefreshAsync();
            return;
        }

        BookShelfRecommend rec = AppInfo.fromJson(response.getData(), BookShelfRecommend.class);
        if (rec == null) {
            finishRefreshAsync();
            return;
        }
        // The same JSON is parsed a second time as BenefitConfig and stored on the shared
        // RecommendState.
        RecommendState.getInstance().data = AppInfo.fromJson(response.getData(), BenefitConfig.class);

        if (getActivity() == null) {
            finishRefreshAsync();
            return;
        }

        // For example, a later call with needReloadAd false clears the ad section in both objects
        // and removes every type 7 row. With needReloadAd true and a non-empty ad list, only the
        // ad section is replaced. Recommend, hot and header sections are filled only where they
        // are still null.
        if (recommend == null) {
            recommend = rec;
        } else {
            if (needReloadAd && rec.getAdSection() != null && rec.getAdSection().getList() != null && rec.getAdSection().getList().size() > 0) {
                recommend.setAdSection(rec.getAdSection());
            } else {
                recommend.setAdSection(null);
                rec.setAdSection(null);
                if (topObjects.size() != 0) {
                    for (Iterator<BookShelfRenderObject> iterator = topObjects.iterator(); iterator.hasNext(); ) {
                        BookShelfRenderObject object = iterator.next();
                        if (object.renderType == 7) {
                            iterator.remove();
                        }
                    }
                }
            }

            if (recommend.getRecommendSection() == null) {
                recommend.setRecommendSection(rec.getRecommendSection());
            }

            if (recommend.getHotSection() == null) {
                recommend.setHotSection(rec.getHotSection());
            }

            if (recommend.getHeaderSection() == null) {
                recommend.setHeaderSection(rec.getHeaderSection());
            }
        }

        if (recommend.getAdSection() != null) {
            recommendId = recommend.getAdSection().getId();
        }

        // The flag is read on the UI thread before the background task starts, so the seeding
        // check below sees its value as of this moment.
        String flag = AppPrefs.getRecommendFlag();
        // Book ids are read from the database on the IO dispatcher, and the seeding and banner
        // steps continue on the main dispatcher.
        TaskExecutor.create(new Task<List<Integer>>() {
                    @Override
                    public List<Integer> submit() {
                        return Arrays.asList(AppDatabase.getInstance().bookDao().getBookIds());
                    }
                }).subscribe(Dispatcher.MAIN, bookIdList -> {
                    try {
                        // One-time seeding for bound users whose recommend books were not shown
                        // yet and whose flag is "n": each hot-section book is copied into a
                        // BookInfo and added to the shelf.
                        if (AppPrefs.isBindStatusBound() && !AppPrefs.isRecommendShown() && "n".equals(flag)) {
                            if (recommend.getHotSection() != null && recommend.getHotSection().getList().size() > 0) {
                                for (int i = 0; i < recommend.getHotSection().getList().size(); i++) {
                                    BookInfo info = new BookInfo();
                                    BookShelfRecommend.HotSectionBean.ListItem bookShelfItemRecommend = recommend.getHotSection().getList().get(i);
                                    info.setName(bookShelfItemRecommend.getBookName());
                                    info.setSiteBookID(bookShelfItemRecommend.getBookId());
                                    info.setImageUrl(bookShelfItemRecommend.getBookCover());
                                    info.setCopyrightName(bookShelfItemRecommend.getCopyrightName());
                                    info.setAuthor(bookShelfItemRecommend.getAuthor());
                                    info.setSource(bookShelfItemRecommend.getSource());
                                    info.setTips(bookShelfItemRecommend.getTips());
                                    info.setChapterCount(bookShelfItemRecommend.getChapterCount());
                                    info.setClassifyTag(bookShelfItemRecommend.getClassifyTag());
                                    info.setScoreReaders(bookShelfItemRecommend.getScoreReaders());
                                    info.setUnit(bookShelfItemRecommend.getUnit());
                                    info.setBottomColour(bookShelfItemRecommend.getBottomColour());
                                    info.setBottomText(bookShelfItemRecommend.getBottomText());
                                    info.setId(bookShelfItemRecommend.getId());
                                    info.setSectionId(bookShelfItemRecommend.getRecomId());

                                    // A book is added only if it is absent from both the database
                                    // ids and the repository.
                                    if (!bookIdList.contains(info.getSiteBookID())) {
                                        // parseInt throws on a non-numeric first chapter id. The
                                        // catch below then ends the refresh, and fetchBannerToggle
                                        // is not reached for this response.
                                        int chapterId = Integer.parseInt(bookShelfItemRecommend.getFirstChapterId());
                                        if (!BookShelfRepository.getInstance().isInShelf(info.getSiteBookID())) {
                                            AppPrefs.prepareAddBook();
                                            info.setIsRead(0);//是否为已阅
                                            BookShelfRepository.getInstance().addBook(info, chapterId, 0, true, true, true);
                                            refreshNoBooksAndList();

                                            // Set.add returns false for an id already present, so
                                            // preferences are written only when the set actually
                                            // changes.
                                            Set selectedIds = AppPrefs.getRecommendBooks();
                                            if (selectedIds == null) {
                                                selectedIds = new HashSet<>();
                                            }
                                            if (selectedIds.add("" + info.getSiteBookID())) {
                                                AppPrefs.saveRecommendBooks(selectedIds);
                                            }
                                            BookActionReporter.report(getActivity(), "103", "show", info.getSiteBookID(), "0");
                                            AppPrefs.saveBookTypeIcon("" + bookShelfItemRecommend.getBookId(), "1", bookShelfItemRecommend.getIconUrl());
                                        }
                                    }
                                }
                            }
                        }
                        // Reached after the seeding loop, or right away when seeding does not
                        // apply. The banner request comes next in the chain.
                        fetchBannerToggle(needReloadAd, downloadRecommendListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        finishRefreshAsync();
                    }
                }).execute(Dispatcher.IO)
        ;
    }

    private void applyBannerToggle(AdBannerToggle adBannerToggle, DownloadRecommendListener downloadRecommendListener) {
        // Returns without calling the listener when the fragment has no activity or is detached,
        // and recommendLoaded then stays unchanged.
        if (getActivity() == null) {
            return;
        }

        if (!attached) {
            return;
        }

        recommendLoaded = true;

        addRecommendBanner(adBannerToggle, recommend);

        if (downloadRecommendListener != null) {
            downloadRecommendListener.onSuccess();
        }
    }

    /**
     * Replaces the section rows and the queue of ids still to load. Load-more is enabled only when
     * that queue is non-empty. rankId comes from the first row and is logged once per non-empty
     * load.
     */
    private void setShelfData(List<BookShelfRenderObject> objects, List<Integer> pendingIds) {
        bookObjects.clear();
        bookObjects.addAll(objects);

        pendingBookIds.clear();
        pendingBookIds.addAll(pendingIds);

        refreshLayout.setEnableLoadMore(pendingBookIds.size() > 0);

        if (objects.size() > 0) {
            rankId = objects.get(0).rankId;

            BiStoreEngine.getInstance().logEvent("20-18-1", "show",
                    BiStoreEngine.getInstance().buildSourceParams(rankId, "20", ""));
        }

        postRefreshAdapter();
    }

    /**
     * Adds a page of rows. When the presenter reports the last page, load-more is switched off.
     */
    private void appendBookObjects(List<BookShelfRenderObject> objects, boolean lastLoad) {
        bookObjects.addAll(objects);
        postRefreshAdapter();
        if (lastLoad && refreshLayout != null) {
            refreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * Synchronized like updateSignBenefit. If a type 7 row exists, it is removed when there are no
     * ads and updated in place otherwise. If none exists and ads are present, a new banner row is
     * added at the top.
     */
    private synchronized void updateAdBanner(AdBannerToggle adBannerToggle, BookShelfRecommend recommend) {
        if (topObjects.size() > 0) {
            boolean hasBanner = false;
            int bannerIndex = 0;
            for (int i = 0; i < topObjects.size(); i++) {
                BookShelfRenderObject object = topObjects.get(i);
                if (object.renderType == 7) {
                    hasBanner = true;
                    bannerIndex = i;
                }
            }
            if (hasBanner) {
                if (recommend == null || recommend.getAdSection() == null || recommend.getAdSection().getList() == null || recommend.getAdSection().getList().size() == 0) {
                    for (Iterator<BookShelfRenderObject> iterator = topObjects.iterator(); iterator.hasNext(); ) {
                        BookShelfRenderObject object = iterator.next();
                        if (object.renderType == 7) {
                            iterator.remove();
                        }
                    }
                } else {
                    BookShelfRenderObject object = topObjects.get(bannerIndex);
                    object.adBannerToggle = adBannerToggle;
                    object.bookShelfRecommend = recommend;
                }
            } else {
                if (recommend != null && recommend.getAdSection() != null && recommend.getAdSection().getList() != null && recommend.getAdSection().getList().size() != 0) {
                    BookShelfRenderObject object = new BookShelfRenderObject();
                    object.adBannerToggle = adBannerToggle;
                    object.bookShelfRecommend = recommend;
                    object.renderType = 7;
                    // Inserted at index 0 so that updateSignBenefit, which writes to
                    // topObjects.get(0), attaches the stored benefit to this row. Java monitors
                    // are reentrant, so the nested synchronized call does not block.
                    topObjects.add(0, object);
                    updateSignBenefit(signBenefit);
                }
            }
        } else {
            if (recommend != null && recommend.getAdSection() != null && recommend.getAdSection().getList() != null && recommend.getAdSection().getList().size() != 0) {
                BookShelfRenderObject object = new BookShelfRenderObject();
                object.adBannerToggle = adBannerToggle;
                object.bookShelfRecommend = recommend;
                object.renderType = 7;
                topObjects.add(object);
                updateSignBenefit(signBenefit);
            }
        }
        postRefreshAdapter();
    }

    //添加书籍栏位失败
    private void addSectionErrorItem() {
        // The list is not refreshed here; each caller posts the refresh itself.
        BookShelfRenderObject object = new BookShelfRenderObject();
        object.renderType = 13;
        bookObjects.add(object);
    }

    /**
     * Removes every error row so a retry starts without a stale error row at the end of the list.
     */
    private void removeSectionErrorItems() {
        for (Iterator<BookShelfRenderObject> iterator = bookObjects.iterator(); iterator.hasNext(); ) {
            BookShelfRenderObject object = iterator.next();
            if (object.renderType == 13) {
                iterator.remove();
            }
        }
    }

    private void showNoNetView() {
        if (noNetView == null) {
            return;
        }
        noNetView.setVisibility(View.VISIBLE);
        // Tapping the no-network view retries through onNoNetRetry.
        noNetView.setOnClickListener(this::onNoNetRetry);
    }

    private void onNoNetRetry(View v) {
        // Unbound users retry the builtin-book and recommend downloads. Bound users only hide the
        // view and let updateNoBooksView decide again.
        if (getActivity() == null) {
            return;
        }
        if (!AppPrefs.isBindStatusBound()) {
            loadBuiltinAndRecommend();
        } else {
            noNetView.setVisibility(View.GONE);
            refreshNoBooksView();
        }
    }

    private void finishLoadMoreAsync() {
        if (getActivity() == null || refreshLayout == null) {
            return;
        }
        // Skipped without an activity or layout. Otherwise the call is posted so presenter
        // callbacks on any thread can finish the gesture.
        YYHandler.getInstance().runOnUi(this::finishLoadMore);
    }

    private void finishLoadMore() {
        refreshLayout.finishLoadMore();
    }

    private void finishRefreshAsync() {
        YYHandler.getInstance().runOnUi(this::finishRefresh);
    }

    private void finishRefresh() {
        if (getActivity() == null) {
            return;
        }
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * The push guide is skipped during the open-book animation, and also when notifications are
     * enabled and the user has agreed to push. Config modes 2 and 3 and a zero interval disable
     * it. Otherwise it is posted only once the interval in days has passed since the last show.
     */
    private void showPushGuide() {
        if (openBookAnimView != null && openBookAnimView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (AppInfo.isNotificationEnabled(EvveZaApplication.getContext()) && DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_user_agree_push", Boolean.FALSE).booleanValue()) {
            //开启了推送通知,并且隐私中心开启了通知权限消息不弹窗
            return;
        }
        if (AppConfig.INSTANCE.getMode() != 3 && AppConfig.INSTANCE.getMode() != 2
                && TaskRepository.getInstance().getAppBasicInfo() != null && TaskRepository.getInstance().getAppBasicInfo().getPushConf() != null
                && TaskRepository.getInstance().getAppBasicInfo().getPushConf().getGuideInterval() != 0) {
            //上次弹窗日期
            long value = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_push_guide_show_date", 0L).longValue();
            // The long literals make the product long. For example, 3 days gives 259,200,000 ms,
            // and 30 days gives 2,592,000,000, which would not fit in an int.
            long millis = TaskRepository.getInstance().getAppBasicInfo().getPushConf().getGuideInterval() * 60L * 60L * 24L * 1000L;
            if (value != 0L && System.currentTimeMillis() - value <= millis) {
                return;
            }
            // isSuccess on the task keeps it from being posted again after it has already run.
            if (!pushGuideTask.isSuccess() && getActivity() instanceof IDialogManager) {
                ((IDialogManager) getActivity()).postDialog(pushGuideTask);
            }
        }
    }

    private void checkShelfAuthPopup() {
        // Runtime permissions start at API 23, so older devices skip this popup.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        if (openBookAnimView != null && openBookAnimView.getVisibility() == View.VISIBLE) {
            return;
        }
        // Posted only when the remote flag equals 1 and no earlier permission request has been
        // recorded. permissionTask writes that record when it runs.
        if (TaskRepository.getInstance().getAppBasicInfo() != null && TaskRepository.getInstance().getAppBasicInfo().isShowShelfAuthPopup == 1) {
            if (DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_request_permission", Boolean.FALSE).booleanValue()) {
                return;
            }
            if (!permissionTask.isSuccess() && getActivity() instanceof IDialogManager) {
                ((IDialogManager) getActivity()).postDialog(permissionTask);
            }
        }
    }

    /**
     * Adapter positions follow the order topObjects, then repository items, then bookObjects. For
     * example, with 2, 5 and 3 items, positions 0–1 are top rows, 2–6 map to repository indices
     * 0–4, and 7–9 map to bookObjects 0–2, for 10 rows in all.
     */
    public class BookShelfRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return BookShelfRepository.getInstance().getBookCount() + topObjects.size() + bookObjects.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Repository rows use their book type as view type. A position past all three ranges
            // yields -1.
            int a = topObjects.size();
            int b = BookShelfRepository.getInstance().getBookCount();
            int c = bookObjects.size();
            if (position < a) {
                return topObjects.get(position).renderType;
            }
            position -= a;
            if (position < b) {
                return BookShelfRepository.getInstance().getItem(position).getBookType();
            }
            position -= b;
            if (position < c) {
                return bookObjects.get(position).renderType;
            }
            return -1;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            if (recyclerView == null) {
                return;
            }
            BookShelfRenderObject object = null;
            int a = topObjects.size();
            int b = BookShelfRepository.getInstance().getBookCount();
            int c = bookObjects.size();
            if (position < a) {
                object = topObjects.get(position);
            } else {
                position -= a;
                if (position < b) {
                    object = BookShelfRepository.getInstance().getRenderObject(position);
                } else {
                    position -= b;
                    if (position < c) {
                        object = bookObjects.get(position);
                    }
                }
            }

            if (object == null) {
                return;
            }
            boolean checked = false;
            if (object.bookShelfItem != null) {
                checked = selectedBooks.containsKey(object.bookShelfItem.getBookId());
            }

            ((BaseViewHolder) holder).renderView(object, EvveZaApplication.isEditMenuShow, checked, new BaseViewHolder.ViewHolderListener() {
                @Override
                public void onClickListener(Object t, String extraInfo, Object... objects) {
                    // Book and add-more holders route clicks to onBookItemClick. The error row
                    // clears error rows and triggers load-more again.
                    if (holder instanceof BookViewHolder
                            || holder instanceof AddMoreViewHolder
                            || holder instanceof BookViewHolderListStyle
                            || holder instanceof AddMoreViewHolderListStyle) {
                        onBookItemClick((BookShelfItem) t, holder, extraInfo);
                    } else if (holder instanceof BookShelfSectionError) {
                        removeSectionErrorItems();
                        refreshLayout.autoLoadMore();
                    }
                }

                @Override
                public void onLongClick(Object t, String extraInfo, Object... objects) {
                    // Only real book holders start edit mode on a long press. Add-more, ad and
                    // section rows ignore it.
                    if (holder instanceof BookViewHolder
                            || holder instanceof BookViewHolderListStyle) {
                        enterEditMode((BookShelfItem) t);
                    }
                }

                @Override
                public void onReadBtnClickListener(Object t, String extraInfo, Object... objects) {
                }
            });
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = ((GridLayoutManager) manager);
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = getItemViewType(position);
                        // 网格样式下只有书籍类条目占一列，其余条目占满一行
                        if (sectionType == 1
                                && type != 7
                                && type != 8
                                && type != 9
                                && type != 10
                                && type != 11
                                && type != 12
                                && type != 13
                                && type != 14
                                && type != 15
                        ) {
                            return 1;
                        }
                        return 3;
                    }
                });
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            FragmentActivity activity = getActivity();
            LayoutInflater from = LayoutInflater.from(activity);
            if (viewType == 7) {
                BookShelfHeaderViewHolder holder = new BookShelfHeaderViewHolder(from, parent, activity);
                // The header holder asks this before acting and gets false while the fragment is
                // hidden or the host is not running.
                holder.setFragmentStateListener(() -> isActivityRunning());
                viewHolder = holder;
            } else if (viewType == 8) {
                viewHolder = new BookShelfYYTTViewHolder(from, parent, activity);
            } else if (viewType == 9) {
                viewHolder = new BookShelfReadTimeViewHolder(from, parent, activity);
            } else if (viewType == 10) {
                viewHolder = new BookShelfSectionHeader1(from, parent, activity);
            } else if (viewType == 11) {
                viewHolder = new BookShelfSectionHeader2(from, parent, activity);
            } else if (viewType == 12) {
                viewHolder = new BookShelfSectionBook(from, parent, activity);
            } else if (viewType == 13) {
                viewHolder = new BookShelfSectionError(from, parent, activity);
            } else if (viewType == 14) {
                viewHolder = new BookShelfSectionJump(from, parent, activity);
            } else if (viewType == 15) {
                viewHolder = new BookShelfEmptyViewHolder(from, parent, activity);
            } else if (sectionType == 1) {
                if (viewType == 1 || viewType == 2) {
                    viewHolder = new BookViewHolder(from, parent, activity);
                } else if (viewType == 3) {
                    viewHolder = new BookShelfAdViewHolder(from, parent, activity);
                } else if (viewType == BookShelfItem.TYPE_ADD_MORE) {
                    viewHolder = new AddMoreViewHolder(from, parent, activity);
                }
            } else {
                if (viewType == 1 || viewType == 2) {
                    viewHolder = new BookViewHolderListStyle(from, parent, activity);
                } else if (viewType == 3) {
                    viewHolder = new BookShelfAdViewHolderListStyle(from, parent, activity);
                } else if (viewType == BookShelfItem.TYPE_ADD_MORE) {
                    viewHolder = new AddMoreViewHolderListStyle(from, parent, activity);
                }
            }
            return viewHolder;
        }


        private boolean isActivityRunning() {
            if (getActivity() == null) {
                return false;
            }
            // Assumes the host is a MainActivity.
            return !isHidden() && ((MainActivity) getActivity()).isRunning;
        }
    }

    /**
     * When the edit menu is hidden, a click opens a book or follows the add-more link. When it is
     * shown, a book click toggles its selection and add-more clicks are ignored.
     */
    private void onBookItemClick(BookShelfItem bookShelfItem, RecyclerView.ViewHolder holder, String extraInfo) {
        if (bookShelfItem == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (editMenuView != null && editMenuView.getVisibility() != View.VISIBLE) {
            String exp = "";
            // Ads and add-more items skip this branch. The deadline is set before the
            // locked-chapter check, so an offline click on a locked chapter also starts the
            // two-second lockout.
            if (!bookShelfItem.isAd() && !bookShelfItem.isAddMore() && System.currentTimeMillis() > lastClickTime) {
                lastClickTime = System.currentTimeMillis() + 2000;

                int bookId = bookShelfItem.getBookId();
                int chapterIndex = bookShelfItem.getChapterIndex();

                // A locked chapter cannot be read offline, so a toast is shown and nothing opens.
                if (BookStatusChecker.isLocked(getContext(), bookId, chapterIndex) && !Util.Network.isConnected()) {
                    ToastUtil.show(getContext(), getText(R.string.no_network_current).toString(), 0);
                    return;
                }

                // The holder provides the trace string passed to the reader and becomes the target
                // of the close animation.
                if (holder instanceof BookViewHolder) {
                    exp = ((BookViewHolder) holder).onViewHolderClick();
                    clickedHolder = ((BookViewHolder) holder);
                } else if (holder instanceof BookViewHolderListStyle) {
                    exp = ((BookViewHolderListStyle) holder).onViewHolderClick();
                    clickedHolder = ((BookViewHolderListStyle) holder);
                }

                reportBookClick(bookShelfItem);
                // The animated path needs a bitmap from the cover, so it runs only when the cover
                // drawable is a BitmapDrawable. Otherwise the book opens directly.
                if (clickedHolder != null && clickedHolder.getBookCover() != null
                        && clickedHolder.getBookCover().getDrawable() instanceof BitmapDrawable) {
                    showOpenBookAnim();
                    ImageView imageView = clickedHolder.getBookCover();
                    int[] location = new int[2];
                    imageView.getLocationOnScreen(location);
                    animatingBook = true;
                    // Queued dialogs are withdrawn so none appear over the opening animation.
                    if (getActivity() instanceof IDialogManager) {
                        ((IDialogManager) getActivity()).removeDialog(permissionTask);
                        ((IDialogManager) getActivity()).removeDialog(pushGuideTask);
                    }
                    if (openBookAnimView == null) {
                        return;
                    }
                    String finalExp = exp;
                    openBookAnimView.startOpenAnim(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (getActivity() != null) {
                                BookShelfItemFragment.this.openReadActivity(bookId, finalExp, false, false, true);
                                getActivity().overridePendingTransition(0, 0);

                                if (recyclerView != null) {
                                    recyclerView.scrollToPosition(0);
                                }
                                pendingRunnable = () -> {
                                    if (openBookAnimView != null) {
                                        openBookAnimView.setVisibility(View.GONE);
                                    }
                                    pendingRunnable = null;
                                };
                                YYHandler.getInstance().runOnUiDelayed(pendingRunnable, 1000);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }, ((BitmapDrawable) imageView.getDrawable()).getBitmap(), imageView.getWidth(), imageView.getHeight(), location[0], location[1]);
                } else {
                    openBook(bookId, exp, false);
                }
            } else if (bookShelfItem.isAddMore()) {
                // A configured shelf-bottom jump link wins. Without one, the fixed bookstore tab
                // link is opened.
                AppBasicInfo appBasicInfo = TaskRepository.getInstance().getAppBasicInfo();
                if (appBasicInfo != null) {
                    AppBasicInfo.ShelfBottomJumpBean shelfBottomJump = appBasicInfo.shelfBottomJump;
                    if (shelfBottomJump != null && !TextUtils.isEmpty(shelfBottomJump.jumpUrl)) {
                        AppInfo.openUrl(getActivity(), shelfBottomJump.jumpUrl, "", extraInfo);
                        return;
                    }
                }
                AppInfo.openUrl(getActivity(), "evveza://tab/bookStore", "", extraInfo);
            }
            return;
        }

        if (holder instanceof AddMoreViewHolder || holder instanceof AddMoreViewHolderListStyle) {
            return;
        }
        toggleSelectBook(bookShelfItem);
    }

    /**
     * The close animation flies back to the first visible book holder, not to the one clicked,
     * since the list was scrolled to the top when the reader opened. The delayed hide is cancelled
     * first, so it cannot cut the close animation short.
     */
    private void prepareOpenBookAnimEnd() {
        if (openBookAnimView == null || recyclerView == null) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(child);

            // Each child is checked for the list-style holder first and then for the grid holder,
            // and the loop stops at the first match.
            if (childViewHolder instanceof BookViewHolderListStyle) {
                clickedHolder = (BookViewHolderListStyle) childViewHolder;
                break;
            } else if (childViewHolder instanceof BookViewHolder) {
                clickedHolder = (BookViewHolder) childViewHolder;
                break;
            }
        }

        if (clickedHolder != null) {
            ImageView imageView = clickedHolder.getBookCover();
            if (imageView != null) {
                int[] location = new int[2];
                imageView.getLocationOnScreen(location);
                openBookAnimView.setFirstPoint(new Point(location[0], location[1]));
            }
        }

        if (pendingRunnable != null && YYHandler.getInstance().weakHandler != null) {
            YYHandler.getInstance().weakHandler.removeCallbacks(pendingRunnable);
        }

        openBookAnimView.startCloseAnim(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideOpenBookAnim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * The view is dropped after dismiss, so the next showOpenBookAnim looks it up in the decor
     * view again.
     */
    private void hideOpenBookAnim() {
        animatingBook = false;
        if (openBookAnimView != null) {
            openBookAnimView.dismiss();
            openBookAnimView = null;
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void restoreOpenBookAnim() {
        if (animatingBook && openBookAnimView != null) {
            openBookAnimView.setVisibility(View.VISIBLE);
            openBookAnimView.restore();
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
            if (topBgView != null && this.adapter != null && this.adapter.getItemCount() > 0) {
                topBgView.setVisibility(View.VISIBLE);
            } else if (topBgView != null) {
                topBgView.setVisibility(View.GONE);
            }
            if (pendingRunnable != null && YYHandler.getInstance().weakHandler != null) {
                YYHandler.getInstance().weakHandler.removeCallbacks(pendingRunnable);
            }
            YYHandler.getInstance().runOnUiDelayed(this::prepareOpenBookAnimEnd, 100);
        }
    }

    /**
     * A loading event uploads the local shelf. A non-empty cloud list sets the flag that makes
     * fetchCloudShelf pull on the next bound show. An empty list saves the local book ids as the
     * recommend set.
     */
    private void onCloudShelfQueried(CloudyShelfEvent event) {
        if (getActivity() == null || !attached) {
            return;
        }

        QueryCloudyShelfBean data = event.getData();

        if (event.isLoading()) {
            uploadCloudShelf();
            return;
        }

        if (data != null && data.getList() != null && data.getList().size() > 0) {
            AppPrefs.saveShowPullCloudyState(true);
        } else {
            saveShelfBookIds();
        }
    }

    /**
     * Keyed by book id. It is null until initSelectionState runs, and every edit method returns
     * early while it is null.
     */
    private Map<Integer, BookShelfItem> selectedBooks;
    public View editMenuView;
    private YYTextView editChoseView, editCancelView;
    private YYImageView editDeleteImageView;

    private void initSelectionState() {
        BookShelfRepository.getInstance().setChangeListener(this::onShelfChanged);
        selectedBooks = new HashMap<>();
    }

    /**
     * Acts only when the menu is hidden, and starts the selection with the pressed book. The
     * global edit flag set here makes onBindViewHolder draw the edit state.
     */
    public void enterEditMode(BookShelfItem bookShelfItem) {
        if (editMenuView != null && editMenuView.getVisibility() != View.VISIBLE && selectedBooks != null) {
            if (shelfActionListener != null) {
                shelfActionListener.onBeforeEditMode();
            }
            selectedBooks.clear();
            selectedBooks.put(bookShelfItem.getBookId(), bookShelfItem);

            editMenuView.setVisibility(View.VISIBLE);
            setRecyclerPadding(true);
            if (editListener != null) {
                editListener.onEditStart();
            }
            EvveZaApplication.isEditMenuShow = true;
            postRefreshAdapter();
            if (shelfActionListener != null) {
                shelfActionListener.onEditModeEntered();
            }
            updateEditMenuState();
        }
    }

    /**
     * Opens the edit menu with an empty selection. Unlike enterEditMode, it leaves the global edit
     * flag and shelfActionListener untouched.
     */
    public void showEditMenu() {
        if (selectedBooks != null && editMenuView != null) {
            selectedBooks.clear();
            editMenuView.setVisibility(View.VISIBLE);
            setRecyclerPadding(true);
            if (editListener != null) {
                editListener.onEditStart();
            }
            postRefreshAdapter();
            updateEditMenuState();
        }
    }

    public void setRecyclerPadding(boolean isEditMode) {
        if (recyclerView != null) {
            // Reserves 48 dp at the bottom of the list while editing, and none otherwise.
            recyclerView.setPadding(0, 0, 0, isEditMode ? Util.Size.dp2px(48.0F) : 0);
        }
    }

    /**
     * Ads cannot be selected. Each call flips one book in or out of the selection and refreshes
     * both the menu and the list.
     */
    private void toggleSelectBook(BookShelfItem bookShelfItem) {
        if (bookShelfItem.isAd()) {
            return;
        }
        if (selectedBooks == null) {
            return;
        }

        int bookId = bookShelfItem.getBookId();
        if (isBookSelected(bookId)) {
            selectedBooks.remove(bookShelfItem.getBookId());
        } else {
            selectedBooks.put(bookId, bookShelfItem);
        }
        updateEditMenuState();
        postRefreshAdapter();
    }

    private boolean isBookSelected(int bookId) {
        if (selectedBooks == null) {
            return false;
        }
        // Scans the entries. The Integer key unboxes for the comparison, so ids are compared by
        // value.
        for (Map.Entry<Integer, BookShelfItem> entry : selectedBooks.entrySet()) {
            if (entry.getKey() == bookId) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("SetTextI18n")
    private void updateEditMenuState() {
        if (selectedBooks == null) {
            return;
        }
        if (editChoseView == null || editCancelView == null) {
            return;
        }
        if (editDeleteImageView == null || editDeleteTextView == null) {
            return;
        }
        // Counts only net-type or local books, the same set that "select all" picks. For example,
        // with 4 such books and 4 selected, "cancel" replaces "select all". The delete label shows
        // the selected count, and a count of 0 switches to the unselected colours.
        int bookCount = 0;
        for (BookShelfRenderObject item : BookShelfRepository.getInstance().getShelfItems()) {
            if (item.bookShelfItem.isNetType() || item.bookShelfItem.isLocal()) {
                bookCount++;
            }
        }
        if (selectedBooks.size() == bookCount) {
            editChoseView.setVisibility(View.GONE);
            editCancelView.setVisibility(View.VISIBLE);
        } else {
            editChoseView.setVisibility(View.VISIBLE);
            editCancelView.setVisibility(View.GONE);
        }
        if (selectedBooks.size() > 0) {
            editDeleteImageView.setBackgroundResource(R.drawable.vector_edit_menu_yixuan);
            editDeleteTextView.setTextColor(getResources().getColor(R.color.black444));
            editDeleteTextView.setText("删除（" + selectedBooks.size() + "）");
        } else {
            editDeleteImageView.setBackgroundResource(R.drawable.vector_edit_menu_weixuan);
            editDeleteTextView.setTextColor(getResources().getColor(R.color.color_66444444));
            editDeleteTextView.setText("删除（0）");
        }
    }


    /**
     * Field initialisers run in declaration order during construction. The method reference reads
     * selectedBooks only when a click arrives.
     */
    private final ClickCallback editMenuClickListener = this::onEditMenuClick;

    private void onEditMenuClick(View v, String extraInfo) {
        if (selectedBooks == null) {
            return;
        }
        if (v.getId() == R.id.edit_menu_chose) {
            //全选
            selectedBooks.clear();
            // Select-all rebuilds the map from the net and local books only, so ads and add-more
            // rows never get selected.
            for (BookShelfRenderObject item : BookShelfRepository.getInstance().getShelfItems()) {
                if (item.bookShelfItem.isNetType() || item.bookShelfItem.isLocal()) {
                    selectedBooks.put(item.bookShelfItem.getBookId(), item.bookShelfItem);
                }
            }
            updateEditMenuState();
            postRefreshAdapter();
        } else if (v.getId() == R.id.edit_menu_cancel) {
            //取消全选
            selectedBooks.clear();
            updateEditMenuState();
            postRefreshAdapter();
        } else if (v.getId() == R.id.edit_menu_delete || v.getId() == R.id.tv_edit_menu_delete) {
            // An empty selection only shows a toast. Otherwise the confirm dialog deletes every
            // selected book.
            if (selectedBooks.size() > 0) {
                BiStoreEngine.getInstance().logEvent("20-15-1", "show", new HashMap<>());
                if (getActivity() == null) {
                    return;
                }
                BookShelfDeleteDialog.show(getActivity(), new BookShelfDeleteDialog.DeleteCallback() {

                    @Override
                    public void onConfirm() {
                        BiStoreEngine.getInstance().logEvent("20-15-2", "click", new HashMap<>());

                        // Each book is removed from the repository, and local books are also
                        // removed from the local-book table. A ShelfChangeEvent is posted per
                        // book, and an exception from posting one is caught and printed.
                        for (Map.Entry<Integer, BookShelfItem> entry : selectedBooks.entrySet()) {
                            int bookId = entry.getKey();
                            BookShelfRepository.getInstance().deleteBook(bookId, true);
                            if (ReadStatsReporter.isBookLocal(bookId)) {
                                BookDatabase.getInstance().delete(LocalBookItem.class.getSimpleName(), "bookId=?", new String[]{String.valueOf(bookId)});
                            }
                            try {
                                //通知删除
                                EventBus.getDefault().post(new ShelfChangeEvent("deleteBook", 0, bookId));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // After the deletes, the empty state and repository data are refreshed,
                        // edit mode is closed and its padding removed, and the shelf guide is
                        // checked again.
                        refreshNoBooksView();
                        BookShelfRepository.getInstance().refreshData();
                        if (editMenuView != null) {
                            editMenuView.setVisibility(View.GONE);
                            setRecyclerPadding(false);
                            if (editListener != null) {
                                editListener.onEditEnd();
                            }
                        }
                        EvveZaApplication.isEditMenuShow = false;
                        if (shelfActionListener != null) {
                            shelfActionListener.onEditFinished();
                        }
                        postRefreshAdapter();
                        checkShelfGuide();
                    }
                }).show();
            } else {
                ToastUtil.show(EvveZaApplication.getContext(), "请选择书籍", 1);
            }
        }
    }

    public void openReadActivity(int bookId, String trace, boolean autoOpen, boolean isReadDirect, boolean isOpenBookAnim) {
        // Does nothing while AppInstallChecker reports busy. Flags go into the extras map only
        // when true, as the strings shown; the auto-open flag is upper-case.
        if (AppInstallChecker.isBusy()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("keyBookId", bookId);
        map.put("keyIsTmpBookTrace", trace);
        if (isOpenBookAnim) {
            map.put("keyOpenBookAnim", "true");
        }
        if (isReadDirect) {
            map.put("keyIsTmpBook", "true");
        }
        if (autoOpen) {
            map.put("keyAutoOpenBook", "TRUE");
        }
        AppInfo.startActivity(getActivity(), ReadActivity.class, map);
    }

    public void openBook(int bookId, String trace, boolean autoOpen) {
        openReadActivity(bookId, trace, autoOpen, false, false);
    }

    private void hideNoNetView() {
        noNetView.setVisibility(View.GONE);
    }

    /**
     * Only called for bound users. It reloads the shelf, checks the cloud shelf and schedules the
     * shelf popup 50 ms later.
     */
    private void refreshOnShow() {
        reloadShelf();
        fetchCloudShelf();
        if (getActivity() == null) {
            return;
        }
        ShelfPopupManager.getInstance().schedule(getActivity(), 50L);
    }

    /**
     * A failed call and a non-zero code both end the refresh and continue with a null toggle, so
     * the banner is still reconciled against recommend.
     */
    private void fetchBannerToggle(boolean needReloadAd, DownloadRecommendListener downloadRecommendListener) {
        if (getActivity() == null) {
            return;
        }
        ShelfApi.instance().getShelfBannerToggle(getActivity(), 2, getActivity().getPackageName(), AppInfo.getVersionName(), AppInfo.getChannelName(), new ApiListener() {
            @Override
            public void onFailure(int code, String message) {
                finishRefreshAsync();
                showBannerToggle(null, needReloadAd, downloadRecommendListener);
            }

            @Override
            public void onResponse(ApiResponse response) {
                finishRefreshAsync();
                if (response.getCode() != 0) {
                    showBannerToggle(null, needReloadAd, downloadRecommendListener);
                    return;
                }
                AdBannerToggle adBannerToggle = AppInfo.fromJson(response.getData(), AdBannerToggle.class);
                showBannerToggle(adBannerToggle, needReloadAd, downloadRecommendListener);
            }
        });
    }

    private void showBannerToggle(AdBannerToggle adBannerToggle, boolean needReloadAd, DownloadRecommendListener downloadRecommendListener) {
        // Hands the toggle to applyBannerToggle on the UI thread.
        if (getActivity() == null) {
            return;
        }

        YYHandler.getInstance().runOnUi(() -> applyBannerToggle(adBannerToggle, downloadRecommendListener));
    }

    /**
     * The pending startup-guide flag is read and cleared here, so it is used once. If there is no
     * pull flag, on failure, with a non-zero code or with an empty cloud list, the host shows the
     * startup guide with that value. Cloud books post the import dialog instead. Any response
     * clears the pull flag.
     */
    private void fetchCloudShelf() {
        if (getActivity() == null) {
            return;
        }

        boolean showGuide = StartupGuideState.getInstance().isPending();
        StartupGuideState.getInstance().setPending(false);
        if (AppPrefs.getShowPullCloudyState()) {
            CloudyBookShelfApi.instance().getPullCloudyShelf(new ApiListener() {
                @Override
                public void onFailure(int code, String message) {
                    if (getActivity() == null) {
                        return;
                    }
                    AppPrefs.saveShowPullCloudyState(false);
                    ((MainActivity) getActivity()).showStartupGuide(showGuide);
                }

                @Override
                public void onResponse(ApiResponse response) {
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.getCode() == 0) {
                        try {
                            QueryCloudyShelfBean data = AppInfo.fromJson(response.getData(), QueryCloudyShelfBean.class);
                            if (data == null || data.getList() == null || data.getList().size() <= 0) {
                                ((MainActivity) getActivity()).showStartupGuide(showGuide);
                            } else {
                                YYHandler.getInstance().runOnUi(() -> {
                                    if (getActivity() instanceof IDialogManager) {
                                        cloudShelfDataTask.setData(data);
                                        ((IDialogManager) getActivity()).postDialog(cloudShelfDataTask);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ((MainActivity) getActivity()).showStartupGuide(showGuide);
                    }
                    AppPrefs.saveShowPullCloudyState(false);
                }
            });
        } else {
            ((MainActivity) getActivity()).showStartupGuide(showGuide);
        }
    }

    /**
     * Posts the event to the UI thread before handling it.
     */
    public void onCloudShelfEvent(CloudyShelfEvent event) {
        if (getActivity() == null) {
            return;
        }
        YYHandler.getInstance().runOnUi(() -> onCloudShelfQueried(event));
    }

    /**
     * Only local books log this click event.
     */
    private void reportBookClick(BookShelfItem item) {
        if (item != null && ReadStatsReporter.isBookLocal(item.getBookId())) {
            HashMap<String, String> info = new HashMap<>();
            info.put("bookid", String.valueOf(item.getBookId()));
            BiStoreEngine.getInstance().logEvent("60-3-2", "click",
                    BiStoreEngine.getInstance().buildParams(0, pageTag, info));
        }
    }

    /**
     * The download is skipped, but still marked as obtained, when the shelf already has books and
     * at least one of them is local. Otherwise builtin books are requested with the current sex
     * type, and the result arrives in onShelfRefreshed.
     */
    private synchronized void loadBuiltinBooks() {
        boolean hasLocal = false;
        for (BookShelfRenderObject object : BookShelfRepository.getInstance().getShelfItems()) {
            if (object.bookShelfItem.isLocal()) {
                hasLocal = true;
                break;
            }
        }
        if (getActivity() == null) {
            return;
        }
        if (BookShelfRepository.getInstance().getBookCount() > 0 && hasLocal) {
            AppPrefs.markObtainBuiltinBook();
            return;
        }
        ShelfApi.instance().getBuiltinBookNew(getActivity(), bookId, AppPrefs.getSexTypeName(), this::onShelfRefreshed);
    }

    private void onShelfRefreshed(boolean success) {
        // Marked as obtained even when the request failed. On success the shelf is synced to the
        // cloud, the no-network view is hidden and the list is reloaded.
        AppPrefs.markObtainBuiltinBook();
        if (!success) {
            return;
        }
        BookShelfRepository.getInstance().syncToCloud();
        YYHandler.getInstance().runOnUi(this::hideNoNetView);
        notifyShelfGuideListener();
        notifyShelfChanged();
        reloadShelf();
        loadShelfData(false);
    }

    public void refreshNoBooksAndList() {
        refreshNoBooksView();
        notifyShelfChanged();
    }

    private void loadBuiltinAndRecommend() {
        loadBuiltinBooks();
        fetchRecommendBooks(true, "", null);
    }

    /**
     * The actual check runs on the UI thread, and only when both placeholder views exist.
     */
    private void refreshNoBooksView() {
        if (getActivity() != null && noBooksView != null && noNetView != null) {
            YYHandler.getInstance().runOnUi(this::updateNoBooksView);
        }
    }

    /**
     * A shelf holding only an add-more item, or only an ad followed by add-more, is cleared as
     * empty. An empty shelf then shows the no-network view when offline, or the no-books view when
     * online.
     */
    private void updateNoBooksView() {
        noBooksView.setVisibility(View.GONE);
        // 书架上只剩“添加更多”（或广告加“添加更多”）时清空
        if (BookShelfRepository.getInstance().getBookCount() == 1) {
            if (BookShelfRepository.getInstance().getItem(0).isAddMore()) {
                BookShelfRepository.getInstance().clearBooks();
            }
        } else if (BookShelfRepository.getInstance().getBookCount() == 2) {
            BookShelfItem first = BookShelfRepository.getInstance().getItem(0);
            BookShelfItem second = BookShelfRepository.getInstance().getItem(1);
            if (first.isAd() && second.isAddMore()) {
                BookShelfRepository.getInstance().clearBooks();
            }
        }
        if (BookShelfRepository.getInstance().getBookCount() <= 0) {
            if (!Util.Network.isConnected()) {
                showNoNetView();
            } else {
                noBooksView.setVisibility(View.VISIBLE);
                noNetView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Deletes every id the repository reports, passing true as the second argument for each.
     */
    public void clearShelfBooks() {
        for (Integer bookId : BookShelfRepository.getInstance().getIds()) {
            BookShelfRepository.getInstance().deleteBook(bookId, true);
        }
    }

    /**
     * Loads all local-book rows and deletes each one by its book id.
     */
    public void deleteLocalBooksFromDb() {
        List localBookItems = new ArrayList<>();
        BookDatabase.getInstance(getContext()).query(localBookItems, LocalBookItem.class);
        if (localBookItems.size() > 0) {
            for (LocalBookItem item : (List<LocalBookItem>) localBookItems) {
                if (item != null) {
                    BookDatabase.getInstance().delete(LocalBookItem.class.getSimpleName(), "bookId=?", new String[]{String.valueOf(item.getBookId())});
                }
            }
        }
    }

    /**
     * Ids of section books not loaded yet. takePendingBookIds consumes them in batches of 20.
     */
    private final List<Integer> pendingBookIds = new ArrayList<>();
    private int rankId = 0;
    private int recommendId;
    private String bookName;

    // 取出最多20个待加载书籍id，以逗号拼接
    private String takePendingBookIds() {
        Iterator<Integer> iterator = pendingBookIds.iterator();
        StringBuilder builder = new StringBuilder();
        int count = 0;
        while (iterator.hasNext()) {
            int id = iterator.next();
            builder.append(",");
            builder.append(id);
            iterator.remove();
            if (++count >= 20) {
                break;
            }
        }
        // Each id is appended with a leading comma, so substring(1) removes the first one.
        String ids = !TextUtils.isEmpty(builder.toString()) ? builder.substring(1) : "";
        lastLoad = pendingBookIds.size() <= 0;
        return ids;
    }

    public void reportExposureDelayed(boolean isOnlyTop) {
        // Waits 300 ms so the list can lay out before holders are looked up. Skipped while hidden.
        if (recyclerView != null && !isHidden()) {
            recyclerView.postDelayed(() -> reportTopExposure(isOnlyTop), 300);
        }
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so the visible range comes from the grid.
     * With any other manager only position 0 is checked. Header rows always report, and book rows
     * report too unless isOnlyTop is true. The first exception ends the pass.
     */
    private void reportTopExposure(boolean isOnlyTop) {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int firstPosition = 0;
            int lastPosition;
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                firstPosition = manager.findFirstVisibleItemPosition();
                lastPosition = manager.findLastVisibleItemPosition();
            } else {
                lastPosition = 0;
            }
            while (firstPosition <= lastPosition) {
                try {
                    BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(firstPosition);
                    if (holder instanceof BookShelfHeaderViewHolder) {
                        ((BookShelfHeaderViewHolder) holder).reportRecommendBook();
                    }
                    if (!isOnlyTop) {
                        if (holder instanceof BookViewHolder) {
                            ((BookViewHolder) holder).reportRecommendBook();
                        } else if (holder instanceof BookViewHolderListStyle) {
                            ((BookViewHolderListStyle) holder).reportRecommendBook();
                        }
                    }
                    firstPosition++;
                } catch (Exception e) {
                    YYLog.logD("shelf exposed", e.getMessage());
                    return;
                }
            }
        }
    }

    /**
     * The animation view lives in the activity's decor view. It is looked up once and cached until
     * hideOpenBookAnim clears it.
     */
    private void showOpenBookAnim() {
        if (getActivity() == null) {
            return;
        }
        if (openBookAnimView == null) {
            openBookAnimView = getActivity().getWindow().getDecorView().findViewById(R.id.open_book_anim_view);
            openBookAnimView.setVisibility(View.VISIBLE);
        } else if (openBookAnimView.getVisibility() != View.VISIBLE) {
            openBookAnimView.setVisibility(View.VISIBLE);
        }
    }

    private void checkShelfGuide() {
        // Skipped while ads are enabled. Otherwise the fragment and activity are handed to the
        // repository.
        if (AdManager.getInstance().isAdEnabled()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        BookShelfRepository.getInstance().bindFragment(getActivity(), this);
    }

    private void toggleSignView() {
        if (getActivity() == null) {
            return;
        }
        // Flips the sign-view flag on the first top row and rebinds only position 0.
        if (topObjects.size() > 0 && adapter != null) {
            topObjects.get(0).isShowSignView ^= true;
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * Ads and add-more items are excluded. An empty set is not saved, so an earlier recommend set
     * stays in place.
     */
    private void saveShelfBookIds() {
        Set<String> ids = new HashSet<>();
        for (BookShelfRenderObject object : BookShelfRepository.getInstance().getShelfItems()) {
            if (!object.bookShelfItem.isAd() && !object.bookShelfItem.isAddMore()) {
                ids.add("" + object.bookShelfItem.getBookId());
            }
        }
        if (!ids.isEmpty()) {
            if (getActivity() == null) {
                return;
            }
            AppPrefs.saveRecommendBooks(ids);
        }
    }

    /**
     * Returns ids for every repository item, ads and add-more included.
     */
    public List<Integer> getShelfBookIds() {
        List<Integer> ids = new ArrayList<>();
        for (BookShelfRenderObject object : BookShelfRepository.getInstance().getShelfItems()) {
            ids.add(object.bookShelfItem.getBookId());
        }
        return ids;
    }

    public interface ShelfActionListener {
        void updateDailyReadAge(int dailyReadAge, String jumpUrl);

        void onEditFinished();

        void onShelfUpdate();

        void onEditModeEntered();

        void onTabSelect(String tab);

        void onBeforeEditMode();

        void onRecommendBookShow(BookShelfRecommend.RecommendSectionBean.ListItem book);

        void userLoginEvent(String event);
    }

    public interface DownloadRecommendListener {
        void onSuccess();
    }

    /**
     * A refresh also forces a recommend request of type "1" and increments page. Every call
     * removes error rows, resets paging to index 1 and not-last, and then asks the presenter to
     * load.
     */
    public void loadShelfData(boolean refresh) {
        if (refreshLayout == null) {
            return;
        }
        if (refresh) {
            fetchRecommendBooks(true, "1", null);
            page++;
        }

        removeSectionErrorItems();
        lastIndex = 1;
        lastLoad = false;
        if (presenter != null) {
            presenter.load(refresh);
        }
    }

    public void fetchRecommendBooks(boolean needReloadAd, String needRefreshTypes, DownloadRecommendListener downloadRecommendListener) {
        if (getActivity() == null) {
            return;
        }
        // With an empty refresh type and data already loaded, only the listener runs, posted to
        // the UI thread.
        if ("".equals(needRefreshTypes) && recommendLoaded) {
            //已经下载过书籍就不再进行网络请求
            YYHandler.getInstance().runOnUi(() -> {
                if (downloadRecommendListener != null) {
                    downloadRecommendListener.onSuccess();
                }
            });
            return;
        }

        // A call that arrives too soon after the previous one is dropped, and its listener is not
        // called.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }

        ShelfApi.instance().getRecommendBook(getActivity(), bookId, 2, getActivity().getPackageName(), AppInfo.getVersionName(), AppInfo.getChannelName(), needRefreshTypes, page, new ApiListener() {
            @Override
            public void onFailure(int code, String message) {
                finishRefreshAsync();
            }

            @Override
            public void onResponse(ApiResponse response) {
                YYHandler.getInstance().runOnUi(() -> onRecommendLoaded(needReloadAd, response, downloadRecommendListener));
            }
        });
    }

    /**
     * The repository add never uploads on its own. A cloud sync follows only when the book was
     * actually inserted and upload was requested.
     */
    public void addBookToShelf(BookInfo bookInfo, int chapterId, boolean sort, boolean reset, boolean upload) {
        boolean inserted = BookShelfRepository.getInstance().addBook(bookInfo, chapterId, 0, sort, reset, false);
        refreshNoBooksView();
        if (inserted && upload) {
            BookShelfRepository.getInstance().syncToCloud();
        }
    }

    public void setShelfGuideListener(ShelfGuideListener listener) {
        this.shelfGuideListener = listener;
    }

    public void setEditListener(ShelfEditListener editListener) {
        this.editListener = editListener;
    }

    public void setShelfActionListener(ShelfActionListener listener) {
        this.shelfActionListener = listener;
    }

    /**
     * Skipped before the refresh layout exists. An exception is printed and reported through
     * CrashReporter.
     */
    public void notifyShelfChanged() {
        if (refreshLayout == null) {
            return;
        }
        try {
            if (getActivity() == null) {
                return;
            }
            YYHandler.getInstance().runOnUi(this::postRefreshAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.report(getActivity(), e);
        }
    }

    public void postRefreshAdapter() {
        // Removing the pending message coalesces bursts. For example, five calls within 100 ms
        // produce one notifyDataSetChanged 100 ms after the last call, or 600 ms during a cover
        // animation.
        messageHandler.removeMessages(MSG_UPDATE_BG);
        messageHandler.sendEmptyMessageDelayed(MSG_UPDATE_BG, animatingBook ? 600 : 100);
    }

    @SuppressLint("HandlerLeak")
    private final Handler messageHandler = new Handler() {
        @Override
        @SuppressLint("NotifyDataSetChanged")
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_BG) {
                if (topBgView == null) {
                    return;
                }
                if (adapter != null && adapter.getItemCount() > 0) {
                    topBgView.setVisibility(View.VISIBLE);
                } else {
                    topBgView.setVisibility(View.GONE);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Dialog level 1. When it runs, the current time is stored as the date that showPushGuide
     * measures its interval from.
     */
    public DialogTask pushGuideTask = new DialogTask() {
        @Override
        public void onLevelSuccess() {
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_push_guide_show_date", System.currentTimeMillis());
            new PushGuideDialog().show(getChildFragmentManager(), PushGuideDialog.class.getName());
        }

        @Override
        public int getLevel() {
            return 1;
        }
    };
    /**
     * Dialog level 2. When it runs, it records that permission was requested, so
     * checkShelfAuthPopup does not post it again. A grant is forwarded to AdVipManager.
     */
    public DialogTask permissionTask = new DialogTask() {
        @Override
        public void onLevelSuccess() {
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_request_permission", Boolean.TRUE);
            PermissionDialog.show(new SDCardTemp(), getChildFragmentManager()).setOnDismissListener(granted -> {
                if (granted) {
                    AdVipManager.getInstance().requestPermission();
                }
            });
        }

        @Override
        public int getLevel() {
            return 2;
        }
    };
    public DialogDataTask<QueryCloudyShelfBean> cloudShelfDataTask = new BookShelfCloudDialogTask(this);

    /**
     * Requests recommend data with an empty type, so cached data is reused once loaded. It also
     * refreshes the repository and VIP state, updates the empty view and list, and checks the
     * shelf guide.
     */
    public void reloadShelf() {
        if (refreshLayout == null) {
            return;
        }
        fetchRecommendBooks(true, "", null);
        BookShelfRepository.getInstance().refreshData();
        BookShelfRepository.getInstance().refreshData();
        BookShelfRepository.getInstance().refreshData();
        fetchUserVipInfo();
        refreshNoBooksAndList();
        checkShelfGuide();
    }

    private void fetchUserVipInfo() {
        if (getActivity() == null) {
            return;
        }
        // VIP info is requested only while no VIP is active.
        if (!AppPrefs.isVipActive()) {
            UserApi.instance().getUserVipInfo(getActivity(), 0, null);
        }
    }

    /**
     * Ids of 0 or less are skipped, and so are books in the saved recommend set that meet the
     * chapter condition below. Each remaining book is sent in its own request, with its read timer
     * converted from seconds to a time string.
     */
    public void uploadCloudShelf() {
        try {
            if (getActivity() == null) {
                return;
            }

            Set selectedIds = AppPrefs.getRecommendBooks();
            for (BookShelfRenderObject object : BookShelfRepository.getInstance().getShelfItems()) {
                BookShelfItem shelfItem = object.bookShelfItem;
                if (shelfItem.getBookId() <= 0) {
                    continue;
                }
                if (selectedIds != null && selectedIds.contains("" + shelfItem.getBookId()) && shelfItem.getChapterIndex() - shelfItem.getBookId() < 5) {
                    continue;
                }
                CloudyBookShelfApi.instance().updateCloudyShelf(getActivity(), null, shelfItem.getBookId(), shelfItem.getChapterIndex(), shelfItem.getDisplayOffset(), Util.Time.millis2String(shelfItem.getReadTimer() * 1000L), shelfItem.getSource(), true, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the app as loading from the cloud, then adds each cloud book as already read,
     * uploading it only if it was inserted. The batch is then committed and the list refreshed,
     * and a BooleanEvent(true) is posted. An exception stops the remaining books.
     */
    public void importCloudBooks(QueryCloudyShelfBean data) {
        EvveZaApplication.isLoadingBookFromCloudy = true;
        try {
            List<QueryCloudyShelfBean.ListBean> list = data.getList();
            for (int i = 0; i < list.size(); i++) {
                BookInfo info = new BookInfo();
                QueryCloudyShelfBean.ListBean listBean = list.get(i);
                info.setName(listBean.getBookName());
                info.setSiteBookID(listBean.getBookId());
                info.setImageUrl(listBean.getBookCover());
                info.setAuthor(listBean.getAuthorName());
                info.setCopyrightName(listBean.getCopyrightName());
                info.setChapterCount(listBean.getChapterCount());
                info.setFullFlag(listBean.getFullFlag());
                info.setIsRead(1);
                // The update-time string is converted to milliseconds and then to a day count.
                info.setReadTimer(AppInfo.millisToDayCount(Util.Time.string2Millis(listBean.getUpdateTime())));

                addBookToShelf(info, listBean.getChapterId(), false, false, true);
            }
            BookShelfRepository.getInstance().commitCloudBooks();
            notifyShelfChanged();
            EventBus.getDefault().post(new BooleanEvent(Boolean.TRUE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetAdapter() {
        if (recyclerView == null) {
            return;
        }
        // Flips the stored grid/list mode and reads it back. A new adapter is set so every holder
        // is recreated in the new style, and the span lookup is installed again through
        // onAttachedToRecyclerView.
        AppPrefs.toggleBookShelfShowMode();
        sectionType = AppPrefs.getBookShelfShowMode();
        recyclerView.stopScroll();
        adapter = new BookShelfRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);
        notifyShelfChanged();
        BookShelfRepository.getInstance().refreshData();
        checkShelfGuide();
    }


    public void setRefreshListener(ShelfRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void setPresenter(BookShelfContract.ShelfPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoadError(int errorCode, String msg) {
        if (getActivity() != null) {
            YYHandler.getInstance().runOnUi(this::onLoadFailed);
        }
    }

    @Override
    public void onRefreshError(int errorCode, String msg, boolean refresh) {
        if (getActivity() != null) {
            YYHandler.getInstance().runOnUi(this::onRefreshFailed);
        }
    }

    public void setSlideButtonMargin(int dp) {
        if (slideToTopButton == null) {
            return;
        }
        // Assumes the button's layout params are RelativeLayout params.
        RelativeLayout.LayoutParams prams = (RelativeLayout.LayoutParams) slideToTopButton.getLayoutParams();
        prams.bottomMargin = Util.Size.dp2px(dp);
        slideToTopButton.setLayoutParams(prams);
    }

    @Override
    public void onShelfLoaded(List<BookShelfRenderObject> bookList, List<Integer> bookIdList, boolean refresh, int lastIndex, int sectionId) {
        finishRefreshAsync();
        finishLoadMoreAsync();
        this.lastIndex = lastIndex;
        this.sectionId = sectionId;
        if (getActivity() != null && refreshLayout != null) {
            YYHandler.getInstance().runOnUi(() -> setShelfData(bookList, bookIdList));
        }
    }

    @Override
    public void onMoreLoaded(List<BookShelfRenderObject> bookList, boolean lastLoad, int lastIndex) {
        finishLoadMoreAsync();
        this.lastLoad = lastLoad;
        this.lastIndex = lastIndex;
        if (getActivity() != null) {
            YYHandler.getInstance().runOnUi(() -> appendBookObjects(bookList, lastLoad));
        }
    }

    public void reportShelfExposureNow() {
        reportShelfExposure();
    }

    private void reportShelfExposure() {
        // Swaps the maps: the previous pass's entries move to exposedMap, and exposedBooks is
        // emptied for this pass. Each visible header, book or read-time holder receives both maps.
        // An exception stops the pass and is only logged.
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int firstPosition = 0;
            int lastPosition;
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                firstPosition = manager.findFirstVisibleItemPosition();
                lastPosition = manager.findLastVisibleItemPosition();
            } else {
                lastPosition = 0;
            }
            try {
                HashMap exposedMap = new HashMap<>();
                exposedMap.putAll(exposedBooks);
                exposedBooks.clear();
                for (; firstPosition <= lastPosition; firstPosition++) {
                    BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(firstPosition);
                    if (holder instanceof BookShelfHeaderViewHolder) {
                        ((BookShelfHeaderViewHolder) holder).viewExpose(exposedMap, exposedBooks);
                    } else if (holder instanceof BookViewHolder) {
                        ((BookViewHolder) holder).viewExpose(exposedMap, exposedBooks);
                    } else if (holder instanceof BookViewHolderListStyle) {
                        ((BookViewHolderListStyle) holder).viewExpose(exposedMap, exposedBooks);
                    } else if (holder instanceof BookShelfReadTimeViewHolder) {
                        ((BookShelfReadTimeViewHolder) holder).viewExpose(exposedMap, exposedBooks);
                    }
                }
            } catch (Exception e) {
                YYLog.logD("shelf exposed", e.getMessage());
            }
        }
    }

    /**
     * Resets the offset and hides the button, as onShow does.
     */
    private void scrollToTop(View view) {
        //滚动至顶部
        recyclerView.scrollToPosition(0);
        //滑动距离清零
        scrollOffset = 0;
        //隐藏滑动到顶部按钮
        slideToTopButton.setVisibility(View.GONE);
    }

    public void addRecommendBanner(AdBannerToggle adBannerToggle, BookShelfRecommend recommend) {
        // Skipped once the fragment has no context.
        if (getContext() == null) {
            return;
        }
        updateAdBanner(adBannerToggle, recommend);
    }

    /**
     * Files are imported on a background executor in their given order, and only the last returned
     * id is kept. An IOException stops the remaining files. Back on the UI thread the spinner is
     * hidden. An id of 60000000 or more shows the success toast, -1 shows the file-missing toast,
     * and other values show nothing.
     */
    public void importLocalFiles(Intent data) {
        if (loadingView == null) {
            return;
        }
        List<LocalFileEntity> files = data.getParcelableArrayListExtra("list");
        String page = data.getStringExtra("page");
        if (files != null && files.size() > 0) {
            HashMap<String, String> params = new HashMap<>();
            // A missing page extra is logged as "1".
            params.put("page", TextUtils.isEmpty(page) ? "1" : page);
            params.put("num", String.valueOf(files.size()));
            BiStoreEngine.getInstance().logEvent("60-2-3", "click",
                    BiStoreEngine.getInstance().buildParams(0, pageTag, params));
            loadingView.setVisibility(View.VISIBLE);
            DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {

                @Override
                public void run() {
                    int bookId = 0;
                    try {
                        for (LocalFileEntity localFileEntity : files) {
                            bookId = LocalBookImporter.instance.importBook(localFileEntity.getPath(), 0L, true);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    int finalBookId = bookId;
                    YYHandler.getInstance().runOnUi(() -> {
                        if (getActivity() == null) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        if (finalBookId >= 60000000) {
                            ToastUtil.show(getActivity(), "书籍导入成功", 0);
                        } else if (finalBookId == -1) {
                            ToastUtil.show(getActivity(), "文件不存在", 0);
                        }
                    });
                }
            });


        }
    }

    @Override
    public void onClick(View v) {
    }
}
