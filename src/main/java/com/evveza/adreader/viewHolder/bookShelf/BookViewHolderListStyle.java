package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.adreader.R;

/** A shelf book in the list form: the grid row's parts plus the author and the chapter name. */
public class BookViewHolderListStyle extends BookViewHolder {

    private TextView bookAuthor;
    private TextView chapterName;

    public BookViewHolderListStyle(LayoutInflater inflater, ViewGroup container, Activity activity) {
        super(inflater.inflate(R.layout.shelf_holder_book_list, container, false), activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        bookAuthor = rootView.findViewById(R.id.shelf_book_author);
        chapterName = rootView.findViewById(R.id.shelf_book_chapter);
    }

    @Override
    public void renderView(Object renderObject, boolean editMode, boolean isSelect, ViewHolderListener listener) {
        super.renderView(renderObject, editMode, isSelect, listener);
        bookAuthor.setText(book.getAuthor());
        chapterName.setText(book.getChapterName());
    }
}
