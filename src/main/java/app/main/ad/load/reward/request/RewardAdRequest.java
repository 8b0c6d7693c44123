package app.main.ad.load.reward.request;

import android.app.Activity;
import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

import ad.evvitra.reward.EvvitraRewardLoader;
import adsdk.core.ad.base.response.reward.RewardAdCallback;
import adsdk.core.ad.base.response.reward.RewardLoadCallback;
import adsdk.core.ad.base.response.reward.RewardShowCallback;
import adsdk.core.ad.base.slot.AdSlot;
import app.ad.core.base.response.RewardItem;
import app.core.ad.api.listener.reward.RewardAdListener;
import app.core.ad.api.response.AdResponse;
import app.core.ad.biz.config.AdSiteSwitch;
import app.sdk.ad.store.AdEndTimeStore;
import core.app.ad.loader.event.RewardStateEvent;
import sh.ad.config.AdSdk;

/**
 * One reward video a screen asks for at an ad site (14, 19, 22, 24, 45, 48, ...), for a book and
 * chapter, with an extra the server gets back. show loads the video through the Evvitra network
 * (the slot id is the site's number), shows it on the activity, and tells the listener: loaded,
 * exposed, the reward, and the close with whether the reward was earned. The close is also posted
 * as a RewardStateEvent carrying the extra.
 */
public class RewardAdRequest implements RewardLoadCallback, RewardShowCallback {
    public static final int AD_TYPE_REWARD = 11;

    public final int adSite;
    public final int bookId;
    public final int chapterId;
    public final String extra;

    protected RewardAdListener listener;
    protected RewardAdCallback<?> rewardAd;
    protected WeakReference<Activity> activityRef = new WeakReference<>(null);
    protected boolean loading;
    protected boolean showWhenLoaded;
    protected boolean shown;

    public RewardAdRequest(int adSite, int bookId, int chapterId, String extra) {
        this.adSite = adSite;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.extra = extra == null ? "" : extra;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    /** Ties the request to the activity the video will show on. */
    public void attach(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public AdSlot createAdSlot() {
        return new AdSlot(adSite, AD_TYPE_REWARD, String.valueOf(adSite));
    }

    /** Loads a video to show later; does nothing while one is loading or ready. */
    public void load(Activity activity) {
        attach(activity);
        if (loading || isReady()) return;
        loading = true;
        shown = false;
        new EvvitraRewardLoader().load(activity, createAdSlot(), this);
    }

    /** Shows the loaded video, or loads one and shows it when it arrives. */
    public void show(Activity activity) {
        attach(activity);
        if (isReady()) {
            showLoaded();
        } else {
            showWhenLoaded = true;
            load(activity);
        }
    }

    public boolean isReady() {
        return rewardAd != null && !shown && rewardAd.isValid();
    }

    private void showLoaded() {
        showWhenLoaded = false;
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            if (listener != null) listener.onError(-1, "no activity to show the video on");
            return;
        }
        shown = true;
        rewardAd.showRewardAd(activity, this);
    }

    public void start() {
        if (rewardAd != null) rewardAd.handleStart();
    }

    public void pause() {
        if (rewardAd != null) rewardAd.handleStop();
    }

    public void destroy() {
        if (rewardAd != null) rewardAd.handleRelease();
        rewardAd = null;
        showWhenLoaded = false;
    }

    private Context context() {
        Activity activity = activityRef.get();
        return activity != null ? activity : AdSdk.getAppContext();
    }

    private AdResponse response() {
        return new AdResponse(rewardAd.platformName, rewardAd.adSlot.getSlotId(), rewardAd.ecpm, rewardAd.adType);
    }

    @Override
    public void onRewardLoaded(RewardAdCallback<?> ad) {
        loading = false;
        if (rewardAd != null && rewardAd != ad) rewardAd.handleRelease();
        rewardAd = ad;
        if (listener != null) listener.onAdLoaded(response());
        if (showWhenLoaded) showLoaded();
    }

    @Override
    public void onLoadFailed(int code, String message, AdSlot slot) {
        loading = false;
        showWhenLoaded = false;
        if (listener != null) listener.onError(code, message);
    }

    @Override
    public void onAdShow() {
        if (listener != null) listener.onAdExposed();
    }

    @Override
    public void onAdClick() {
        if (listener != null) listener.onAdClicked();
    }

    @Override
    public void onReward() {
        if (rewardAd == null) return;
        AdSiteSwitch.getInstance().onRewarded(adSite);
        if (listener == null) return;
        listener.onRewardItem(new RewardItem(response()));
        listener.onReward(context(), rewardAd.adSlot);
    }

    @Override
    public void onAdClose() {
        RewardAdCallback<?> ad = rewardAd;
        boolean hasReward = ad != null && ad.rewarded;
        if (listener != null) {
            if (hasReward) listener.onAdFinished();
            listener.onAdClose(hasReward, false);
        }
        EventBus.getDefault().post(new RewardStateEvent(extra, hasReward, hasReward ? "奖励已发放" : "未获得奖励"));
        destroy();
    }

    /** Minutes of ad-free reading a video at this request's site gives. */
    public int getRewardDuration() {
        return AdSiteSwitch.getInstance().getRewardDuration(adSite);
    }

    /** Minutes of ad-free time left now (after this video's reward, when it was earned). */
    public int getFreeAdDuration() {
        long left = AdEndTimeStore.getEndTime() - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) ((left + 59_999L) / 60_000L);
    }
}
