package app.reader.unlock;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import androidx.lifecycle.Lifecycle;

import com.evveza.adreader.service.api.ChapterApi;

import app.ad.core.base.response.RewardItem;
import app.core.ad.api.listener.reward.RewardAdListener;
import app.main.ad.load.reward.request.RewardAdRequest;
import app.reader.session.ChapterData;

/**
 * The base of the unlock pages' presenters: keeps the screen the page was created on, the page's
 * data and its reward video, and hears that video. A video that paid out marks its chapter, so
 * the chapter's next download asks the server to open it by that video.
 */
public abstract class EventMessage implements UnlockPayingView, RewardAdListener {

    protected Context context;
    protected ChapterUnlockData unlockData;
    protected RewardAdRequest rewardRequest;
    protected int topMargin;

    /** Inflates the page's layout from the stub; the page's view is kept by the presenter. */
    public abstract View inflateView(Context context, ViewStub stub);

    @Override
    public View createView(Context context, ViewStub stub) {
        this.context = context;
        return inflateView(context, stub);
    }

    @Override
    public void setData(ChapterUnlockData unlockData) {
        this.unlockData = unlockData;
    }

    @Override
    public void setChapter(ChapterData chapter) {
        if (unlockData == null) unlockData = new ChapterUnlockData();
        unlockData.setChapter(chapter);
    }

    @Override
    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public Activity getActivity() {
        return context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public void onRewardItem(RewardItem item) {
        if (unlockData != null && unlockData.chapter != null) {
            ChapterApi.instance().setVideoUnlock(unlockData.chapter.getChapterId());
        }
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onLifecycleEvent(Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                LifecycleDispatch.dispatchCreate(this);
                break;
            case ON_RESUME:
                LifecycleDispatch.dispatchResume(this);
                break;
            case ON_PAUSE:
                LifecycleDispatch.dispatchPause(this);
                break;
            case ON_STOP:
                LifecycleDispatch.dispatchStop(this);
                break;
            case ON_DESTROY:
                LifecycleDispatch.dispatchDestroy(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
        if (rewardRequest != null) rewardRequest.start();
    }

    @Override
    public void onPause() {
        if (rewardRequest != null) rewardRequest.pause();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        if (rewardRequest != null) rewardRequest.destroy();
        rewardRequest = null;
    }
}
