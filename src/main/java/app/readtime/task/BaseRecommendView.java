/*
 * Base class for one chapter-end recommendation block. A subclass builds its View in createView,
 * decides in shouldShow whether it may appear, and fills content in loadContent. The caller
 * assigns the public view field, because createView only returns a View. The final show and hide
 * methods switch visibility and then call loadContent or onHide, and both do nothing while view is
 * null. ChapterEndData and the RecommendProcessManager come from outside through setData and
 * setProcessManager. The lifecycle hooks are empty defaults.
 */
package app.readtime.task;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evveza.adreader.ui.read.readPage.recommend.RecommendProcessManager;

import app.main.ad.load.reward.request.RewardAdRequest;
import app.reader.feature.read.page.recommend.chapterend.ChapterEndData;
import app.core.main.widget.ToastUtil;

/**
 * @Description: 章末推荐
 */
public abstract class BaseRecommendView {

    public View view;

    //章末数据
    public ChapterEndData data;
    private boolean released = false;
    private boolean shown;
    public RewardAdRequest callback;
    public RecommendProcessManager processManager;

    public abstract View createView(LayoutInflater inflater, ViewGroup parent);

    public abstract int getTopMargin();

    public abstract int getBottomMargin();

    public abstract int getContentHeight();

    private void showToast(String message) {
        // This reads the view's context without a null check. It is only reached through
        // showMessage, which checks view first.
        ToastUtil.show(view.getContext(), message, Toast.LENGTH_SHORT);
    }


    //由子类判断当前是否满足展示条件
    public abstract boolean shouldShow();

    /**
     * The view is made visible before loadContent runs, so the subclass fills a view that is
     * already shown. With a null view, neither step happens.
     */
    public final void show() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            loadContent();
        }
    }

    public void showMessage(String message) {
        if (view != null && !TextUtils.isEmpty(message)) {
            // Posting queues the toast on the view's UI thread, so callers need not be on that
            // thread. A null view or an empty message drops the call silently.
            view.post(() -> showToast(message));
        }
    }


    public abstract void checkCacheExpiry();


    public void onAttach() {

    }

    public abstract void loadContent();

    public void onResume() {

    }

    public void onStart() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    public void onStop() {

    }

    public void setProcessManager(RecommendProcessManager recycleRecommendProcessManager) {
        processManager = recycleRecommendProcessManager;
    }

    /**
     * This mirrors show: the view is set to GONE, which also frees its layout space, and then
     * onHide runs. With a null view, nothing happens.
     */
    public final void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
            onHide();
        }
    }

    public abstract void onHide();

    public void preloadData() {

    }

    public boolean isReleased() {
        return released;
    }

    public boolean isShown() {
        return shown;
    }
    public abstract void applyTheme(int bgId, int bgColor, int textColor, boolean isNightMode);

    public void release() {
        // This only sets the flag. Nothing in this class reads it except isReleased.
        this.released = true;
    }


    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public void setData(ChapterEndData data) {
        this.data = data;
    }
}
