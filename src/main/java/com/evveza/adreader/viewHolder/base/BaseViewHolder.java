package com.evveza.adreader.viewHolder.base;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the shelf and store lists. The constructor hands the row's view to
 * {@link #instantiateUI} to find its views; {@link #renderView} shows one item and reports taps
 * through a {@link ViewHolderListener}. Rows that show edit state (the shelf) take the
 * four-argument renderView; the others the two-argument one.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    /** What the list does when a row is tapped. */
    public interface ViewHolderListener {
        /** The row (or a part of it) was tapped; extraInfo is the statistics trace. */
        void onClickListener(Object t, String extraInfo, Object... objects);

        void onLongClick(Object t, String extraInfo, Object... objects);

        /** The row's read button was tapped. */
        void onReadBtnClickListener(Object t, String extraInfo, Object... objects);
    }

    protected final Activity activity;

    public BaseViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        instantiateUI(itemView, activity);
    }

    /** Finds the row's views. */
    public abstract void instantiateUI(View itemView, Activity activity);

    /** Shows the item. */
    public void renderView(Object item, ViewHolderListener listener) {
    }

    /** Shows the item in the shelf's edit mode (selected or not); rows without edit state ignore it. */
    public void renderView(Object item, boolean editMode, boolean isSelect, ViewHolderListener listener) {
        renderView(item, listener);
    }

    /** The row left the screen. */
    public void viewRecycled() {
    }

    /** The cover image of a book row (for the open-book animation); null for other rows. */
    public ImageView getBookCover() {
        return null;
    }
}
