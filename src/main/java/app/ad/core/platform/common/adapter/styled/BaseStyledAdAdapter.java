package app.ad.core.platform.common.adapter.styled;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.ad.core.base.render.styled.StyledRenderListener;
import app.ad.core.base.response.styled.StyledAd;

/**
 * Renders a styled ad as a plain column: title, description and button. The view goes to the
 * callback, then the ad's views are registered, so the ad reports its exposure and clicks to the
 * callback. An expired ad is not rendered.
 */
public class BaseStyledAdAdapter<T extends StyledAd> {
    public static final int ERROR_EXPIRED = -2001;

    public final T ad;
    public LinearLayout rootView;

    public BaseStyledAdAdapter(Context context, T ad, StyledRenderListener callback) {
        this.ad = ad;
        if (ad == null || !ad.isValid()) {
            callback.onRenderFail(ERROR_EXPIRED, "ad is missing or expired");
            return;
        }
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(ad.getTitle());
        TextView desc = new TextView(context);
        desc.setText(ad.getDesc());
        TextView button = new TextView(context);
        button.setText(ad.getButtonText2());
        rootView.addView(title);
        rootView.addView(desc);
        rootView.addView(button);
        callback.onRenderSuccess(rootView);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(rootView);
        clickViews.add(button);
        ad.registerViews(rootView, null, button, clickViews, new ArrayList<>(), null, callback);
    }
}
