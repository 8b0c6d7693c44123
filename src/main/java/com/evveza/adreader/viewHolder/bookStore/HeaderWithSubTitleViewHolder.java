/*
 * Binds a one-item header section whose title appears as text or as an image, depending on
 * TaskRepository's image-title mode, with an optional subtitle and right-side link. Tapping the
 * link passes the header item and a trace built for code 33-6-2 to the listener, and recycling
 * clears the title image.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.bookstore.BookStoreHeaderOnlyText;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.common.YYLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.reader.util.image.ImageLoader;
import app.base.reader.util.config.TaskRepository;
import app.bi.BiStoreEngine;

public class HeaderWithSubTitleViewHolder extends BaseViewHolder {

    private ImageView mTitleImg;
    private TextView mTitleText;
    private TextView mSubTitleView;
    private TextView mSeeMoreView;

    public HeaderWithSubTitleViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView, activity);
        mTitleImg = itemView.findViewById(R.id.header_with_sub_img);
        mTitleText = itemView.findViewById(R.id.header_with_title);
        mSubTitleView = itemView.findViewById(R.id.header_with_sub_title);
        mSeeMoreView = itemView.findViewById(R.id.header_with_sub_more);
    }

    @Override
    public void renderView(Object viewRenderObject, ViewHolderListener listener) {
        super.renderView(viewRenderObject, listener);
        final BookStoreRenderObject bookStoreRenderObject = (BookStoreRenderObject) viewRenderObject;
        List<Object> list = bookStoreRenderObject.map.get(bookStoreRenderObject.mapKey);
        // Only a null list is checked. The first element is read next, so the list must hold at
        // least one item.
        if (list == null) {
            return;
        }
        BookStoreHeaderOnlyText bookStoreHeaderOnlyText = (BookStoreHeaderOnlyText) list.get(0);

        // Each mode sets the visibility of both title views, so a reused holder shows only one of
        // them. In image mode an empty URL leaves neither visible.
        if (!TaskRepository.getInstance().isImageTitleMode()) {
            mTitleText.setVisibility(View.VISIBLE);
            mTitleImg.setVisibility(View.GONE);
            mTitleText.setText(bookStoreHeaderOnlyText.getDisplayName());
        }else {
            mTitleText.setVisibility(View.GONE);
            if (TextUtils.isEmpty(bookStoreHeaderOnlyText.getDisplayNameImgUrl())) {
                mTitleImg.setVisibility(View.GONE);
            } else {
                mTitleImg.setVisibility(View.VISIBLE);
                ImageLoader.load(mTitleImg, bookStoreHeaderOnlyText.getDisplayNameImgUrl());
            }
        }
        mSubTitleView.setText(bookStoreHeaderOnlyText.getSubTitle());
        // The subtitle is hidden first so a reused holder starts from a known state. Only an
        // exactly empty subtitle stays hidden.
        mSubTitleView.setVisibility(View.GONE);
        if (!"".equals(bookStoreHeaderOnlyText.getSubTitle())) {
            mSubTitleView.setVisibility(View.VISIBLE);
        }
        // Uses the same reset-then-show order. The link shows only when TextUtils.isEmpty is false
        // for the right-side text.
        mSeeMoreView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(bookStoreHeaderOnlyText.getRightSideText())) {
            mSeeMoreView.setVisibility(View.VISIBLE);
            mSeeMoreView.setText(bookStoreHeaderOnlyText.getRightSideText());
        }

        mSeeMoreView.setOnClickListener(v -> {
            // The map is built per click, so plv reflects pageLevel at the moment of the tap,
            // while the header item is the one captured at this bind.
            Map<String, Object> otherInfoMap = new HashMap<>();
            otherInfoMap.put("plv", String.valueOf(pageLevel));
            listener.onClickListener(bookStoreHeaderOnlyText, BiStoreEngine.getInstance().buildTrace(
                    bookStoreRenderObject.getSectionTrace(), "33-6-2", "" + bookStoreHeaderOnlyText.getId(), otherInfoMap));
        });
    }

    @Override
    public void viewRecycled() {
        super.viewRecycled();
        // Clears the bitmap on recycle. Failures are logged, not rethrown.
        try {
            mTitleImg.setImageBitmap(null);
        } catch (Exception e) {
            YYLog.logE("recycled_tag", e.getMessage());
        }

    }
}
