package com.evveza.adreader.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The shelf's grid. A layout pass that meets an adapter changed under it (the shelf's lists are
 * refreshed from several places) is dropped instead of crashing; the next refresh lays it out.
 */
public class YYGridLayoutManager extends GridLayoutManager {
    public YYGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
