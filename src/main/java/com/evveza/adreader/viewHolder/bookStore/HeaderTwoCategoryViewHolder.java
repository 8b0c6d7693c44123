/*
 * Binds a book-store header that offers two rank tabs, each labelled from a two-item list. The
 * title area, subtitle and right-side link are all taken from the first rank. Tapping a tab
 * restyles both tabs through CategoryUtils, records the choice in currSelectRank and on the shared
 * render object, and passes the rank and a built trace to the listener. The right-side link then
 * opens a page for whichever tab is selected at click time.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.bookstore.BookStoreHeaderSmallRank;
import com.evveza.adreader.ui.listlevelpage.ListLevelPageActivity;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.common.YYLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config2.AppInfo;
import app.core.reader.util.image.ImageLoader;
import app.base.reader.util.config.TaskRepository;
import app.bi.BiStoreEngine;

public class HeaderTwoCategoryViewHolder extends BaseViewHolder {

    private TextView mRankView0;
    private TextView mRankView1;
    private TextView rankTitle;
    private TextView rankSubTitle;
    private TextView titleMore;
    private ImageView titleImg;
    /**
     * The tab whose data the right-side link uses, set during bind and by tab clicks and kept
     * across binds. It is compared by reference, so a rebind with new objects of the same content
     * resets it to the first rank.
     */
    private BookStoreHeaderSmallRank currSelectRank;
    private ViewGroup titleGroup;

    public HeaderTwoCategoryViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView, activity);
        mRankView0 = itemView.findViewById(R.id.rank_one);
        mRankView1 = itemView.findViewById(R.id.rank_two);
        titleGroup = itemView.findViewById(R.id.header_with_sub_title_group);
        titleImg = itemView.findViewById(R.id.header_with_sub_img);
        rankTitle = itemView.findViewById(R.id.header_with_title);
        rankSubTitle = itemView.findViewById(R.id.header_with_sub_title);
        titleMore = itemView.findViewById(R.id.header_with_sub_more);
    }

    @Override
    public void renderView(Object viewRenderObject, ViewHolderListener listener) {
        super.renderView(viewRenderObject, listener);
        final BookStoreRenderObject bookStoreRenderObject = (BookStoreRenderObject) viewRenderObject;
        List<Object> list = bookStoreRenderObject.map.get(bookStoreRenderObject.mapKey);
        // Exactly two ranks are required. Any other count, or a missing list, returns before
        // anything is rebound, so the views keep whatever the previous bind set.
        if (list == null || list.size() != 2) {
            return;
        }

        // Rebuilds the inherited id map from the two ranks, marking each one with whether its
        // source equals 3.
        idList.clear();
        for (int i = 0; i < 2; i++){
            BookStoreHeaderSmallRank bookStoreHeaderSmallRank = (BookStoreHeaderSmallRank) list.get(i);
            idList.put(bookStoreHeaderSmallRank.getId(), 3 == bookStoreHeaderSmallRank.getSource());
        }
        BookStoreHeaderSmallRank rank0 = (BookStoreHeaderSmallRank) list.get(0);
        // The tab label is passed through AppInfo.truncate with a limit of 4.
        mRankView0.setText(AppInfo.truncate(rank0.getDisplayName(), 4));
        // The selection survives rebinds of the same ranks. It falls back to the first rank when
        // nothing is selected yet or the holder is reused for other ranks.
        if (currSelectRank == null || (currSelectRank != rank0 && currSelectRank != list.get(1))) {
            currSelectRank = rank0;
            CategoryUtils.changeCategory(0, mRankView0, true);
            CategoryUtils.changeCategory(2, mRankView1, false);
        }

        // This is a one-shot reset request from the render object. It forces the first tab to be
        // selected and clears the flag, so later rebinds keep the user's choice again.
        if (bookStoreRenderObject.resetSelectItem) {
            currSelectRank = rank0;
            bookStoreRenderObject.resetSelectItem = false;
            CategoryUtils.changeCategory(0, mRankView0, true);
            CategoryUtils.changeCategory(2, mRankView1, false);
        }

        // Only rank0 drives the header, while rank1 contributes just its tab label. In text mode
        // an empty title name hides the whole group; in image mode an empty image URL does.
        if (!TaskRepository.getInstance().isImageTitleMode()) {
            if (TextUtils.isEmpty(rank0.getRankDisplayName())) {
                titleGroup.setVisibility(View.GONE);
            } else {
                titleGroup.setVisibility(View.VISIBLE);
                rankTitle.setText(rank0.getRankDisplayName());
            }
        } else {
            if (TextUtils.isEmpty(rank0.getRankDisplayNameImgUrl())) {
                titleGroup.setVisibility(View.GONE);
            } else {
                titleGroup.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(rank0.getRankDisplayNameImgUrl())) {
                    titleImg.setVisibility(View.GONE);
                } else {
                    titleImg.setVisibility(View.VISIBLE);
                    ImageLoader.load(titleImg, rank0.getRankDisplayNameImgUrl());
                }
            }
        }

        if (!TextUtils.isEmpty(rank0.getRightSideText())) {
            titleMore.setText(rank0.getRightSideText());
            titleMore.setVisibility(View.VISIBLE);
        } else {
            titleMore.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(rank0.getSubTitle())) {
            rankSubTitle.setVisibility(View.VISIBLE);
            rankSubTitle.setText(rank0.getSubTitle());
        } else {
            rankSubTitle.setVisibility(View.GONE);
        }

        // The map is built once per bind and shared by all three listeners, so plv holds pageLevel
        // as it was at bind time.
        Map<String, Object> otherInfoMap = new HashMap<>();
        otherInfoMap.put("plv", String.valueOf(pageLevel));

        mRankView0.setOnClickListener(v -> {
            currSelectRank = rank0;
            CategoryUtils.changeCategory(0, mRankView0, true);
            CategoryUtils.changeCategory(2, mRankView1, false);

            // The page code depends on realRank() at click time. Storing the id in mRankId lets
            // the right-side link log the last tapped tab.
            String pageCode = bookStoreRenderObject.realRank() ? "33-7-1" : "33-6-1";
            bookStoreRenderObject.mRankId = rank0.getId();
            listener.onClickListener(rank0, BiStoreEngine.getInstance().buildTrace(
                    bookStoreRenderObject.getSectionTrace(), pageCode, "" + rank0.getId(), otherInfoMap));
        });

        BookStoreHeaderSmallRank rank1 = (BookStoreHeaderSmallRank) list.get(1);
        mRankView1.setText(AppInfo.truncate(rank1.getDisplayName(), 4));
        // Mirrors the first tab's handler with the styling flags swapped.
        mRankView1.setOnClickListener(v -> {
            currSelectRank = rank1;
            CategoryUtils.changeCategory(0, mRankView0, false);
            CategoryUtils.changeCategory(2, mRankView1, true);

            String pageCode = bookStoreRenderObject.realRank() ? "33-7-1" : "33-6-1";
            bookStoreRenderObject.mRankId = rank1.getId();
            listener.onClickListener(rank1, BiStoreEngine.getInstance().buildTrace(
                    bookStoreRenderObject.getSectionTrace(), pageCode, "" + rank1.getId(), otherInfoMap));
        });

        titleMore.setOnClickListener(v -> {
            String pageTrace = bookStoreRenderObject.getSectionTrace();
            String trace;
            // Ranking sections log with mRankId and navigate using pageTrace rather than a newly
            // built trace. With no jump URL, the rank page address is assembled from the selected
            // rank: classify id 12 and rank id 5 end the path in /12/5/0/0.
            if (bookStoreRenderObject.isRanking) {
                BiStoreEngine.getInstance().logEvent("33-13-1", "click",
                        BiStoreEngine.getInstance().buildParams(bookStoreRenderObject.mRankId, pageTrace, otherInfoMap));

                if (TextUtils.isEmpty(currSelectRank.getRightSideJumpUrl())) {
                    String url = "evveza://tabV4/rank/index/v4/" + currSelectRank.getClassifyId() + "/"
                            + currSelectRank.getRankId() + "/0/0";
                    AppInfo.jumpToUrl(activity, url, "", pageTrace, pageLevel);
                } else {
                    AppInfo.jumpToUrl(activity, currSelectRank.getRightSideJumpUrl(), currSelectRank.getDisplayName(), pageTrace, pageLevel);
                }
            } else {
                // Other sections build a 33-6-2 trace from the selected rank's id, which is both
                // logged and handed to the next page. Without a jump URL, the level-list page is
                // launched with the rank's id, name, trace and sub id.
                int plateId = currSelectRank.getId();
                trace = BiStoreEngine.getInstance().buildTrace(pageTrace, "33-6-2", "" + plateId, otherInfoMap);
                BiStoreEngine.getInstance().logEvent("33-6-2", "click",
                        BiStoreEngine.getInstance().buildParams(plateId, pageTrace, otherInfoMap));

                if (TextUtils.isEmpty(currSelectRank.getRightSideJumpUrl())) {
                    ListLevelPageActivity.launch(activity, currSelectRank.getId(),
                            currSelectRank.getDisplayName(), trace, currSelectRank.getSubId());
                } else {
                    AppInfo.jumpToUrl(activity, currSelectRank.getRightSideJumpUrl(), currSelectRank.getDisplayName(), trace, pageLevel);
                }
            }
        });
    }

    @Override
    public void viewRecycled() {
        super.viewRecycled();
        // Releases the title image bitmap on recycle. Any exception is logged under recycled_tag
        // instead of being thrown.
        try {
            titleImg.setImageBitmap(null);
        } catch (Exception e) {
            YYLog.logE("recycled_tag", e.getMessage());
        }

    }
}
