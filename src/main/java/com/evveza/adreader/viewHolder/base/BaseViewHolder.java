package com.evveza.adreader.viewHolder.base;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import app.core.reader.util.image.ImageLoader;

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
    /** The row's view. */
    protected View rootView;
    /** The item shown last (set by renderView). */
    protected Object viewRenderObject;
    /** The ids (books, sections) this row shows, each mapped to whether it comes from source 3. */
    protected final Map<Integer, Boolean> idList = new HashMap<>();
    /** The page level of the list (how many pages deep), for statistics. */
    protected int pageLevel;

    public BaseViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        instantiateUI(itemView, activity);
    }

    /** Finds the row's views; subclasses call this first. */
    public void instantiateUI(View itemView, Activity activity) {
        rootView = itemView;
    }

    /** Shows the item; subclasses call this first. */
    public void renderView(Object item, ViewHolderListener listener) {
        viewRenderObject = item;
    }

    public void setPageLevel(int pageLevel) {
        this.pageLevel = pageLevel;
    }

    /** Shows a corner tag: the image at iconUrl, else the plain tag for a tag kind iconId (not 0), else none. */
    protected void setTagViewRes(ImageView tag, String iconUrl, int iconId) {
        if (tag == null) return;
        if (iconUrl != null && !iconUrl.isEmpty()) {
            tag.setVisibility(View.VISIBLE);
            ImageLoader.load(tag, iconUrl);
        } else if (iconId != 0) {
            tag.setVisibility(View.VISIBLE);
            tag.setImageResource(com.evveza.adreader.R.drawable.store_book_tag);
        } else {
            tag.setVisibility(View.GONE);
        }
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
