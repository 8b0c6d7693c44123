/*
 * Binds a section header that has a background image and an optional right-side "more" link. When
 * sectionJumpTitle is non-empty, the link is shown and a BI show event is logged. Clicking the
 * link logs a click and opens sectionJumpUrl under the title sectionTitle, with a trace derived
 * from rankId. A row with a null sectionHeaderUrl changes no view at all.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

import app.bi.BiStoreEngine;
import app.config2.AppInfo;
import app.core.reader.util.image.ImageLoader;

/**
 * 带底图的
 */
public class BookShelfSectionHeader1 extends BaseViewHolder {

    private ImageView headerBackground;
    private TextView headerRightMore;

    public BookShelfSectionHeader1(LayoutInflater inflater, ViewGroup container, Activity activity) {
        super(inflater.inflate(R.layout.module_view_holder_book_shelf_section_header1, container, false), activity);
    }


    @Override
    public void instantiateUI(View rootView, Activity activity) {
        headerBackground = rootView.findViewById(R.id.book_shelf_section_img);
        headerRightMore = rootView.findViewById(R.id.book_shelf_section_right_more);
    }

    @Override
    public void renderView(Object renderObject, boolean editMode, boolean isSelect, ViewHolderListener listener) {
        super.renderView(renderObject, listener);
        BookShelfRenderObject sectionRender = (BookShelfRenderObject) renderObject;
        // A null URL stops the bind before the link is touched, so neither the image nor the link
        // is updated for such a row.
        if (sectionRender.sectionHeaderUrl == null) {
            return;
        }
        ImageLoader.load(headerBackground, sectionRender.sectionHeaderUrl);

        if (TextUtils.isEmpty(sectionRender.sectionJumpTitle)) {
            // Clearing the text and hiding the view together keep a recycled header from showing
            // an old link. Any earlier click listener stays attached but cannot fire on a gone
            // view.
            headerRightMore.setText("");
            headerRightMore.setVisibility(View.GONE);
        } else {
            int rankId = sectionRender.rankId;
            String trace = BiStoreEngine.getInstance().buildTraceKey("20", "20-18-1", rankId + "");
            HashMap<String, String> secItemParams = new HashMap<>();
            secItemParams.put("style", "1");
            // The header passes 0 as the book id here and "0" as the id of the click trace. The
            // show and click events share this map and trace.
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
