/*
 * Renders today's reading minutes from the render object's dailyReadAge between two string
 * resources. The row can be tapped only when the object has a jump link. Clicks and shows are both
 * reported as event "20-1-5", with params built for book 0.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

import app.bi.BiStoreEngine;
import app.config2.AppInfo;

/** Today's reading minutes above the shelf; a tap opens the row's link (the reading-time tasks). */
public class BookShelfReadTimeViewHolder extends BaseViewHolder {

    /**
     * One fixed key, because there is a single read-time row, so it is reported at most once per
     * pass and only when the previous pass lacked it.
     */
    private static final String EXPOSE_KEY = "readTime";
    private TextView readTime;

    public BookShelfReadTimeViewHolder(LayoutInflater inflater, ViewGroup container, Activity activity) {
        super(inflater.inflate(R.layout.shelf_holder_read_time, container, false), activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        readTime = rootView.findViewById(R.id.shelf_read_time);
    }

    @Override
    public void renderView(Object renderObject, boolean editMode, boolean isSelect, ViewHolderListener listener) {
        BookShelfRenderObject object = (BookShelfRenderObject) renderObject;
        readTime.setText(activity.getString(R.string.shelf_read_time_today) + " " + object.dailyReadAge
                + " " + activity.getString(R.string.shelf_read_time_unit));
        String jumpUrl = object.jumpUrl;
        // A null listener when there is no link, so a recycled row drops an earlier item's tap
        // target instead of keeping it.
        itemView.setOnClickListener(TextUtils.isEmpty(jumpUrl) ? null : v -> {
            BiStoreEngine.getInstance().logEvent("20-1-5", "click", params());
            AppInfo.openUrl(activity, jumpUrl, "", "20-1-5");
        });
    }

    /** Reports the row as shown unless the previous pass (shown) had it; records it in current. */
    @SuppressWarnings("unchecked")
    public void viewExpose(Map shown, Map current) {
        // Recorded before the check so the next pass sees it even when this one logs nothing.
        current.put(EXPOSE_KEY, Boolean.TRUE);
        if (!shown.containsKey(EXPOSE_KEY)) {
            BiStoreEngine.getInstance().logEvent("20-1-5", "show", params());
        }
    }

    private static Map<String, Object> params() {
        return BiStoreEngine.getInstance().buildParams(0, "20", new HashMap<>());
    }
}
