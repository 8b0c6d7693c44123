/*
 * Places the native ad view carried by a shelf render object into this row's container, and hides
 * the row when there is none. The View constructor lets the list-style subclass inflate its own
 * layout and reuse the same lookup and rendering.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import app.core.ad.view.nativead.NativeAdView2;

/** An ad slot among the shelf's books (grid form): shows the row's loaded native ad view, else nothing. */
public class BookShelfAdViewHolder extends BaseViewHolder {

    /**
     * Set by instantiateUI while the super constructor runs; it has no initializer, so that value
     * is not overwritten afterwards.
     */
    private FrameLayout adContainer;

    public BookShelfAdViewHolder(LayoutInflater inflater, ViewGroup container, Activity activity) {
        this(inflater.inflate(R.layout.shelf_holder_ad_grid, container, false), activity);
    }

    protected BookShelfAdViewHolder(View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        adContainer = rootView.findViewById(R.id.shelf_ad_container);
    }

    @Override
    public void renderView(Object renderObject, boolean editMode, boolean isSelect, ViewHolderListener listener) {
        NativeAdView2 adView = ((BookShelfRenderObject) renderObject).nativeView;
        // Cleared first so a recycled row never keeps the previous item's ad.
        adContainer.removeAllViews();
        if (adView == null) {
            // INVISIBLE, not GONE, so the empty slot still takes its place in the layout.
            itemView.setVisibility(View.INVISIBLE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        // A recycled ad view may still hang in another row's container.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adContainer.addView(adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
