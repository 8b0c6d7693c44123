package app.ad.core.platform.common.adapter.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.ad.R;

import java.util.ArrayList;
import java.util.List;

import app.ad.core.base.render.nativead.NativeRenderListener;
import app.ad.core.base.response.nativead.NativeAdResponse;

/**
 * Renders a platform's native ad into that platform's layout (getSignInLayoutResId) with its icon
 * and logo; video material also gets the platform's video layout. The view goes to the callback,
 * then the ad's views are registered, so the ad reports its exposure and clicks to the callback.
 * An expired ad is not rendered.
 */
public abstract class BaseNativeAdAdapter<T extends NativeAdResponse> {
    public static final int ERROR_EXPIRED = -2001;

    public final Context context;
    public final T ad;
    public View rootView;

    protected BaseNativeAdAdapter(Context context, T ad, NativeRenderListener callback) {
        this.context = context;
        this.ad = ad;
        if (ad == null || !ad.isValid()) {
            callback.onRenderFail(ERROR_EXPIRED, "ad is missing or expired");
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(getSignInLayoutResId(), new FrameLayout(context), false);
        ((TextView) rootView.findViewById(R.id.ad_title)).setText(ad.getTitle());
        ((TextView) rootView.findViewById(R.id.ad_desc)).setText(ad.getDesc());
        TextView button = rootView.findViewById(R.id.ad_button);
        button.setText(ad.getButtonText2());
        ((ImageView) rootView.findViewById(R.id.ad_icon)).setImageResource(getIconResId());
        ((ImageView) rootView.findViewById(R.id.ad_logo)).setImageResource(getLogoResId());
        ViewGroup videoContainer = rootView.findViewById(R.id.ad_video_container);
        View videoView = null;
        if (ad.getMaterialType() == 2) {
            videoView = inflater.inflate(getVideoLayoutResId(), videoContainer, false);
            videoContainer.addView(videoView);
            videoContainer.setVisibility(View.VISIBLE);
        }
        callback.onRenderSuccess(rootView);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(rootView);
        clickViews.add(button);
        ad.registerViews(rootView, videoView, button, clickViews, new ArrayList<>(), null, callback);
    }

    public abstract int getIconResId();

    public abstract int getLogoResId();

    public abstract int getSignInLayoutResId();

    public abstract int getVideoLayoutResId();
}
