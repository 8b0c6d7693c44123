package app.core.reader.util.image;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Puts pictures into image views through Glide: network pictures (covers, banners, icons), plain,
 * with rounded corners or cut to a circle, and the app's own drawables (also animated ones such
 * as the loading animation). A load for a view that has no live activity is skipped.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** Loads the picture at url into view. */
    public static void load(ImageView view, String url) {
        if (!canLoad(view) || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(view).load(url).into(view);
    }

    /** Loads the picture at url into view; placeholderRes shows while it loads or if it fails. */
    public static void load(ImageView view, String url, int placeholderRes) {
        if (!canLoad(view)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(placeholderRes);
            return;
        }
        Glide.with(view).load(url).placeholder(placeholderRes).error(placeholderRes).into(view);
    }

    /** Loads one of the app's drawables (a GIF plays) into view. */
    public static void loadImage(Context context, int resId, ImageView view) {
        if (context == null || !canLoad(view)) {
            return;
        }
        Glide.with(view).load(resId).into(view);
    }

    /** Loads the picture at url cropped to fill view, with corners rounded by radiusDp. */
    public static void loadRoundImage(ImageView view, String url, int radiusDp) {
        if (!canLoad(view) || TextUtils.isEmpty(url)) {
            return;
        }
        int radius = Math.max(1, dp(view.getResources(), radiusDp));
        Glide.with(view).load(url).transform(new CenterCrop(), new RoundedCorners(radius)).into(view);
    }

    /** Loads the picture at url cut to a circle. */
    public static void loadCircle(ImageView view, String url) {
        if (!canLoad(view) || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(view).load(url).transform(new CircleCrop()).into(view);
    }

    private static boolean canLoad(ImageView view) {
        if (view == null) {
            return false;
        }
        Context context = view.getContext();
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof android.app.Activity) {
                android.app.Activity activity = (android.app.Activity) context;
                return !activity.isFinishing() && !activity.isDestroyed();
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return true;
    }

    private static int dp(Resources resources, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.getDisplayMetrics());
    }
}
