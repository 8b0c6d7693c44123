package com.evveza.adreader.ui.listlevelpage.adapter.viewholder;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/** The footer row saying the category list shows all its books (layout fragment_book_store_item_tips). */
public class ListLevelPageShowMoreViewHolder extends BaseViewHolder {
    public ListLevelPageShowMoreViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }
}
