package app.core.reader.ui.store.page;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evveza.ad.bean.sign.SignData;

import java.util.List;

import app.core.reader.ui.store.page.bean.PageBean;
import app.core.welfare.sign.SignConfig;

/**
 * The store's channel list contract: the host (PageView) and what loads its channels and signs
 * the history card's offer (ReadPageListener, ResourcePresenter); plus drawable lookup.
 */
public final class ResourceLoader {
    private ResourceLoader() {
    }

    /** The drawable of that resource id in the context's theme. */
    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /** The store host. */
    public interface PageView {
        void setPresenter(ReadPageListener presenter);

        /** The channel list could not be had (code and message of the failure). */
        void onLoadFailed(int resultCode, String resultMsg);

        void onPageListLoaded(List<PageBean> pageConfigList);

        /** Signing succeeded: show what it paid. */
        void showWelfareDialog(SignData signData);
    }

    /** Loads the channels and signs the history card's offer for a PageView. */
    public interface ReadPageListener {
        void loadPages();

        /** Filter mode: only the channels the arguments name. */
        void loadFilteredPages(String channelIds, String choiceId, String blockPrefer);

        void signHistory(SignConfig.SignRewardStage stage);

        /** Answers that arrive later are dropped. */
        void cancel();
    }
}
