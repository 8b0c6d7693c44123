/*
 * Fills the shelf when it has no book, with one button that opens the store tab through the app's
 * link handling.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import app.config2.AppInfo;

/** The shelf holds no book: a note and a way to the store tab. */
public class BookShelfEmptyViewHolder extends BaseViewHolder {

    public BookShelfEmptyViewHolder(LayoutInflater inflater, ViewGroup container, Activity activity) {
        super(inflater.inflate(R.layout.shelf_holder_empty, container, false), activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        // Wired once here rather than in renderView, since the target never depends on the item;
        // "20-1-7" is the trace passed along.
        rootView.findViewById(R.id.shelf_empty_go_store).setOnClickListener(v ->
                AppInfo.openUrl(activity, "evveza://tab/bookStore", "", "20-1-7"));
    }
}
