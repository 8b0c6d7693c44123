/*
 * Binds one reading-history record to a row holding a rounded cover image and the book name. Each
 * bind also logs a "show" analytics event carrying the book id, so every time a recycled row is
 * rebound the event is logged again.
 */
package com.evveza.adreader.ui.main.personal.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.common.ui.recycle.BaseViewHolder;
import com.evveza.data.database.model.BookReadHistoryItem;

import java.util.HashMap;

import app.bi.BiStoreEngine;
import app.core.reader.util.image.ImageLoader;

public class PersonalHistoryViewHolder extends BaseViewHolder<BookReadHistoryItem> {

    public ImageView coverView;
    public TextView nameView;

    public PersonalHistoryViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_personal_history);
    }

    @Override
    public void initView() {
        coverView = itemView.findViewById(R.id.image_cover);
        nameView = itemView.findViewById(R.id.text_book_name);
    }

    @Override
    public void onBindViewHolder(BookReadHistoryItem item) {
        ImageLoader.loadRoundImage(coverView, item.bookCover, 2);
        // Empty or null names are set to an empty string so a recycled row does not keep the
        // previous book's name.
        if (!TextUtils.isEmpty(item.bookName)) {
            nameView.setText(item.bookName);
        } else {
            nameView.setText("");
        }
        HashMap<String, String> extraMap = new HashMap<>();
        // Concatenating with an empty string turns the book id into the string value the map
        // requires.
        extraMap.put("bookId", "" + item.getBookId());
        BiStoreEngine.getInstance().logEvent("2-1-28", "show",
                BiStoreEngine.getInstance()
                        .buildParams(0, "", extraMap));
    }
}
