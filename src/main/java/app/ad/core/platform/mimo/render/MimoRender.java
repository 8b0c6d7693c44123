/*
 * Builds the ad view in code rather than from a layout file. Each subclass chooses whether the
 * creative sits above the texts (vertical) and how tall the creative is in dp, and the constructor
 * does all of the work.
 */
package app.ad.core.platform.mimo.render;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.ad.nativead.view.NativeAdView;
import com.miui.zeus.mimo.sdk.ad.nativead.view.NativeVideoView;

import java.util.ArrayList;
import java.util.List;

import app.ad.core.base.render.nativead.NativeRenderListener;
import app.ad.mimo.MimoNativeAd;
import app.core.reader.util.image.ImageLoader;

/**
 * Renders one Mimo native ad into a Mimo ad view: its creative (picture, or a video view for video
 * material) beside or above its title, description and button. The view goes to the callback, then
 * the ad's views are registered, which makes the ad count as shown. An expired ad is not rendered.
 */
public abstract class MimoRender {
    public static final int ERROR_EXPIRED = -2001;

    /**
     * rootView, titleView and creativeView are set only when the ad is present and valid, and
     * otherwise stay null. creativeView holds the video view or the image view.
     */
    public NativeAdView rootView;
    public TextView titleView;
    public View creativeView;

    protected MimoRender(Context context, MimoNativeAd ad, NativeRenderListener callback,
                         boolean vertical, int creativeHeightDp) {
        if (ad == null || !ad.isValid()) {
            callback.onRenderFail(ERROR_EXPIRED, "ad is missing or expired");
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        rootView = new NativeAdView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        rootView.addView(content);

        NativeVideoView videoView = null;
        // Material type 2 gets a NativeVideoView, which is created empty here and passed to
        // registerViews. Any other type gets a picture.
        if (ad.getMaterialType() == 2) {
            videoView = new NativeVideoView(context);
            creativeView = videoView;
        } else {
            ImageView image = new ImageView(context);
            List<String> urls = ad.getImageUrls();
            // Only the first image URL is used. A null or empty list passes null to the loader.
            ImageLoader.load(image, urls == null || urls.isEmpty() ? null : urls.get(0));
            creativeView = image;
        }
        // For example, with creativeHeightDp 80, density 2 and a horizontal layout, the creative
        // is 240 px wide and 160 px high. A vertical layout takes the full width instead, and the
        // int casts drop any fraction.
        content.addView(creativeView, new LinearLayout.LayoutParams(
                vertical ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (creativeHeightDp * 1.5f * density),
                (int) (creativeHeightDp * density)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setText(ad.getTitle());
        TextView descView = new TextView(context);
        descView.setText(ad.getDesc());
        TextView button = new TextView(context);
        button.setText(ad.getButtonText2());
        texts.addView(titleView);
        texts.addView(descView);
        texts.addView(button);
        content.addView(texts);

        // The callback receives rootView before the ad's views are registered, and registration
        // follows in the same constructor call.
        callback.onRenderSuccess(rootView);

        List<View> clickViews = new ArrayList<>();
        clickViews.add(rootView);
        clickViews.add(button);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(creativeView);
        // The root and the button take clicks. videoView is null for picture material.
        ad.registerViews(rootView, videoView, button, clickViews, creativeViews, null, callback);
    }
}
