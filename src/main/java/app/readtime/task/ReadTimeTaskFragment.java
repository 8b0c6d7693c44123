/*
 * Shows a reading-time reward card at chapter ends, keeps its tasks in sync with the server, and
 * lets the user claim each level either directly or after a reward video. Lifecycle hooks
 * (onAttach, onResume, preloadData, checkCacheExpiry) call requestTaskList. It parses the task
 * list and promotes statuses from the daily reading time. shouldShow decides whether the card
 * appears, and loadContent renders it and counts one show per chapter. A task click opens a dialog
 * whose callbacks lead to claimReward, or to requestVideoReward → showRewardAd → claimVideoReward.
 * The show counter, its expiry and the allRewarded flag are persisted through ChapterEndPrefs, and
 * data.taskType/taskTypes are shared with the other chapter-end views reached through
 * processManager.holderMap.
 */
package app.readtime.task;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.google.gson.reflect.TypeToken;
import com.sgswh.dashen.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.read.ReadTaskBean;
import com.evveza.adreader.bean.read.ReadTaskExtra;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.dialogFragment.ReadTimeTaskDialogFragment;
import com.evveza.adreader.ui.read.readPage.recommend.view.ReadTimeTaskView;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.YYUtils;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.toast.YYToast;
import com.evveza.common.util.ScreenUtils;
import com.evveza.common.util.Util;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import sh.ad.config.AdSdk;
import app.core.ad.api.listener.reward.AdCallbackUtil;
import app.core.ad.api.listener.reward.RewardAdListener;
import adsdk.core.ad.base.slot.AdSlot;
import app.ad.core.base.response.RewardItem;
import app.main.ad.load.reward.request.RewardAdRequest;
import app.ad.manager.AdManager;
import app.core.report.reward.RewardReporter;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import app.core.main.ui.read.page.ad.ReadAdManager;
import app.core.reader.ui.read.page.chapterend.prefs.ChapterEndPrefs;
import app.core.main.widget.ToastUtil;
import app.config2.AppInfo;
import app.config2.AppInstallChecker;

/**
 * 阅读时长任务
 */
public class ReadTimeTaskFragment extends BaseRecommendView implements ReadTimeTaskDialogFragment.SignDialogListener {

    /**
     * Pixel sizes computed once from dp. shouldShow adds all three (10 + 158 + 10 = 178 dp) and
     * compares the sum with data.remainingHeight.
     */
    public final int topMargin = (int) ScreenUtils.dpToPx(AdSdk.getAppContext(), 10f);
    public final int bottomMargin = (int) ScreenUtils.dpToPx(AdSdk.getAppContext(), 10f);
    public final int viewHeight = (int) ScreenUtils.dpToPx(AdSdk.getAppContext(), 158f);

    /**
     * Set only by checkAllRewarded: true when every list entry has status 3. shouldShow returns
     * its negation as the final answer, and onPause stores it as 1/0.
     */
    public boolean allRewarded;// 判断全部领取完成

    public FragmentManager fragmentManager;
    /**
     * Replaced on every click on a claimable task; whichever claim path succeeds dismisses the
     * latest instance.
     */
    public ReadTimeTaskDialogFragment dialogFragment;
    public ReadTaskBean readTaskBean;
    /**
     * Entries from the last non-empty response. A levelId maps to index levelId - 1, and statuses
     * are changed locally after claims without refetching.
     */
    public List<ReadTaskBean.ReadAgeBean.ListBean> readTaskList;
    public ReadTimeTaskView readTimeTaskView;
    public ReadActivity readActivity;

    public final String tag = "tag_read_time_task_fragment_dialog";
    /**
     * Date string in yyyy-MM-dd form; checkCacheExpiry compares it with the current date to detect
     * a day change.
     */
    public String today;

    // === 章节结束任务 ===
    public int cachedDay; // 缓存天数
    /**
     * Unix time in seconds, truncated to int. It is set on the first counted show of a cycle and
     * compared with the current second to reset showCount.
     */
    public int cacheExpireTime; // 缓存失效时间戳
    public int showCount; // 展示次数
    /**
     * Only read by the step check in shouldShow, and that check runs only after loadContent has
     * set isChapterEnd.
     */
    public int lastShownChapter = 0; // 上次展示的章节
    public boolean isChapterEnd = false; // 章节结束
    /**
     * Used as a set, with the value equal to the key. A chapter in here is counted at most once
     * and passes shouldShow without the type, step or limit checks.
     */
    public HashMap<Integer, Integer> reportedChapters = new HashMap<>();
    /**
     * Chapters rejected for the start-chapter or step rule. Later shouldShow calls for the same
     * chapter return false before the step check is reached again.
     */
    public HashMap<Integer, Integer> skippedChapters = new HashMap<>();
    public int lastCheckTime;

    /**
     * Restores the counters from ChapterEndPrefs, so the show limit and its expiry survive new
     * instances.
     */
    public ReadTimeTaskFragment() {
        cachedDay = ChapterEndPrefs.getCachedDay();
        cacheExpireTime = ChapterEndPrefs.getExpireTime();
        showCount = ChapterEndPrefs.getShowCount();
        today = YYUtils.getCurrDate("yyyy-MM-dd");
    }

    /**
     * Only resets the counter when cacheDay is unchanged, because preloadData handles a changed
     * cacheDay. A new calendar day triggers a background refetch (needUpdate false), so the view
     * is not redrawn here.
     */
    @Override
    public void checkCacheExpiry() {
        if (data == null || data.config == null)
            return;
        if (cachedDay == data.config.cacheDay) {// 缓存天数未变化时检查是否过期
            lastCheckTime = (int) (System.currentTimeMillis() / 1000);
            // Example: expiry 1000 and now 1000 gives 1000 <= 1000, so showCount goes back to 0. A
            // count already at 0 skips the prefs write.
            if (cacheExpireTime <= lastCheckTime && showCount != 0) {// 已过期且展示次数不为0时 重置 展示次数
                showCount = 0;
                ChapterEndPrefs.setShowCount(showCount);
            }
        }

        if (!TextUtils.equals(today, YYUtils.getCurrDate("yyyy-MM-dd"))) {// 相同不做处理
            today = YYUtils.getCurrDate("yyyy-MM-dd");// 更新记录
            requestTaskList(false);
        }
    }

    /**
     * Guards run in order: missing state, fast double click, no network, click logging for
     * claimable tasks, login, then status. Only a task whose status is neither 3 nor 1 opens the
     * dialog.
     */
    private void onTaskClicked(int position) {

        if (readTaskList == null || readActivity == null || view == null || data == null) {
            return;
        }

        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (!Util.Network.isConnected()) {
            ToastUtil.show(readActivity, "网络异常，请检查网络", 0);
            return;
        }
        // Assumes the view passes a position inside readTaskList.
        ReadTaskBean.ReadAgeBean.ListBean mListBean = readTaskList.get(position);

        // bi
        if (mListBean.getStatus() == 2) {
            HashMap<String, String> extra = new HashMap<>();
            extra.put("levelId", "" + (position + 1));// 第几个（位置下标+1）
            BiStoreEngine.getInstance().logEvent("12-49-2",
                    "click", BiStoreEngine.getInstance().buildParams(data.bookId, data.trace, extra));
        }

        // A logged-out user is sent to login before any dialog is built. The click event for a
        // claimable task has already been logged at this point.
        if (TextUtils.isEmpty(AppPrefs.getUserId())) {
            YYToast.showToast(view.getContext(), "登录账号可领取奖励", 0, AdSdk.isFirstLaunch());
            readActivity.userLoginEvent("12-49-1");
            return;
        }

        // Levels are 1-based: position 0 becomes level 1, and that number is sent in every claim
        // request.
        int levelId = position + 1;
        dialogFragment = ReadTimeTaskDialogFragment.newInstance(levelId, mListBean.getCoins(), this);
        int rewardState = mListBean.getStatus();

        if (rewardState == 3) {
            YYToast.showToast(AdSdk.getAppContext(), "奖励已领取", 0, AdSdk.isFirstLaunch());
            return;
        } else if (rewardState == 1) {
            return;
        }

        // 预加载激励广告
        ReadAdManager.getInstance().prepare();

        // The dialog reports back through this fragment's SignDialogListener methods,
        // onVideoRewardClick and onDirectRewardClick.
        dialogFragment.show(readActivity.getSupportFragmentManager(), tag);

    }

    /**
     * Destroys any earlier request before replacing the inherited callback field, so onStart,
     * onPause and onDestroy only drive the current ad.
     */
    private void showRewardAd(int levelId, String extra) {
        if (readActivity == null) {
            return;
        }
        if (callback != null) {
            callback.destroy();
        }
        callback = createRewardAd(levelId, extra);
        callback.show(readActivity);
    }

    /**
     * Also assigns the inherited callback field. extra is the value returned by the sign request
     * and travels with the ad request. Errors are ignored, so a failed ad claims nothing.
     */
    private RewardAdRequest createRewardAd(final int levelId, String extra) {
        callback = new RewardAdRequest(24, data.bookId, data.chapterId, extra);
        callback.setListener(new RewardAdListener() {
            @Override
            public void onAdExposed() {
                AdCallbackUtil.notifyAdExposed(this);
            }

            @Override
            public void onRewardItem(RewardItem rewardItem) {
                AdCallbackUtil.notifyRewardItem(this, rewardItem);

            }

            @Override
            public void onReward(Context context, AdSlot adSlot) {
                RewardReporter.reportReward();

            }

            @Override
            public void onAdFinished() {
                AdCallbackUtil.notifyAdFinish(this);
            }

            @Override
            public void onAdClose(boolean hasReward, boolean isInsert) {
                AdCallbackUtil.notifyAdClose(this, hasReward, isInsert);
                // The claim request is sent only when the close reports a reward; closing early
                // leaves the task claimable.
                if (hasReward) {
                    claimVideoReward(levelId);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });

        return callback;
    }

    /**
     * needUpdate decides whether the view is redrawn and the visible claimable tasks are logged.
     * Background callers pass false and only refresh state. A non-zero code or a network failure
     * keeps the previous list.
     */
    public void requestTaskList(boolean needUpdate) {

        HashMap<String, String> postData = new HashMap<>();
        postData.put("source", "1");
        String url = ActionUrl.signUrl(EvveZaApplication.getContext(),
                "https://api.reader.example/goway/act/app/task/getReadAgeTask", postData);
        ApiEngine.postFormASyncWithTag("", url, postData, new ApiListener() {

            @Override
            public void onResponse(ApiResponse result) {
                try {
                    if (result.getCode() != 0) {
                        return;
                    }
                    Type type = new TypeToken<ReadTaskBean>() {}.getType();
                    readTaskBean = (ReadTaskBean) AppInfo.fromJson(result.getData(), type);
                    // With no tasks, readTaskList keeps its old value and the rotation moves on to
                    // another task type.
                    if (readTaskBean == null || readTaskBean.getReadAge() == null || readTaskBean.getReadAge().getList() == null
                            || readTaskBean.getReadAge().getList().size() == 0) {
                        switchNextTask();// 无任务时 切换任务
                        return;
                    }

                    readTaskList = readTaskBean.getReadAge().getList();
                    // Promotes statuses from the server's daily reading time before the view sees
                    // the list.
                    setDailyReadAge(readTaskBean.getDailyReadAge());

                    if (readTimeTaskView != null && needUpdate) {
                        readTimeTaskView.setTasks(readTaskList);
                        reportVisibleTasks();
                    }

                    // If every task is already claimed, this rotates away from the reading-time
                    // task.
                    checkAllRewarded();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        }, false);
    }

    /**
     * Two-step video claim. This first fetches a signed extra for the task id and level; only a
     * non-null parsed result plays the ad. Without task data nothing happens.
     */
    public void requestVideoReward(int levelId) {
        if (readTaskBean == null || readTaskBean.getReadAge() == null) {
            return;
        }
        ApiEngine.getASync(ActionUrl.signUrl("https://api.reader.example/assemble/app/video/getSign?"
                + AppInstallChecker.format("notifyType=%s&taskId=%s&levelId=%s", 5, readTaskBean.getReadAge().getId(), levelId)), new ApiListener() {

            @Override
            public void onResponse(ApiResponse result) {
                try {
                    if (result.getCode() != 0) {
                        return;
                    }
                    Type type = new TypeToken<ReadTaskExtra>() {}.getType();
                    ReadTaskExtra readTaskExtra = (ReadTaskExtra) AppInfo.fromJson(result.getData(), type);
                    if (readTaskExtra != null) {
                        showRewardAd(levelId, readTaskExtra.getExtra());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
    }

    /**
     * Runs after a rewarded ad closes. A zero code marks the level claimed locally on the UI
     * thread; other codes and failures are silent.
     */
    public void claimVideoReward(int levelId) {
        ApiEngine.getASync(ActionUrl.signUrl("https://api.reader.example/goway/act/app/task/readAgeCheckVideoCB?"
                + AppInstallChecker.format("taskId=%s&levelId=%s", readTaskBean.getReadAge().getId(), levelId)), new ApiListener() {

            @Override
            public void onResponse(ApiResponse result) {
                try {
                    if (result.getCode() != 0) {
                        return;
                    }
                    // UI work is posted through runOnUi because the listener result is not assumed
                    // to arrive on the main thread.
                    YYHandler.getInstance().runOnUi(() -> {
                        onClaimSuccess(levelId);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void onClaimSuccess(int levelId) {
                ToastUtil.show(EvveZaApplication.getContext(), "领取成功", 0);
                if (dialogFragment != null) dialogFragment.dismissDialog();

                HashMap<String, String> ex = new HashMap<>();
                ex.put("levelId", "" + levelId);// 第几个（位置下标+1）
                BiStoreEngine.getInstance().logEvent("12-49-7",
                        "show", BiStoreEngine.getInstance().buildParams(data.bookId, data.trace, ex));

                // Example: levelId 2 gives index 1. The bounds check skips the update if the
                // current list is shorter than the claimed level.
                int index = levelId - 1;
                if (index >= 0 && index < readTaskList.size()) {
                    readTaskList.get(index).setStatus(3);
                    if (readTimeTaskView != null)
                        readTimeTaskView.setTasks(readTaskList);
                    checkAllRewarded();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
    }

    /**
     * Direct claim without an ad. The dialog's direct button passes true, which skips the 12-49-3
     * event. A non-zero code shows a failure toast, while a network failure shows nothing.
     */
    public void claimReward(int levelId, boolean isDirectClaim) {
        String url = ActionUrl.signUrl("https://api.reader.example/goway/act/app/task/readAgeReqReward?"
                + AppInstallChecker.format("levelId=%s", levelId));
        ApiEngine.getASync(url, new ApiListener() {

            @Override
            public void onResponse(ApiResponse result) {
                if (result.getCode() == 0) {
                    try {
                        YYHandler.getInstance().runOnUi(() -> {
                            onRewardSuccess(isDirectClaim, levelId);
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    YYHandler.getInstance().runOnUi(() -> {
                        ToastUtil.show(EvveZaApplication.getContext(), "领取失败", 0);
                    });
                }
            }

            private void onRewardSuccess(boolean isDirectClaim, int levelId) {
                ToastUtil.show(EvveZaApplication.getContext(), "领取成功", 0);
                if (dialogFragment != null) dialogFragment.dismissDialog();
                if (!isDirectClaim) {
                    HashMap<String, String> ex = new HashMap<>();
                    ex.put("levelId", "" + levelId);// 第几个（位置下标+1）
                    BiStoreEngine.getInstance().logEvent("12-49-3",
                            "click", BiStoreEngine.getInstance().buildParams(data.bookId, data.trace, ex));
                }

                int index = levelId - 1;
                if (index >= 0 && index < readTaskList.size()) {
                    readTaskList.get(index).setStatus(3);
                    if (readTimeTaskView != null)
                        readTimeTaskView.setTasks(readTaskList);
                    checkAllRewarded();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
    }

    /**
     * An empty list counts as all claimed and triggers a rotation. Example: statuses [3, 2, 3]
     * give false, and [3, 3] give true.
     */
    private void checkAllRewarded() {
        if (readTaskList == null) {
            return;
        }
        allRewarded = true;
        for (int i = 0; i < readTaskList.size(); i++) {
            if (readTaskList.get(i).getStatus() != 3) {
                allRewarded = false;
            }
        }
        if (allRewarded) {
            switchNextTask();
        }
    }

    /**
     * The stored value is also reused by loadContent's status refresh.
     */
    private void setDailyReadAge(int dailyReadAge) {
        if (data == null) {
            return;
        }
        data.dailyReadAge = dailyReadAge;// 累计阅读时长
        updateTaskStatuses();
    }

    private void updateTaskStatuses() {
        if (readTaskList == null) {
            return;
        }
        for (int i = 0; i < readTaskList.size(); i++) {
            int status = readTaskList.get(i).getStatus();// 1未达到时长 2可领取 3已领取
            int duration = readTaskList.get(i).getDuration();// (分钟)
            // duration is in minutes and dailyReadAge is compared in seconds. Example: 30 minutes
            // needs 1800, so 1800 upgrades the task and 1799 does not. Only status 1 is raised to
            // 2; claimed tasks are never changed.
            if (status == 1 && duration * 60 <= data.dailyReadAge) {// 已达到阅读时长的任务标记为可领取
                readTaskList.get(i).setStatus(2);
            }
        }
    }

    /**
     * 切换到下一个任务
     */
    private void switchNextTask() {

        // A taskType of -1 means no chapter-end task remains. The current type advances
        // round-robin through data.taskTypes, and the reading-time type is dropped once its show
        // limit is reached.
        YYLog.logD("chapterEndTask", "阅读时长任务  章末任务轮训检测 切换任务 ： ");

        if (data == null) {
            return;
        }

        if (data.config == null || data.taskTypes == null || data.taskTypes.size() == 0) {
            data.taskType = -1;
            YYLog.logD("chapterEndTask", "阅读时长任务  没有下一个任务1");
            return;
        }

        // When another type is current, this view does not rotate; it only asks that type's view
        // to preload.
        if (data.taskType != data.config.type) {
            YYLog.logE("chapterEndTask", "阅读时长任务  预加载下一任务数据 == " + data.taskType);
            BaseRecommendView views = processManager.holderMap.get(data.taskType);
            if (views != null) {
                views.preloadData();
            }
            return;
        }

        int index = data.taskTypes.indexOf(data.taskType);
        // Example: taskTypes [3, 5, 7] with current 5 gives index 1 and next index 2, so the type
        // becomes 7. From 7 the sequence wraps to index 0.
        int nextIndex = (index + 1) % data.taskTypes.size();
        YYLog.logD("chapterEndTask", "阅读时长任务  下一任务下标 ： " + nextIndex);
        data.taskType = data.taskTypes.get(nextIndex);
        YYLog.logD("chapterEndTask", "阅读时长任务  新任务类型 ： " + data.taskType);

        boolean reachedShowLimit = data.config.recShowCount > 0 && showCount >= data.config.recShowCount;
        if (reachedShowLimit) {
            // The next type is chosen before the removal, so dropping this entry does not change
            // the selection.
            data.taskTypes.remove(index);
        }


        if (data.taskTypes.size() == 0) {
            data.taskType = -1;
            YYLog.logD("chapterEndTask", "阅读时长任务  没有下一个任务2");
            return;
        }
        // With a single type, the next index equals the current one, so there is no other view to
        // preload.
        if (index == nextIndex) {
            return;
        }

        YYLog.logE("chapterEndTask", "阅读时长任务  预加载下一任务数据 == " + data.taskType);
        BaseRecommendView views = processManager.holderMap.get(data.taskType);
        if (views != null) {
            views.preloadData();
        }
    }

    /**
     * Counts each chapter once. The first show of a cycle starts the expiry window, and reaching
     * recShowCount rotates to the next type.
     */
    private void reportChapterShown() {
        if (data == null || data.config == null) return;
        if (!reportedChapters.containsKey(data.chapterId)) {
            reportedChapters.put(data.chapterId, data.chapterId);
            lastShownChapter = data.chapterId;
            showCount++;
            // bi
            BiStoreEngine.getInstance()
                    .logEvent("12-49-1",
                            "show", BiStoreEngine.getInstance().buildParams(data.config.id, data.trace, new HashMap<>()));
            reportVisibleTasks();

            if (showCount == 1) {
                // Example: cacheDay 3 adds 3 * 86400 = 259200 seconds to the current time.
                cacheExpireTime = (int) (System.currentTimeMillis() / 1000) + data.config.cacheDay * 24 * 60 * 60;
                // 设置过期时间戳
                ChapterEndPrefs.setExpireTime(cacheExpireTime);
            }
            if (data.config.recShowCount > 0 && showCount >= data.config.recShowCount) {
                switchNextTask();
            }
        }
    }

    /**
     * Logs one show event per claimable task, using position + 1 as the level, the same numbering
     * as the click events.
     */
    private void reportVisibleTasks() {
        if (readTaskList == null || readTaskList.size() == 0) {
            return;
        }
        if (data == null) {
            return;
        }

        for (int i = 0; i < readTaskList.size(); i++) {
            int status = readTaskList.get(i).getStatus();// 1未达到时长 2可领取 3已领取
            if (status == 2) {// 可领取时才上报
                HashMap<String, String> ex = new HashMap<>();
                ex.put("levelId", "" + (i + 1));// 第几个（位置下标+1）
                BiStoreEngine.getInstance()
                        .logEvent("12-49-2",
                                "show", BiStoreEngine.getInstance().buildParams(data.bookId, data.trace, ex));
            }
        }

    }

    /**
     * readActivity is taken from the inflated view's context. If that context is not a
     * ReadActivity, clicks and ads stay inert because both check it for null.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View childView = inflater.inflate(R.layout.read_chapter_end_time_task_view, null);
        readTimeTaskView = childView.findViewById(R.id.read_chapter_end_time_task);
        readTimeTaskView.setReadTimeTaskListener(position -> onTaskClicked(position));
        if (data != null) {
            readTimeTaskView.setTrace(data.trace);
            readTimeTaskView.setBookId(data.bookId);
        }
        if (childView.getContext() instanceof ReadActivity) {
            readActivity = (ReadActivity) childView.getContext();
        }

        return childView;
    }

    @Override
    public int getBottomMargin() {
        return bottomMargin;
    }

    /**
     * This fixed height is part of the room that shouldShow requires.
     */
    @Override
    public int getContentHeight() {
        return viewHeight;
    }

    @Override
    public int getTopMargin() {
        return topMargin;
    }

    /**
     * Checks run in order, and the order matters. An already-shown chapter returns true before the
     * type, step and limit checks, so it stays visible on redraw even after a rotation.
     */
    @Override
    public boolean shouldShow() {
        boolean isDisabled = AdManager.getInstance().isAdFree();
        if (isDisabled)
            return false;

        if (data == null || data.config == null) {
            return false;
        }
        // Only this derived value is compared with recStartChapter; every other check uses the raw
        // data.chapterId. Example: chapterId 1005 and bookId 1000 give 5, and recStartChapter 6
        // hides the card and records the chapter as skipped.
        int chapterId = data.chapterId - data.bookId;

        if (data.pageMode == 4) {
            return false;
        }

        if (readTaskBean == null || readTaskBean.getReadAge() == null || readTaskBean.getReadAge().getList() == null || readTaskBean.getReadAge().getList().size() == 0) {
            return false;// 无任务数据
        }

        if (data.isPaused) {
            return false;
        }

        if (data.config.recStartChapter > chapterId) {
            skippedChapters.put(data.chapterId, data.chapterId);
            return false;// 未达到起投章节
        }

        // Needs at least the 178 dp made up of both margins and the content height.
        if (data.remainingHeight < (getTopMargin() + getContentHeight() + getBottomMargin())) {
            return false;
        }

        if (reportedChapters.containsKey(data.chapterId)) {
            return true;// 本章已展示过
        }

        if (skippedChapters.containsKey(data.chapterId)) {
            return false;
        }

        if (data.taskType != data.config.type) {
            return false;
        }

        if (isChapterEnd) {
            // Example: last shown chapter 10 with step 3 skips chapters 11 to 13 and allows 14.
            if (data.chapterId - lastShownChapter <= data.config.recChapterStep) {
                skippedChapters.put(data.chapterId, data.chapterId);
                return false;
            }
        }

        // A negative limit disables the card, while 0 means no limit, because the limit checks
        // require a value above 0.
        if (data.config.recShowCount < 0) {
            return false;
        }

        if (data.config.recShowCount > 0 && showCount >= data.config.recShowCount) {
            return false;
        }

        return !allRewarded;// true 显示
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches with a view update every time the reader resumes.
        requestTaskList(true);
    }

    @Override
    public void onStart() {
        // Forwards lifecycle calls to the active reward ad, if any.
        super.onStart();
        if (callback != null) {
            callback.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (callback != null) {
            callback.pause();
        }
        // 保存展示次数和领取状态
        ChapterEndPrefs.setShowCount(showCount);
        ChapterEndPrefs.setAllRewarded(allRewarded ? 1 : 0);
    }

    @Override
    public void onVideoRewardClick(int levelId) {
        YYLog.logE("chapterEndTask", "阅读时长任务  看激励视频领取 == ");
        requestVideoReward(levelId);
    }

    @Override
    public void onDirectRewardClick(int levelId) {
        YYLog.logE("chapterEndTask", "阅读时长任务  直接领取 == ");
        claimReward(levelId, true);
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callback != null) {
            callback.destroy();
        }
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Attaching also fetches the list and updates the view.
        requestTaskList(true);
    }

    /**
     * Assumes data and readTimeTaskView are set, since neither is null-checked here. It runs once
     * per chapter: setting isChapterEnd turns on the step rule in shouldShow, then the statuses
     * are refreshed and the show is counted.
     */
    @Override
    public void loadContent() {
        if (reportedChapters.containsKey(data.chapterId)) {
            return;
        }
        isChapterEnd = true;
        updateTaskStatuses();
        readTimeTaskView.setTasks(readTaskList);
        reportChapterShown();
    }

    /**
     * Only acts when this view's type is current. A changed cacheDay resets the counter and stores
     * the new value; otherwise an expired window resets it. A valid prefs cache or a reached limit
     * rotates away instead of fetching.
     */
    @Override
    public void preloadData() {
        super.preloadData();
        if (data == null) {
            return;
        }

        if (data.config == null) {
            return;
        }

        if (data.taskType != data.config.type) {
            return;
        }

        if (cachedDay != data.config.cacheDay) {// 缓存天数变化
            cachedDay = data.config.cacheDay;
            showCount = 0;
            ChapterEndPrefs.setShowCount(showCount);
            ChapterEndPrefs.setCachedDay(data.config.cacheDay);
        } else {
            lastCheckTime = (int) (System.currentTimeMillis() / 1000);
            if (cacheExpireTime <= lastCheckTime) {
                showCount = 0;
                ChapterEndPrefs.setShowCount(showCount);
            }
        }

        boolean isCacheValid = ChapterEndPrefs.isCacheValid();
        boolean isRecommendedMax = data.config.recShowCount > 0 && showCount >= data.config.recShowCount;

        if (isCacheValid || isRecommendedMax) {
            switchNextTask();
            return;
        }
        requestTaskList(false);
    }

    /**
     * Passes the current list so each task row can be restyled for its status.
     */
    @Override
    public void applyTheme(int skin, int bgColor, int textColor, boolean isNight) {
        if (readTimeTaskView != null) {
            readTimeTaskView.applyTheme(skin, textColor, isNight, readTaskList);
        }
    }
}
