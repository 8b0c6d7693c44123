/*
 * Holds its own list of items, which replace fills and which getItemCount and onBindViewHolder
 * read. Each bind hands the holder its row and sets fresh click handlers on the row view. Those
 * handlers look up the item again at click time, so the listener set by setListener gets the item
 * shown when the row is tapped.
 */
package com.evveza.common.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of T. A subclass creates the holders; binding passes each holder its
 * item, position, the context and the adapter's {@link IBaseListener}, and item clicks and long
 * clicks go to the {@link AdapterListener}.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder<T>> {

    protected final Context mContext;
    protected final IBaseListener mListener;
    /**
     * Items are copied in by replace, so later changes to the caller's list do not show here until
     * replace runs again.
     */
    protected final List<T> mDataList = new ArrayList<>();
    private AdapterListener<T> adapterListener;

    public RecyclerAdapter(Context context, IBaseListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public void setListener(AdapterListener<T> listener) {
        this.adapterListener = listener;
    }

    /**
     * Shows these items instead of the current ones; null shows none.
     */
    public void replace(List<T> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        // There is no diffing, so every row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder<T> holder, int position) {
        T data = mDataList.get(position);
        holder.onBind(data, position, mContext, mListener);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than taken from bind, because rows can
            // move after binding; NO_POSITION means the row is leaving and the click is dropped.
            int pos = holder.getBindingAdapterPosition();
            if (adapterListener != null && pos != RecyclerView.NO_POSITION) {
                adapterListener.onItemClick(holder, mDataList.get(pos), pos);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (adapterListener == null || pos == RecyclerView.NO_POSITION) {
                // Returning false leaves the long press unconsumed, so the view's default handling
                // goes on.
                return false;
            }
            adapterListener.onItemLongClick(holder, mDataList.get(pos));
            return true;
        });
    }

    public interface AdapterListener<T> {
        void onItemClick(ViewHolder holder, T data, int pos);

        void onItemLongClick(ViewHolder holder, T data);
    }

    public abstract static class ViewHolder<T> extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Runs on each bind, including reused holders, so it must set every view state the row
         * shows.
         */
        public abstract void onBind(T data, int position, Context context, IBaseListener listener);
    }
}
