package com.evveza.adreader.ui.read.readPage.paging;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.read.BookRedPacketCfg;
import com.evveza.adreader.bean.read.ChapterEndTaskCfg;
import com.evveza.adreader.bean.read.WithdrawCfg;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.read.readPage.recommend.RecommendBookHolder;
import com.evveza.adreader.ui.read.readPage.recommend.RecommendProcessManager;
import com.evveza.adreader.ui.read.readPage.recommend.processor.RewardTextChainProcessor;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;

import app.bi.AppPrefs;
import app.config2.AppInfo;
import app.main.reader.data.setting.ReadSettingManager;
import app.reader.session.PageInfo;
import app.reader.session.ReadConfig;
import app.readtime.task.BookRedPacketModule;
import app.readtime.task.ChapterEndBannerHolder;
import app.readtime.task.ReadTimeTaskFragment;

/**
 * The chapter-end panel of the reading page: under a chapter's last line it stacks the chapter-end
 * modules that decide to show there (the text link, the book's red packet once the configured
 * reading time in this book is reached, and, taking turns by the chapter-end task config, the
 * read-time task card, the banner and the recommended-book card). Touches off its modules turn the
 * page underneath.
 */
public class RecomView extends TouchPassView {

    /** Told about the panel's recommendations; the book detail page hands none over. */
    public interface Callback {
    }

    /** Task types of the chapter-end task config. */
    public static final int TASK_READ_TIME = 1;
    public static final int TASK_BANNER = 2;
    public static final int TASK_BOOK = 3;

    private Activity activity;
    private int bookId;
    private int readSeconds;
    private WithdrawCfg withdrawCfg;
    private BookRedPacketCfg redPacketCfg;
    private RecommendProcessManager manager;
    private LinearLayout column;
    private ReadConfig controller;
    private PageInfo page;

    public RecomView(Context context) {
        super(context);
    }

    public RecomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The screen and the book the panel belongs to: creates the modules and asks the chapter-end task config. */
    public void init(Activity activity, int bookId) {
        this.activity = activity;
        this.bookId = bookId;
        if (manager == null) {
            manager = new RecommendProcessManager();
            manager.add(new RewardTextChainProcessor(), 0);
            manager.add(new BookRedPacketModule(), 0);
            manager.add(new ReadTimeTaskFragment(), TASK_READ_TIME);
            manager.add(new ChapterEndBannerHolder(), TASK_BANNER);
            manager.add(new RecommendBookHolder(), TASK_BOOK);
            column = new LinearLayout(getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            if (activity instanceof LifecycleOwner) {
                ((LifecycleOwner) activity).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                    @Override
                    public void onStart(@NonNull LifecycleOwner owner) {
                        manager.onStart();
                    }

                    @Override
                    public void onResume(@NonNull LifecycleOwner owner) {
                        manager.onResume();
                    }

                    @Override
                    public void onPause(@NonNull LifecycleOwner owner) {
                        manager.onPause();
                    }

                    @Override
                    public void onStop(@NonNull LifecycleOwner owner) {
                        manager.onStop();
                    }

                    @Override
                    public void onDestroy(@NonNull LifecycleOwner owner) {
                        manager.onDestroy();
                    }
                });
            }
        }
        reset();
        loadTaskConfig();
    }

    private void loadTaskConfig() {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        ApiEngine.postFormASyncWithTag("", ActionUrl.signUrl(getContext(), ActionUrl.URL_READ_TASK_CHAPTER_END, params), params,
                new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        ChapterEndTaskCfg cfg = AppInfo.fromJson(response.getData(), ChapterEndTaskCfg.class);
                        if (cfg == null) return;
                        manager.setTaskConfig(cfg, bookId);
                        refresh();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
    }

    /** seconds more were read in this book. */
    public void setReadTime(int seconds) {
        if (seconds <= 0) return;
        boolean wasReady = isRedPacketReady();
        readSeconds += seconds;
        if (wasReady != isRedPacketReady()) refresh();
    }

    public int getReadSeconds() {
        return readSeconds;
    }

    public void setWithdrawCfg(WithdrawCfg cfg) {
        withdrawCfg = cfg;
    }

    public void setRedPacket(BookRedPacketCfg cfg) {
        redPacketCfg = cfg;
        refresh();
    }

    /** True when the red packet is on and the reading time in this book reached its mark. */
    public boolean isRedPacketReady() {
        return redPacketCfg != null && redPacketCfg.isOn() && readSeconds >= redPacketCfg.readSeconds;
    }

    /** The user changed (login): the reading time counts anew. */
    public void reset() {
        readSeconds = 0;
        refresh();
    }

    /** Decides the modules again for the page shown. */
    public void refresh() {
        if (controller != null) onPage(controller, page);
    }

    /**
     * The reading controller shows page: at a chapter's last text page the modules decide and show
     * in the room under its text; on any other page the panel hides.
     */
    public void onPage(ReadConfig controller, PageInfo page) {
        this.controller = controller;
        this.page = page;
        if (manager == null) return;
        if (page == null || page.pageType != PageInfo.TEXT || page.index != page.count - 1) {
            manager.hideAll();
            setVisibility(GONE);
            return;
        }
        int chapterIndex = page.chapterId - bookId;
        int chapterCount = controller.readInfo.chapterCount;
        boolean shown = manager.showChapterEnd(column, data -> {
            data.bookId = bookId;
            data.chapterId = page.chapterId;
            data.chapterIndex = chapterIndex;
            data.pageMode = controller.getPageMode();
            data.isPaused = controller.isPaused();
            data.isPaid = controller.isChapterLocked(page.chapterId);
            data.isVip = AppPrefs.isVipActive();
            data.isEnded = chapterCount > 0 && chapterIndex >= chapterCount;
            data.startChapter = page.chapterId;
            data.endChapter = page.chapterId;
            data.redPacket = isRedPacketReady() ? redPacketCfg : null;
        }, controller.getBlankHeight(page));
        if (shown) {
            ReadSettingInfo info = ReadSettingManager.getInstance().getReadSettingInfo();
            manager.applyTheme(info == null ? 0 : info.getSkin(), controller.getSkinBgColor(), controller.getSkinFontColor(),
                    controller.isSkinNight());
        }
        setVisibility(shown ? VISIBLE : GONE);
    }

    public int getBookId() {
        return bookId;
    }
}
