package com.evveza.common.ui.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a {@link YLRecycleAdapter}: inflates its layout into the parent, then
 * {@link #initView()} finds its views (before any subclass constructor body runs) and
 * {@link #onBindViewHolder} shows one item.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public final Context context;

    public BaseViewHolder(Context context, ViewGroup parent, int layoutResId) {
        super(LayoutInflater.from(context).inflate(layoutResId, parent, false));
        this.context = context;
        initView();
    }

    public abstract void initView();

    public abstract void onBindViewHolder(T item);
}
