package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evveza.adreader.R;

/** An ad slot among the shelf's books (list form): shows the row's loaded native ad view, else nothing. */
public class BookShelfAdViewHolderListStyle extends BookShelfAdViewHolder {

    public BookShelfAdViewHolderListStyle(LayoutInflater inflater, ViewGroup container, Activity activity) {
        super(inflater.inflate(R.layout.shelf_holder_ad_list, container, false), activity);
    }
}
