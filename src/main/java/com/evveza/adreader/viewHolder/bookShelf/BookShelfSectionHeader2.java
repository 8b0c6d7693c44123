/*
 * Binds a plain section header without a background image, where only the right-side "more" link
 * is handled. An empty or null sectionJumpTitle hides the link. Otherwise the link is shown with
 * that title and a BI show event is logged on every bind. A click logs the click and opens
 * sectionJumpUrl under the title sectionTitle, with a trace derived from rankId.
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

/**
 * 没底图的
 */
public class BookShelfSectionHeader2 extends BaseViewHolder {
    private TextView headerRightMore;

    public BookShelfSectionHeader2(LayoutInflater inflater, ViewGroup container, Activity activity) {
        super(inflater.inflate(R.layout.module_view_holder_book_shelf_section_header2, container, false), activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        headerRightMore = rootView.findViewById(R.id.header_default_right_more);
    }

    @Override
    public void renderView(Object renderObject, boolean editMode, boolean isSelect, ViewHolderListener listener) {
        super.renderView(renderObject, listener);
        BookShelfRenderObject sectionRender = (BookShelfRenderObject) renderObject;
        if (TextUtils.isEmpty(sectionRender.sectionJumpTitle)) {
            headerRightMore.setText("");
            // Hiding also clears the text, so a recycled header cannot show an earlier section's
            // title.
            headerRightMore.setVisibility(View.GONE);
        } else {
            int rankId = sectionRender.rankId;
            String trace = BiStoreEngine.getInstance().buildTraceKey("20", "20-18-1", rankId + "");
            HashMap<String, String> secItemParams = new HashMap<>();
            secItemParams.put("style", "1");
            // The click lambda reuses the biParams, trace and secItemParams built here, so both
            // events carry the same rankId-based trace and style value, and both pass book id 0.
            Map<String, Object> biParams = BiStoreEngine.getInstance().buildParams(0, trace, secItemParams);
            BiStoreEngine.getInstance().logEvent("20-18-3", "show", biParams);

            headerRightMore.setText(sectionRender.sectionJumpTitle);
            headerRightMore.setVisibility(View.VISIBLE);
            headerRightMore.setOnClickListener(v -> {
                BiStoreEngine.getInstance().logEvent("20-18-3", "click", biParams);
                String trace1 = BiStoreEngine.getInstance().buildTrace(trace, "20-18-3", "0", secItemParams);
                AppInfo.openUrl(activity, sectionRender.sectionJumpUrl, sectionRender.sectionTitle, trace1);
            });
        }
    }
}
