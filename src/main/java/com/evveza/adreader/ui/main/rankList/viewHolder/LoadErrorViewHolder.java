package com.evveza.adreader.ui.main.rankList.viewHolder;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/** The footer row of a list whose next page failed to load (layout fragment_book_store_item_load_error). */
public class LoadErrorViewHolder extends BaseViewHolder {
    public LoadErrorViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }
}
