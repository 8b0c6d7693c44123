/*
 * A tap-to-retry row for a recommended section that failed to load. It finds no views of its own
 * and hands the whole render object back to the page.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/** A recommended section failed to load; a tap asks the page to load it again. */
public class BookShelfSectionError extends BaseViewHolder {

    public BookShelfSectionError(LayoutInflater inflater, ViewGroup container, Activity activity) {
        super(inflater.inflate(R.layout.shelf_holder_section_error, container, false), activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
    }

    @Override
    public void renderView(Object renderObject, boolean editMode, boolean isSelect, ViewHolderListener listener) {
        // Hands back the render object itself, not a book item, with an empty trace, and is
        // rebound on each render.
        itemView.setOnClickListener(v -> listener.onClickListener(renderObject, ""));
    }
}
