package cn.evvitra.ad.inland.base.natives;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import cn.evvitra.ad.inland.base.adapter.EvvitraBidderSource;

/**
 * Stand-in for the Evvitra ad SDK's loaded native ad (cn.evvitra.ad.inland), which cannot be had
 * here. Registering a view counts as its exposure; a click on a registered clickable view reports a
 * click.
 */
public class EvvitraNativeAdvert {
    private final Context context;
    private final EvvitraNativeAdData data;
    private View mediaView;
    public double winPrice = -1;
    public boolean destroyed;

    public EvvitraNativeAdvert(Context context, EvvitraNativeAdData data) {
        this.context = context;
        this.data = data;
    }

    public EvvitraNativeAdData getEvvitraNativeAdData() {
        return data;
    }

    public void notifyWinPrice(double price, EvvitraBidderSource source) {
        winPrice = price;
    }

    public View getNativeMediaAdView() {
        if (mediaView == null && context != null) {
            mediaView = new FrameLayout(context);
        }
        return mediaView;
    }

    public void registerNativeView(Activity activity, ViewGroup container, List<View> clickViews,
                                   List<View> creativeViews, View closeView,
                                   EvvitraNativeADEventListener listener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onClick());
            }
        }
        if (closeView != null) {
            closeView.setOnClickListener(v -> listener.onClose());
        }
        listener.onExposure();
    }

    public void destroy() {
        destroyed = true;
    }
}
