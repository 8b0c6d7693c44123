/*
 * Builds the view for one feed ad in a mixed template and wires it to the ad's events. getView
 * builds lazily through bindViews, which fills the template and records the views that take
 * clicks. onShow then registers those views with the ad and relays exposure, click and close to
 * the MixAdListener when one was given. onPause pauses ad video app-wide through VideoPlayState,
 * and showing tracks whether onShow or onHide came last.
 */
package adsdk.core.ad.platform.common.view.mix;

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

import adsdk.core.ad.base.listener.mix.MixAdListener;
import adsdk.core.ad.platform.vlion.FeedAdContract;
import adsdk.core.ad.video.VideoPlayState;
import app.ad.config.base.ads.interaction.FeedAdInteractionListener;
import app.core.reader.util.image.ImageLoader;

/**
 * A feed ad shown in a mixed template: bindViews inflates the template (getLayoutRes) with the ad's
 * title, description, media view, icon and network logo, and prepares the video area (hidden until
 * a subclass shows it). onShow registers the template's views with the ad, which then reports its
 * exposure and clicks to the listener.
 */
public abstract class BaseMixAd<T extends FeedAdContract> {
    public final Context context;
    public final T nativeAd;
    public final MixAdListener adListener;
    public View rootView;
    public ViewGroup mediaContainer;
    public ViewGroup videoContainer;
    public final List<View> clickViews = new ArrayList<>();
    public boolean showing;

    protected BaseMixAd(Context context, T nativeAd, MixAdListener adListener) {
        this.context = context;
        this.nativeAd = nativeAd;
        this.adListener = adListener;
    }

    public abstract int getVideoLayoutRes();

    public abstract int getLayoutRes();

    public abstract int getDefaultIconRes();

    public abstract int getLogoRes();

    public void bindViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A throwaway FrameLayout parent with attachToRoot false lets the template's root layout
        // params resolve without attaching the view anywhere.
        rootView = inflater.inflate(getLayoutRes(), new FrameLayout(context), false);
        TextView title = rootView.findViewById(R.id.ad_mix_title);
        title.setText(nativeAd.getTitle());
        ((TextView) rootView.findViewById(R.id.ad_mix_desc)).setText(nativeAd.getDesc());
        ImageView icon = rootView.findViewById(R.id.ad_mix_icon);
        // The default icon is set first, so the icon slot is not empty before ImageLoader acts on
        // the URL.
        icon.setImageResource(getDefaultIconRes());
        ImageLoader.load(icon, nativeAd.getIconUrl(), getDefaultIconRes());
        ((ImageView) rootView.findViewById(R.id.ad_mix_logo)).setImageResource(getLogoRes());

        mediaContainer = rootView.findViewById(R.id.ad_mix_media);
        View media = nativeAd.getAdView(context);
        // Android throws IllegalStateException when a view that already has a parent is added, so
        // a media view still held elsewhere is left out.
        if (media != null && media.getParent() == null) mediaContainer.addView(media);

        videoContainer = rootView.findViewById(R.id.ad_mix_video_container);
        // The video layout is attached inside its container at once, and the container is then
        // hidden until a subclass shows it.
        inflater.inflate(getVideoLayoutRes(), videoContainer, true);
        videoContainer.setVisibility(View.GONE);

        // Cleared first so that a repeated bindViews does not keep click views from the previous
        // root.
        clickViews.clear();
        clickViews.add(rootView);
        clickViews.add(title);
        clickViews.add(mediaContainer);
    }

    public View getView() {
        // Building on first use means onShow works even when bindViews was never called directly.
        if (rootView == null) bindViews();
        return rootView;
    }

    public void onShow() {
        getView();
        showing = true;
        // Only the media container counts as creative, while the root and the title are click
        // views only.
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(mediaContainer);
        // The download button and the non-interactive views are passed as null, since this
        // template has neither.
        nativeAd.registerViews(rootView, mediaContainer, null, clickViews, creativeViews, null,
                new FeedAdInteractionListener() {
                    @Override
                    public void onAdExposed() {
                        if (adListener != null) adListener.onAdExposed();
                    }

                    @Override
                    public void onAdClicked() {
                        if (adListener != null) adListener.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        if (adListener != null) adListener.onAdClosed();
                    }
                });
    }

    public void onResume() {
    }

    public void onPause() {
        // This sets a flag shared by the whole app, not just this ad, so any other ad video that
        // reads it is paused as well.
        VideoPlayState.setVideoPaused(true);
    }

    public void onHide() {
        showing = false;
    }
}
