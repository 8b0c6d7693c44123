/*
 * Binds a book row without a rank or read button: name, intro, category, finished state, words
 * description, tag icon and rounded cover. Only a tap on the whole row reaches the listener given
 * to renderView, so the adapter's read-button handler never fires for this holder.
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

public class ListLevelPageItemViewHolder extends BaseViewHolder {
    private View itemView;
    public TextView bookName;
    public TextView bookInfo;
    public TextView author;
    public TextView state;
    public TextView endBottomTv;
    public View divider;
    public ImageView coverImg;
    public ImageView tagImg;
    private final Activity activity;

    public ListLevelPageItemViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
        this.activity = activity;
    }

    @Override
    public void instantiateUI(View view, Activity activity) {
        super.instantiateUI(view, activity);
        this.itemView = view;
        bookName = view.findViewById(R.id.tv_book_name);
        bookInfo = view.findViewById(R.id.tv_book_info);
        author = view.findViewById(R.id.tv_author);
        state = view.findViewById(R.id.tv_state);
        endBottomTv = view.findViewById(R.id.tv_end_bottom);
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
                // Reset, then filled with the current book id and whether its source is 3, so a
                // recycled holder keeps no earlier id.
                idList.clear();
                idList.put(rankListBean.getBookId(), 3 == rankListBean.getSource());
                bookName.setText(rankListBean.getBookName());
                bookInfo.setText(AppInfo.formatIntro(rankListBean.getIntroOrRec()));
                // The category and divider hide together when the category is empty. The text is
                // only set when present, so any old text stays hidden.
                author.setVisibility(TextUtils.isEmpty(rankListBean.getClassifySecondName()) ? View.GONE : View.VISIBLE);
                divider.setVisibility(TextUtils.isEmpty(rankListBean.getClassifySecondName()) ? View.GONE : View.VISIBLE);
                if (!TextUtils.isEmpty(rankListBean.getClassifySecondName())) {
                    author.setText(rankListBean.getClassifySecondName());
                }
                state.setText(rankListBean.getFullFlag() == 0 ? R.string.book_detail_not_finish : R.string.book_detail_finish);
                // Unlike the assemble holder, this row has a bottom line that shows the bean's
                // words description.
                endBottomTv.setText(rankListBean.getWordsDesc());
                setTagViewRes(tagImg, rankListBean.getIconUrl(), rankListBean.getIconId());
                ImageLoader.loadRoundImage(coverImg, rankListBean.getBookPic(), 4);
                // Forwards the bean with an empty extraInfo. Because this is not an
                // AssembleLevelPageItemViewHolder, the adapter never follows a jumpUrl from it.
                rootView.setOnClickListener(v -> {
                    listener.onClickListener(rankListBean,"");
                });
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so one bad bean leaves its row partly filled
            // without stopping the list.
            e.printStackTrace();
        }

    }
}
