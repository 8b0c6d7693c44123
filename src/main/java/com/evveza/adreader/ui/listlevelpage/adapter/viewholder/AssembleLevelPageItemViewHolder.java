/*
 * Binds one ranked book row: a rank badge and number taken from the bean's pos, plus name, intro,
 * category, finished state, tag icon and rounded cover. The adapter must set pos before rendering,
 * since the number shown is pos + 1. Both a tap on the row and a tap on the read button forward
 * the bean to the listener given to renderView, which the adapter uses to log the event and
 * navigate.
 */
package com.evveza.adreader.ui.listlevelpage.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.rankList.RankListBean;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import app.config2.AppInfo;
import app.core.reader.util.image.ImageLoader;

public class AssembleLevelPageItemViewHolder extends BaseViewHolder {
    private View itemView;
    private TextView positionTv;
    private ImageView positionImg;
    public TextView bookName;
    public TextView bookInfo;
    private TextView readBtn;
    public TextView author;
    public TextView state;
    public View divider;
    public ImageView coverImg;
    public ImageView tagImg;
    private final Activity activity;

    public AssembleLevelPageItemViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
        this.activity = activity;
    }

    @Override
    public void instantiateUI(View view, Activity activity) {
        super.instantiateUI(view, activity);
        this.itemView = view;
        positionTv = view.findViewById(R.id.item_position_tv);
        positionImg = view.findViewById(R.id.item_position_img);
        readBtn = view.findViewById(R.id.tv_read);
        bookName = view.findViewById(R.id.tv_book_name);
        bookInfo = view.findViewById(R.id.tv_book_info);
        author = view.findViewById(R.id.tv_author);
        state = view.findViewById(R.id.tv_state);
        divider = view.findViewById(R.id.v_dis);
        coverImg = view.findViewById(R.id.iv_cover);
        tagImg = view.findViewById(R.id.iv_tag);
    }

    @Override
    public void renderView(Object item, ViewHolderListener listener) {
        super.renderView(item, listener);
        try {
            if (item instanceof RankListBean) {
                RankListBean rankListBean = (RankListBean) item;
                // Cleared first so a recycled holder drops the previous book. It then holds only
                // the current book id, mapped to whether its source is 3.
                idList.clear();
                idList.put(rankListBean.getBookId(), 3 == rankListBean.getSource());

                int pos = rankListBean.pos;
                // The first three positions get their own badge and size-14 text, and every later
                // position shares one badge with size-12 text. For example, pos 0 shows 1 on the
                // first badge, and pos 7 shows 8 on the shared badge.
                if (pos == 0) {
                    positionImg.setImageResource(R.drawable.vector_rank_item_position_one);
                    positionTv.setTextSize(14);
                } else if (pos == 1) {
                    positionImg.setImageResource(R.drawable.vector_rank_item_position_two);
                    positionTv.setTextSize(14);
                } else if (pos == 2) {
                    positionImg.setImageResource(R.drawable.vector_rank_item_position_three);
                    positionTv.setTextSize(14);
                } else {
                    positionImg.setImageResource(R.drawable.vector_rank_item_position_other);
                    positionTv.setTextSize(12);
                }
                positionTv.setText(String.valueOf((rankListBean.pos + 1)));
                bookName.setText(rankListBean.getBookName());
                bookInfo.setText(AppInfo.formatIntro(rankListBean.getIntroOrRec()));
                // The category text and divider hide together when the category is empty. The text
                // is only set when a category is present, so stale text from a recycled row stays
                // hidden.
                author.setVisibility(TextUtils.isEmpty(rankListBean.getClassifySecondName()) ? View.GONE : View.VISIBLE);
                divider.setVisibility(TextUtils.isEmpty(rankListBean.getClassifySecondName()) ? View.GONE : View.VISIBLE);
                if (!TextUtils.isEmpty(rankListBean.getClassifySecondName())) {
                    author.setText(rankListBean.getClassifySecondName());
                }
                // A full flag of 0 shows not finished, and any other value shows finished.
                state.setText(rankListBean.getFullFlag() == 0 ? R.string.book_detail_not_finish : R.string.book_detail_finish);
                setTagViewRes(tagImg, rankListBean.getIconUrl(), rankListBean.getIconId());
                ImageLoader.loadRoundImage(coverImg, rankListBean.getBookPic(), 4);
                // Both listeners pass an empty extraInfo; the adapter's handlers use only the
                // bean.
                rootView.setOnClickListener(v -> {
                    listener.onClickListener(rankListBean,"");
                });
                readBtn.setOnClickListener(v -> {
                    listener.onReadBtnClickListener(rankListBean,"");
                });
            }
        } catch (Exception e) {
            // Any failure mid-bind is printed and swallowed, leaving the row partly filled rather
            // than stopping the list.
            e.printStackTrace();
        }

    }
}
