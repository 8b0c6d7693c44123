package lib.app.base.ad.core;

import app.ad.manager.AdManager;
import app.core.ad.user.VipState;
import app.sdk.ad.store.AdEndTimeStore;

/**
 * Whether the reading page shows its ads: not for a user without ads (VIP), not while ad-free
 * time won or bought (or an activity prize's hours) lasts, and not once the reader removed them
 * on this page ("not interested").
 */
public class AdController {
    private volatile boolean removed;

    /** The reader removed the page's ads (they stay off while this page lives). */
    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** True when the page may show an ad now. */
    public boolean canShowAd() {
        return !removed && AdManager.getInstance().isAdEnabled() && !AdEndTimeStore.isAdFree()
                && VipState.getVipEndTime() == 0;
    }
}
