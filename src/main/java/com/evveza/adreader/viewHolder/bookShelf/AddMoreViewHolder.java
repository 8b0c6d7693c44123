package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/** The grid's "add books" tile at the end of the shelf; a tap hands its item to the shelf page. */
public class AddMoreViewHolder extends BaseViewHolder {

    public AddMoreViewHolder(LayoutInflater inflater, ViewGroup container, Activity activity) {
        super(inflater.inflate(R.layout.shelf_holder_add_more_grid, container, false), activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
    }

    @Override
    public void renderView(Object renderObject, boolean editMode, boolean isSelect, ViewHolderListener listener) {
        BookShelfRenderObject object = (BookShelfRenderObject) renderObject;
        // In edit mode the tile is dimmed; the page ignores its taps then.
        itemView.setAlpha(editMode ? 0.4f : 1f);
        itemView.setOnClickListener(v -> listener.onClickListener(object.bookShelfItem, "20-1-6"));
    }
}
