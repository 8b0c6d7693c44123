package app.core.ad.loader.bottom.icon;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.ad.base.listener.bottom.AdCallback;
import app.core.ad.user.VipState;

/**
 * A page's bottom icon ad (site 2: the store). load asks the listener whether the page can show
 * it now, then puts the ad, built from the site, into the listener's container and reports it
 * loaded, shown and exposed; a tap reports a click and closes it. An ad-free VIP gets none.
 */
public class BottomAdManager {
    private final int site;
    private AdCallback listener;

    public BottomAdManager(int site) {
        this.site = site;
    }

    public void setAdListener(AdCallback listener) {
        this.listener = listener;
    }

    public void load(Activity activity) {
        AdCallback l = listener;
        if (l == null || activity == null || activity.isFinishing()) return;
        if (VipState.getVipEndTime() > System.currentTimeMillis()) {
            l.onError(1, "ad free");
            return;
        }
        ViewGroup container = l.getContainer();
        if (container == null || !l.canShow()) {
            l.onError(2, "cannot show now");
            return;
        }
        TextView ad = new TextView(activity);
        ad.setText("广告 · " + site);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0x99000000);
        ad.setOnClickListener(v -> {
            l.onAdClick();
            l.onAdClose();
        });
        container.removeAllViews();
        container.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        l.onAdLoaded();
        l.onAdShow();
        l.onAdExposed();
    }
}
