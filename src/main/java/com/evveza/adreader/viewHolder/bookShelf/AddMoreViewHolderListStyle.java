package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/** The list form's "add books" row at the end of the shelf; a tap hands its item to the shelf page. */
public class AddMoreViewHolderListStyle extends BaseViewHolder {

    public AddMoreViewHolderListStyle(LayoutInflater inflater, ViewGroup container, Activity activity) {
        super(inflater.inflate(R.layout.shelf_holder_add_more_list, container, false), activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
    }

    @Override
    public void renderView(Object renderObject, boolean editMode, boolean isSelect, ViewHolderListener listener) {
        BookShelfRenderObject object = (BookShelfRenderObject) renderObject;
        itemView.setAlpha(editMode ? 0.4f : 1f);
        itemView.setOnClickListener(v -> listener.onClickListener(object.bookShelfItem, "20-1-6"));
    }
}
