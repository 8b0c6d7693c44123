/*
 * A chapter-end block offers a coin red packet when pacing rules allow it and claims the packet
 * through a network request. shouldShow decides for each chapter. It checks global gates, the
 * start chapter, the room left on the page, a daily cap and a chapter interval. loadContent then
 * records the chapter as shown, fills the view, logs a show event and may move the interval
 * baseline. A tap runs claimRedPacket, which requests the reward, marks the chapter claimed and
 * opens a dialog. checkCacheExpiry resets the daily counters when the date changes, and onPause
 * persists the claim count.
 */
package app.readtime.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sgswh.dashen.R;
import com.evveza.ad.api.AdApi;
import com.evveza.adreader.ui.read.readPage.recommend.view.BookRedPacketView;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYUtils;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.http.base.NewApiListener;
import com.evveza.common.util.ScreenUtils;

import java.util.HashMap;

import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import app.core.config.AppConfig;
import sh.ad.config.AdSdk;
import org.greenrobot.eventbus.EventBus;
import app.readtime.dialog.RedPacketDialog;
import app.config.AppState;
import app.reader.feature.read.page.recommend.chapterend.ChapterEndData;
import app.core.main.widget.ToastUtil;

public class BookRedPacketModule extends BaseRecommendView {

    /**
     * These are dp values converted to pixels. shouldShow needs remainingHeight of at least their
     * sum, 10 + 100 + 10 = 120 dp.
     */
    public final int gapBefore = (int) ScreenUtils.dpToPx(AdSdk.getAppContext(), 10);
    public final int gapAfter = (int) ScreenUtils.dpToPx(AdSdk.getAppContext(), 10);
    public final int viewHeight = (int) ScreenUtils.dpToPx(AdSdk.getAppContext(), 100);

    public BookRedPacketView redPacketView;
    /**
     * The interval is measured from this chapter index. With interval 3 the first check sets it to
     * -3, so chapter index 0 gives 3 and is skipped, while index 1 gives 4 and may show.
     */
    public int lastRedPacketChapter = 0;

    public boolean chapterInitialized = false;
    /**
     * These maps serve as sets of chapterIds, with key and value equal. shownPages keeps a chapter
     * showing, skippedPages keeps it hidden, and claimedPages drives the claimed look.
     */
    public HashMap<Integer, Integer> shownPages = new HashMap<>();
    public HashMap<Integer, Integer> skippedPages = new HashMap<>();
    public HashMap<Integer, Integer> claimedPages = new HashMap<>();

    /**
     * This blocks a second claim while a request is outstanding. Both the success path and the
     * failure path clear it.
     */
    private volatile boolean claimPending = false;

    /**
     * Counts shows since the baseline last moved. Reaching maxShowCountPerLoop moves the baseline
     * and resets this to 0.
     */
    public int showCountInLoop = 0;

    public String currentDate = YYUtils.getCurrDate("yyyy-MM-dd");

    /**
     * Today's claims, loaded from stored prefs. It is compared with finishCountPerDay.
     */
    public int dailyFinishCount = AppPrefs.getBookRedPacketCount();

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_book_redpacket_view, null);

        redPacketView = view.findViewById(R.id.book_red_packet);

        redPacketView.setOnClickListener(v -> this.claimRedPacket(v));

        return view;
    }

    @Override
    public int getBottomMargin() {
        return gapAfter;
    }

    @Override
    public int getContentHeight() {
        return viewHeight;
    }

    @Override
    public int getTopMargin() {
        return gapBefore;
    }

    @Override
    public boolean shouldShow() {
        // Global gates come first; if any of them holds, the packet never shows.
        if (AppState.getInstance().isLimitedMode()) {
            return false;
        }
        if (AppConfig.INSTANCE.getMode() == 4) {
            return false;
        }
        if (AppPrefs.isUserFlag()) {
            return false;
        }
        if (this.data != null && this.data.redPacket != null) {
            if (this.data.status == 4) {
                return false;
            }

            // The baseline is set once per instance, from the first data that carries a packet
            // config.
            if (!chapterInitialized) { // 首次进入
                chapterInitialized = true;
                lastRedPacketChapter = - this.data.redPacket.intervalChapter;
            }

            if (this.data.isEnded) {
                return false;
            }

            if (this.data.chapterIndex < this.data.redPacket.startChapter) { // 未到达起始章节
                skippedPages.put(this.data.chapterId, this.data.chapterId);
                return false;
            }
            // Too little room returns false without recording the chapter, so a later check with
            // more room can still show it.
            if (this.data.remainingHeight < getTopMargin() + getContentHeight() + getBottomMargin()) {
                return false;
            }

            // A chapter that has been shown keeps showing on repeat checks and bypasses the cap
            // and interval rules below.
            if (shownPages.containsKey(this.data.chapterId)) {
                return true;
            }

            if (skippedPages.containsKey(this.data.chapterId)) {
                return false;
            }

            // 每日领取上限
            if (this.data.redPacket.finishCountPerDay < 0) {
                // A negative daily cap turns off new shows entirely.
                return false;
            }

            // A cap of 0 puts no limit on shows. With cap 5, the packet stops appearing once 5
            // claims are counted today.
            if (this.data.redPacket.finishCountPerDay > 0 && dailyFinishCount >= this.data.redPacket.finishCountPerDay) {
                return false;
            }

            // The chapter must be more than intervalChapter past the baseline. With baseline 10
            // and interval 3, chapter 13 gives 3 and is skipped, and 14 may show. Skipped chapters
            // are remembered, so they stay hidden later.
            if ((this.data.chapterIndex - lastRedPacketChapter) <= this.data.redPacket.intervalChapter) {
                skippedPages.put(this.data.chapterId, this.data.chapterId);
                return false;
            }
            return true;
        }

        return false;
    }

    @Override
    public void checkCacheExpiry() {
        // On a date change the loop count and the daily claims are reset, including the stored
        // copy. The chapter maps are kept.
        if (!TextUtils.equals(currentDate, YYUtils.getCurrDate("yyyy-MM-dd"))) {
            currentDate = YYUtils.getCurrDate("yyyy-MM-dd");
            showCountInLoop = 0;
            dailyFinishCount = 0;
            AppPrefs.saveBookRedPacket(0);
        }
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved so the next instance starts from this count through
        // AppPrefs.getBookRedPacketCount.
        AppPrefs.saveBookRedPacket(dailyFinishCount);
    }

    @Override
    public void loadContent() {

        if (this.data == null || this.data.redPacket == null) {
            return;
        }

        // The body runs once per chapter, so repeat calls leave the current view untouched.
        if (shownPages.containsKey(this.data.chapterId)) {
            return;
        }

        shownPages.put(this.data.chapterId, this.data.chapterId);
        this.showCountInLoop++;

        String coinText = this.data.redPacket.coins + "金币";
        redPacketView.setNumber(coinText);
        redPacketView.setClaimed(false);

        HashMap<String, String> resultParams = new HashMap<>();
        resultParams.put("type", "1");
        BiStoreEngine.getInstance().logEvent("12-36-1", "show", BiStoreEngine.getInstance().buildParams(this.data.bookId, this.data.trace, resultParams));

        // With max 2, the second show, at index 14, sets the baseline to 14. If the max is 0 or
        // below, the count never matches after incrementing, so the baseline never moves here.
        if (showCountInLoop == this.data.redPacket.maxShowCountPerLoop) {
            lastRedPacketChapter = this.data.chapterIndex;
            showCountInLoop = 0;
        }
    }


    @Override
    public void applyTheme(int backGroundColor, int fontColor, int textColor, boolean isNightMode) {
        if (redPacketView != null && this.data != null) {
            // The single view is reused across chapters, so the claimed look is recomputed for the
            // chapter now in data.
            redPacketView.setClaimed(claimedPages.containsKey(this.data.chapterId));
        }
    }

    private void claimRedPacket(View v) {
        // Drops taps that follow too closely on the previous one.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }

        if (this.data == null) {
            return;
        }

        // A chapter can be claimed once. Rapid repeat taps are dropped by the fast-click check above and,
        // while a claim is in flight, by claimPending below.
        if (claimedPages.containsKey(this.data.chapterId)) {
            return;
        }

        if (claimPending) {
            return;
        }
        claimPending = true;
        // data is refilled in place at every chapter end shown, so the reply and the packet dialog use
        // the tapped chapter's facts copied here.
        final ChapterEndData tapped = new ChapterEndData();
        tapped.bookId = this.data.bookId;
        tapped.chapterId = this.data.chapterId;
        tapped.bookSource = this.data.bookSource;
        tapped.redPacket = this.data.redPacket;

        HashMap<String, String> resultParams = new HashMap<>();
        resultParams.put("type", "1");
        BiStoreEngine.getInstance().logEvent("12-36-1", "click", BiStoreEngine.getInstance().buildParams(this.data.bookId, this.data.trace, resultParams));

        // 发送API请求领取红包
        AdApi.requestRedPacketReward(new NewApiListener<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (redPacketView != null && data != null) {
                    // Posted to the view's thread, so the map, the counters and the view are
                    // updated there.
                    redPacketView.post(()-> {
                        // The claim is recorded under the tapped chapter, which may differ from
                        // the one now shown.
                        claimedPages.put(tapped.chapterId, tapped.chapterId);
                        claimPending = false;
                        // This count feeds the daily cap in shouldShow and is persisted in
                        // onPause.
                        dailyFinishCount++;
                        redPacketView.setClaimed(claimedPages.containsKey(data.chapterId)); // the chapter it shows now

                        EventBus.getDefault().post(new BusBooleanEvent(1104, true));
                        openRedPacketDialog(tapped);
                    });
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Cleared at once so the user can tap again. The server's message is shown as a
                // toast on the view's thread.
                claimPending = false;
                if (view != null) {
                    view.post(()-> {
                        ToastUtil.show(view.getContext(), msg, Toast.LENGTH_LONG);
                    });
                }
            }
        });
    }

    private void openRedPacketDialog(ChapterEndData data) {
        // The dialog is skipped quietly when there is no view, no Activity context or no packet
        // config.
        if (view == null) {
            return;
        }
        if (!(view.getContext() instanceof Activity)) {
            return;
        }
        if (data == null || data.redPacket == null) {
            return;
        }

        // 进行弹窗
        RedPacketDialog.show(view.getContext(), data.redPacket.id, data.redPacket.coins, data.bookSource, data.chapterId, data.bookId, (yes) -> {
           this.onRedeemResult(yes, data);
        });
    }

    private void onRedeemResult(boolean isSuccess, ChapterEndData data) {
        // Only a successful redeem gives a toast; a false result does nothing.
        if (isSuccess) {
           showRewardToastSafely(data);
        }
    }

    private void showRewardToastSafely(ChapterEndData data) {
        // Any exception raised while posting the toast is printed instead of being rethrown.
        try {
            if (view != null && data != null && data.redPacket != null) {
                view.post(() -> {
                    String message = "观看成功，+" + data.redPacket.coins + "金币";
                    ToastUtil.show(view.getContext(), message, Toast.LENGTH_LONG);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
