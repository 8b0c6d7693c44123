package app.core.ad.view.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame a native (feed) ad is rendered into on the shelf.
 */
public class NativeAdView2 extends FrameLayout {

    public NativeAdView2(Context context) {
        super(context);
    }

    public NativeAdView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
