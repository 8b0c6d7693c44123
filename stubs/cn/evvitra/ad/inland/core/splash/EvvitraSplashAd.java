package cn.evvitra.ad.inland.core.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evvitra.ad.inland.core.StandInAd;
import cn.evvitra.ad.inland.core.config.EvvitraSlotConfig;

/**
 * Stand-in for the Evvitra ad SDK's splash ad (cn.evvitra.ad.inland), which cannot be had here.
 * loadAd answers with an ad for the slot (or the error for a missing slot id); a win notice renders
 * it; showAd puts a plain view into the container and runs the shown and close callbacks.
 */
public class EvvitraSplashAd extends StandInAd<EvvitraSplashListener> {
    private final Context context;

    public EvvitraSplashAd(Context context, EvvitraSlotConfig config) {
        super(config);
        this.context = context;
    }

    public void setEvvitraSplashListener(EvvitraSplashListener listener) {
        this.listener = listener;
    }

    public void showAd(ViewGroup container) {
        if (!canShow(true)) {
            return;
        }
        TextView view = new TextView(container.getContext() != null ? container.getContext() : context);
        view.setText("Splash ad " + config.slotId);
        view.setOnClickListener(v -> listener.onAdClick());
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdExposure();
        listener.onAdClose();
    }
}
