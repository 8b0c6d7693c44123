/*
 * Renders a fixed row that opens the book store tab when tapped. It has no views to look up and
 * ignores the render object.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import app.config2.AppInfo;

public class BookShelfSectionJump extends BaseViewHolder {
    public BookShelfSectionJump(LayoutInflater inflater, ViewGroup container, Activity activity) {
        super(inflater.inflate(R.layout.module_view_holder_book_shelf_section_jump, container, false), activity);
    }
    @Override
    public void instantiateUI(View rootView, Activity activity) {
    }

    @Override
    public void renderView(Object renderObject, boolean editMode, boolean isSelect, ViewHolderListener listener) {
        super.renderView(renderObject, listener);
        // The listener is reinstalled on each bind. It opens a constant in-app URL with an empty
        // title and trace, and logs no BI event.
        itemView.setOnClickListener(v -> {
            AppInfo.openUrl(activity, "evveza://tab/bookStore", "","");
        });
    }
}
