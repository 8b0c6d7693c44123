/*
 * Binds a list to RecyclerView rows. onCreateViewHolder asks the itemCreator for a BaseViewHolder,
 * and onBindViewHolder hands that holder the item at its position. It also attaches a click
 * handler that reports the holder's current position and item to clickListener. The creator must
 * be set before the first row is created. The listener is read only when a click happens, so it
 * can be set or swapped later.
 */
package com.evveza.common.ui.recycle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter set up in one chain: {@code new YLRecycleAdapter<T>(){}.itemCreator(...).clickListener(...)}.
 * It shows the list given to {@link #setDataList} itself, not a copy, so a caller that changes
 * that list calls notifyDataSetChanged() afterwards.
 */
public abstract class YLRecycleAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    public interface ItemCreator<T> {
        BaseViewHolder<T> create(Context context, ViewGroup parent, int viewType);
    }

    public interface ItemClickListener<T> {
        void onItemClick(View view, int position, T item);
    }

    private ItemCreator<T> itemCreator;
    private ItemClickListener<T> clickListener;
    private List<T> dataList;

    public YLRecycleAdapter<T> itemCreator(ItemCreator<T> creator) {
        this.itemCreator = creator;
        return this;
    }

    public YLRecycleAdapter<T> clickListener(ItemClickListener<T> listener) {
        this.clickListener = listener;
        return this;
    }

    public YLRecycleAdapter<T> setDataList(List<T> list) {
        this.dataList = list;
        notifyDataSetChanged();
        return this;
    }

    @NonNull
    @Override
    public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Without a creator there is no way to build a row, so this throws a clear error instead
        // of returning null into RecyclerView.
        if (itemCreator == null) {
            throw new IllegalStateException("YLRecycleAdapter needs an itemCreator");
        }
        return itemCreator.create(parent.getContext(), parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        holder.onBindViewHolder(dataList.get(position));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not captured at bind time, because inserts or
            // removals since binding shift it. NO_POSITION means the holder is no longer bound,
            // and the size check covers a list that shrank before the adapter was notified.
            int pos = holder.getBindingAdapterPosition();
            if (clickListener != null && pos != RecyclerView.NO_POSITION && pos < getItemCount()) {
                clickListener.onItemClick(v, pos, dataList.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        // An adapter whose list was never set reports zero rows, so onBindViewHolder is not
        // reached with a null dataList.
        return dataList == null ? 0 : dataList.size();
    }
}
