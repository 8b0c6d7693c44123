/*
 * Keeps its own copy of the rows plus one selected index, and inflates every row from the layout
 * the subclass names for its view type before handing binding to convert. setData replaces the
 * rows and clears the selection, while setSelectedPosition redraws only the old and the new row.
 * The tap listener is attached on every bind and reads the holder's position at tap time, so it
 * stays right after rows move.
 */
package com.evveza.adreader.ui.main.rankList.newversion.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items with one selected position (-1: none). Subclasses give the
 * row layout and fill a row in convert; a tap on a row goes to the item click listener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    /**
     * Filled by copying in setData; the caller's list is not kept, so later changes to it show
     * only after another setData.
     */
    private final List<T> items = new ArrayList<>();
    private int selectedPosition = -1;
    private OnItemClickListener<T> itemClickListener;

    public abstract int getLayoutId(int viewType);

    public abstract void convert(@NonNull RecyclerViewHolder holder, int pos, T item);

    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        // Cleared because the old index may point past the end of the new rows or at a different
        // item.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public BaseRecyclerAdapter<T> setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
        return this;
    }

    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing, so getSelectedItem returns null
        // while the selection is -1.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Redraws the rows that change state. */
    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // Negative positions are skipped: moving 2 to 5 redraws rows 2 and 5, while -1 to 3
        // redraws only row 3.
        if (old >= 0) notifyItemChanged(old);
        if (position >= 0) notifyItemChanged(position);
    }

    public T getSelectedItem() {
        return getItem(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        T item = items.get(position);
        convert(holder, position, item);
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time rather than captured at bind, so a row shifted by later inserts
            // reports its current index; NO_POSITION, seen while the row is being removed, drops
            // the tap.
            int pos = holder.getBindingAdapterPosition();
            if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(pos, items.get(pos));
            }
        });
    }
}
