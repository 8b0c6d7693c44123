/*
 * Caches a row's child views by id, so once a view has been found later binds skip findViewById;
 * the setters return the holder so calls can be chained.
 */
package com.evveza.adreader.ui.main.rankList.newversion.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of {@link BaseRecyclerAdapter}: finds views by id once and sets them by id.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked, so the caller's target type decides; an id whose view is not that
        // type fails with ClassCastException, as setText does for a view that is not a TextView.
        return (V) view;
    }

    public RecyclerViewHolder setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }

    public RecyclerViewHolder setSelected(int id, boolean selected) {
        getView(id).setSelected(selected);
        return this;
    }
}
