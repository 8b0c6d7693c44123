package com.evveza.adreader.ui.read.readPage.recommend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evveza.adreader.bean.read.ChapterEndTaskCfg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.reader.feature.read.page.recommend.chapterend.ChapterEndData;
import app.readtime.task.BaseRecommendView;

/**
 * Drives the chapter-end modules: each has its own ChapterEndData; the modules that take turns
 * (holderMap, by the task type of their config) share the rotation: the type whose turn it is and
 * the types still in it. At a chapter's end each module decides whether it shows, in the order
 * they were added, stacked in the given column.
 */
public class RecommendProcessManager {

    /** The rotating modules by the task type of their config. */
    public final HashMap<Integer, BaseRecommendView> holderMap = new HashMap<>();
    private final List<BaseRecommendView> holders = new ArrayList<>();
    private final List<Integer> taskTypes = new ArrayList<>();
    private int taskType = -1;

    /** Adds a module; type is the task type it takes turns under, or 0 for a module outside the rotation. */
    public void add(BaseRecommendView holder, int type) {
        holder.setProcessManager(this);
        holder.setData(new ChapterEndData());
        holders.add(holder);
        if (type != 0) holderMap.put(type, holder);
    }

    /** The chapter-end task config of the book bookId: its tasks that have a module join the rotation, in the config's order. */
    public void setTaskConfig(ChapterEndTaskCfg cfg, int bookId) {
        taskTypes.clear();
        if (cfg != null && cfg.data != null) {
            for (ChapterEndTaskCfg.DataBean bean : cfg.data) {
                BaseRecommendView holder = bean == null ? null : holderMap.get(bean.type);
                if (holder == null) continue;
                holder.data.config = bean;
                if (!taskTypes.contains(bean.type)) taskTypes.add(bean.type);
            }
        }
        taskType = taskTypes.isEmpty() ? -1 : taskTypes.get(0);
        for (BaseRecommendView holder : holders) {
            holder.data.bookId = bookId;
            holder.data.taskTypes = taskTypes;
            holder.data.taskType = taskType;
        }
        BaseRecommendView current = holderMap.get(taskType);
        if (current != null) run(current, current::preloadData);
        for (BaseRecommendView holder : holders) {
            if (holderMap.containsValue(holder)) run(holder, holder::onAttach);
        }
    }

    /**
     * A chapter's end is shown with remainingHeight pixels under its text: every module gets the
     * page's facts (fill), checks its cache, and shows or hides its view in column.
     */
    public boolean showChapterEnd(ViewGroup column, Filler fill, int remainingHeight) {
        boolean any = false;
        boolean rotationShown = false;
        for (BaseRecommendView holder : holders) {
            ChapterEndData data = holder.data;
            fill.fill(data);
            data.remainingHeight = remainingHeight;
            data.otherTaskShowing = rotationShown;
            if (holder.view == null) {
                holder.view = holder.createView(LayoutInflater.from(column.getContext()), column);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, holder.getContentHeight());
                lp.topMargin = holder.getTopMargin();
                lp.bottomMargin = holder.getBottomMargin();
                holder.view.setVisibility(View.GONE);
                column.addView(holder.view, lp);
            }
            run(holder, holder::checkCacheExpiry);
            boolean[] show = {false};
            run(holder, () -> show[0] = holder.shouldShow());
            if (show[0]) {
                run(holder, holder::show);
                holder.setShown(true);
                remainingHeight -= holder.getTopMargin() + holder.getContentHeight() + holder.getBottomMargin();
                if (holderMap.containsValue(holder)) rotationShown = true;
                any = true;
            } else {
                hide(holder);
            }
        }
        return any;
    }

    /** Hides every module (a page that is no chapter's end). */
    public void hideAll() {
        for (BaseRecommendView holder : holders) hide(holder);
    }

    private void hide(BaseRecommendView holder) {
        if (holder.isShown()) {
            holder.hide();
        } else if (holder.view != null) {
            holder.view.setVisibility(View.GONE);
        }
        holder.setShown(false);
    }

    public void applyTheme(int bgId, int bgColor, int textColor, boolean isNightMode) {
        for (BaseRecommendView holder : holders) {
            if (holder.view != null) holder.applyTheme(bgId, bgColor, textColor, isNightMode);
        }
    }

    public void onStart() {
        for (BaseRecommendView holder : holders) holder.onStart();
    }

    public void onResume() {
        for (BaseRecommendView holder : holders) holder.onResume();
    }

    public void onPause() {
        for (BaseRecommendView holder : holders) holder.onPause();
    }

    public void onStop() {
        for (BaseRecommendView holder : holders) holder.onStop();
    }

    public void onDestroy() {
        for (BaseRecommendView holder : holders) {
            holder.onDestroy();
            holder.release();
        }
    }

    /** Runs a module's step with the rotation's state handed in, and takes back what the step changed. */
    private void run(BaseRecommendView holder, Runnable step) {
        holder.data.taskType = taskType;
        step.run();
        taskType = holder.data.taskType;
    }

    /** Writes the shown page's facts into a module's data. */
    public interface Filler {
        void fill(ChapterEndData data);
    }
}
