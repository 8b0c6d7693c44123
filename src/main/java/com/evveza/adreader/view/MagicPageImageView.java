/*
 * Shows a tab title as a loaded image: the constructor loads the normal image, and the indicator's
 * select and deselect calls swap it for the other link.
 */
package com.evveza.adreader.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import app.core.reader.util.image.ImageLoader;

/** A store tab title drawn as an image: one image normally, another while its tab is selected. */
public class MagicPageImageView extends AppCompatImageView implements IPagerTitleView {
    private final String imageUrl;
    private final String selectedImageUrl;

    public MagicPageImageView(Context context, String imageUrl, String selectedImageUrl) {
        super(context);
        this.imageUrl = imageUrl;
        this.selectedImageUrl = selectedImageUrl;
        // Lets the view resize its bounds to keep the image's aspect ratio.
        setAdjustViewBounds(true);
        ImageLoader.load(this, imageUrl);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        ImageLoader.load(this, selectedImageUrl);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        ImageLoader.load(this, imageUrl);
    }

    /**
     * Enter and leave do nothing, so only onSelected and onDeselected change the image and nothing
     * changes between them.
     */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }
}
