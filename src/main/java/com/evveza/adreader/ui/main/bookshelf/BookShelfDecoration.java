package com.evveza.adreader.ui.main.bookshelf;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.function.IntSupplier;

import app.config2.AppInfo;

/**
 * Spacing of the shelf's grid: the book tiles after the top rows (their count read on each
 * layout) get even side gaps and a bottom gap; full-width rows get none.
 */
public class BookShelfDecoration extends RecyclerView.ItemDecoration {
    private final IntSupplier topCount;

    public BookShelfDecoration(IntSupplier topCount) {
        this.topCount = topCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < topCount.getAsInt() || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        if (lp.getSpanSize() >= spanCount) {
            return;
        }
        int gap = AppInfo.dp2px(16);
        int column = lp.getSpanIndex();
        outRect.left = gap - column * gap / spanCount;
        outRect.right = (column + 1) * gap / spanCount;
        outRect.bottom = AppInfo.dp2px(12);
    }
}
