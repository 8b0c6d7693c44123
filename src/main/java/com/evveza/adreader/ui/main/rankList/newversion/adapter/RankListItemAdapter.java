/*
 * Shows one rank list as a flat list whose positions have fixed roles: position 0 is a banner,
 * position 1 is a screening row, and later positions are ranked books, optionally with a
 * no-content row at position 2 and a "more" footer last. Every row, special ones included, is
 * backed by an entry in bookList. For this reason setHasNoContent and setHasFootMore append blank
 * RankBookInfo placeholders, and they need the list to be set first. getItemViewType picks each
 * row's role and onCreateItemViewHolder inflates the matching holder. onBindItem fills the holder
 * and tags its item view with the RankBookInfo, which the click handlers read back before calling
 * ItemClickListener.
 */
package com.evveza.adreader.ui.main.rankList.newversion.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.rankList.newversion.adapter.SimpleHeaderFootAdapter;
import com.evveza.common.ClickUtil;
import com.evveza.common.util.ScreenUtils;
import com.evveza.common.util.Util;

import java.util.ArrayList;
import java.util.List;

import app.config2.AppInfo;
import app.core.reader.util.image.ImageLoader;
import app.core.base.ui.listener.BaseClickListener;
import com.evveza.adreader.ui.main.rankList.newversion.adapter.RankBookInfo;

public class RankListItemAdapter extends SimpleHeaderFootAdapter<RecyclerView.ViewHolder> {

    /**
     * setBooks and the first appendBooks store the caller's own list, and getBookList and getBooks
     * return it, so changes made outside alter what the adapter shows.
     */
    private List<RankBookInfo> bookList;
    //设置没有数据或者异常时提示信息
    private String tips;
    /**
     * Set while the banner binds; stays 0 until the banner row has been bound once.
     */
    private int bannerHeight;

    private final Context context;
    /**
     * Row type codes; book rows use the superclass's type, and onCreateItemViewHolder builds a
     * book holder for any code other than these four.
     */
    private final int viewTypeBanner = 1;
    private final int viewTypeScreening = 2;
    private final int viewTypeNoContent = 3;
    private final int viewTypeFoot = 4;
    /**
     * These flags only record that a placeholder was appended; setting one to false removes no
     * entry from bookList.
     */
    private boolean hasFootMore = false;
    private boolean hasNoContent = false;

    public RankListItemAdapter(Context context, ItemClickListener listener) {
        super(0, 0);
        this.context = context;
        this.listener = listener;
        setHeaderEnabled(false);
    }

    /**
     * Styles characters 0 to 4, which onBindItem fills with a four-character label before two
     * spaces, so only that label gets the colour, italic, bold and 5% larger size; a text shorter
     * than four characters would make setSpan throw.
     */
    private void setHighlightText(String recommendText, TextView recommendTv) {
        SpannableString recommendString = new SpannableString(recommendText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_222222));
        StyleSpan logoTypeface = new StyleSpan(Typeface.ITALIC);
        StyleSpan pointTypeface = new StyleSpan(Typeface.BOLD);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.05f);
        recommendString.setSpan(colorSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        recommendString.setSpan(logoTypeface, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        recommendString.setSpan(pointTypeface, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        recommendString.setSpan(relativeSizeSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        recommendTv.setText(recommendString);
    }

    public class SimpleBookViewHolder extends RecyclerView.ViewHolder {
        public ImageView positionImg;
        public TextView positionText;
        public ImageView coverImg;
        public TextView bookName;
        public TextView bookState;
        public TextView bookCategory;
        public TextView bookWords;
        public TextView bookSentiment;
        public Group recommendGroup;
        public TextView recommendNumber;
        public TextView recommendText;
        public TextView bottomRecommend;
        public ImageView recommendBg;
        public ImageView recommendImg;
        /**
         * Holds only the id of the book currently bound, because it is cleared on every bind.
         */
        public List<Integer> bookIds = new ArrayList<>();

        public SimpleBookViewHolder(@NonNull View itemView) {
            super(itemView);
            positionImg = itemView.findViewById(R.id.item_position_img);
            positionText = itemView.findViewById(R.id.item_position_tv);
            coverImg = itemView.findViewById(R.id.item_cover_img);
            bookName = itemView.findViewById(R.id.item_book_name_tv);
            bookState = itemView.findViewById(R.id.item_book_state_tv);
            bookCategory = itemView.findViewById(R.id.item_book_classify_tv);
            bookWords = itemView.findViewById(R.id.item_book_words_tv);
            bookSentiment = itemView.findViewById(R.id.item_book_sentiment_tv);
            recommendGroup = itemView.findViewById(R.id.item_rank_right_recommend_group);
            recommendNumber = itemView.findViewById(R.id.item_book_right_recommend_number_tv);
            recommendText = itemView.findViewById(R.id.item_book_right_recommend_tv);
            bottomRecommend = itemView.findViewById(R.id.item_book_bottom_recommend_tv);
            recommendBg = itemView.findViewById(R.id.item_book_right_recommend_bg);
            recommendImg = itemView.findViewById(R.id.item_recommend_img);

            // The listener is checked once, when the holder is created, so a holder made while it
            // is null never gets a click handler.
            if (listener != null) {
                itemView.setOnClickListener(new ClickUtil.CheckDoubleClickListener(v -> {
                    // The tag is the RankBookInfo set in onBindItem, so a click does nothing
                    // unless the row holds a bound entry.
                    Object tagObj = itemView.getTag();
                    if (tagObj instanceof RankBookInfo) {
                        ((ItemClickListener) listener).onBookClick((RankBookInfo) tagObj);
                    }
                }));
            }
        }
    }

    public class RankBannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView bannerImg;

        public RankBannerViewHolder(@NonNull View itemView) {
            super(itemView);
            bannerImg = itemView.findViewById(R.id.item_banner_img);
        }
    }

    public class RankScreeningViewHolder extends RecyclerView.ViewHolder {
        public TextView leftText;
        public ConstraintLayout rightRoot;
        public TextView rightText;
        public ImageView rightImg;

        public RankScreeningViewHolder(@NonNull View itemView) {
            super(itemView);
            leftText = itemView.findViewById(R.id.item_rank_screening_left_tv);
            rightRoot = itemView.findViewById(R.id.item_rank_screening_right_root);
            rightText = itemView.findViewById(R.id.item_rank_screening_tv);
            rightImg = itemView.findViewById(R.id.item_rank_screening_img);
            if (listener != null) {
                // Passes the row's item together with rightRoot to onScreeningClick.
                itemView.setOnClickListener(new ClickUtil.CheckDoubleClickListener(v -> {
                    Object tagObj = itemView.getTag();
                    if (tagObj instanceof RankBookInfo) {
                        ((ItemClickListener) listener).onScreeningClick((RankBookInfo) tagObj, rightRoot);
                    }
                }));
            }
        }
    }

    public class RankNoContentViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout noContentLayout;

        public RankNoContentViewHolder(@NonNull View itemView) {
            super(itemView);
            noContentLayout = itemView.findViewById(R.id.view_no_content_layout);
        }
    }

    public class RankFootViewHolder extends RecyclerView.ViewHolder {
        public TextView moreText;
        public ConstraintLayout moreRoot;
        public ImageView moreImg;

        public RankFootViewHolder(@NonNull View itemView) {
            super(itemView);
            moreText = itemView.findViewById(R.id.item_rank_more_tv);
            moreRoot = itemView.findViewById(R.id.item_rank_more_root);
            moreImg = itemView.findViewById(R.id.item_rank_more_img);
            if (listener != null) {
                itemView.setOnClickListener(new ClickUtil.CheckDoubleClickListener(v -> {
                    Object tagObj = itemView.getTag();
                    // The footer also needs its placeholder RankBookInfo as a tag, even though
                    // onMoreClick takes no argument.
                    if (tagObj instanceof RankBookInfo) {
                        ((ItemClickListener) listener).onMoreClick();
                    }
                }));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are checked first, so the banner and screening rows are never turned
        // into the no-content or footer row.
        if (position == 0) {
            return viewTypeBanner;
        }
        if (position == 1) {
            return viewTypeScreening;
        }
        if (hasNoContent && position == 2) {
            return viewTypeNoContent;
        }
        // The footer is the last bookList entry, which is the placeholder setHasFootMore appended;
        // with 12 entries it is position 11.
        if (hasFootMore && position == bookList.size() - 1) {
            return viewTypeFoot;
        }
        return super.getItemViewType(position);
    }

    public interface ItemClickListener extends BaseClickListener {
        void onScreeningClick(RankBookInfo info, View view);

        void onBookClick(RankBookInfo bookInfo);

        void onMoreClick();
    }

    /**
     * Appends to bookList, so the list must already be non-null; each call with true adds one more
     * placeholder.
     */
    public void setHasFootMore(boolean isFootMore) {
        this.hasFootMore = isFootMore;
        if (hasFootMore) {
            RankBookInfo bookInfo = new RankBookInfo();
            bookList.add(bookInfo);
        }
    }

    /**
     * The placeholder becomes index 2, the no-content position, only when bookList holds just the
     * banner and screening entries beforehand.
     */
    public void setHasNoContent(boolean isNoContent) {
        this.hasNoContent = isNoContent;
        if (hasNoContent) {
            RankBookInfo bookInfo = new RankBookInfo();
            bookList.add(bookInfo);
        }
    }

    @Override
    public String getTips() {
        // showTips comes from the superclass; tips is the message last passed to showError.
        if (showTips) {
            return tips;
        } else {
            return null;
        }
    }

    @Override
    public String getEmptyTips() {
        return null;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Acts only with a GridLayoutManager; every position then takes a single span.
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            //每个条目只占一列
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
        }
    }

    @Override
    public int getCountInSection(int section) {
        // The count includes the banner, screening and placeholder entries, since they all live in
        // bookList.
        if (bookList == null) {
            return 0;
        }
        return bookList.size();
    }

    @Override
    public boolean hasSectionHeader(int section) {
        return false;
    }

    @Override
    public boolean hasItemHeader(int position) {
        return false;
    }

    @Override
    public boolean hasItemFooter(int position) {
        return false;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder simpleViewHolder, int section, int position) {
        // Out-of-range positions and null entries return early, leaving the recycled view as it
        // was.
        if (bookList == null || bookList.size() == 0 || position >= bookList.size()) {
            return;
        }
        RankBookInfo bookInfo = bookList.get(position);
        if (bookInfo == null) {
            return;
        }
        // The tag is set before the type branches so that every row type's click handler can read
        // it.
        simpleViewHolder.itemView.setTag(bookInfo);
        // getItemViewType is called with the same position, so the same position rules choose the
        // branch and each cast matches the holder that onCreateItemViewHolder built.
        if (getItemViewType(position) == viewTypeBanner) {
            // A non-empty bannerUrl is loaded first; otherwise the tag's keywords, checked in
            // order, choose a bundled image, so a tag with two keywords takes the first match;
            // anything else gets the default image.
            if (!TextUtils.isEmpty(bookInfo.bannerUrl)) {
                ImageLoader.load(((RankBannerViewHolder) simpleViewHolder).bannerImg, bookInfo.bannerUrl, R.drawable.vector_banner_default);
            } else if (!TextUtils.isEmpty(bookInfo.tag)) {
                if (bookInfo.tag.contains("最新")) {
                    ((RankBannerViewHolder) simpleViewHolder).bannerImg.setImageResource(R.drawable.bg_rank_list_banner_newbook);
                } else if (bookInfo.tag.contains("人气")) {
                    ((RankBannerViewHolder) simpleViewHolder).bannerImg.setImageResource(R.drawable.bg_rank_list_banner_renqi);
                } else if (bookInfo.tag.contains("完本")) {
                    ((RankBannerViewHolder) simpleViewHolder).bannerImg.setImageResource(R.drawable.bg_rank_list_banner_wanben);
                } else {
                    ((RankBannerViewHolder) simpleViewHolder).bannerImg.setImageResource(R.drawable.bg_rank_list_banner_top50);
                }
            } else {
                ((RankBannerViewHolder) simpleViewHolder).bannerImg.setImageResource(R.drawable.bg_rank_list_banner_top50);
            }
            RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) ((RankBannerViewHolder) simpleViewHolder).bannerImg.getLayoutParams();
            //banner比例 165/528 可知
            imgParams.height = (int) (ScreenUtils.getScreenWidth(Util.getApp()) * 0.3125f);
            bannerHeight = imgParams.height;
        } else if (getItemViewType(position) == viewTypeScreening) {
            ((RankScreeningViewHolder) simpleViewHolder).leftText.setText(bookInfo.screenTitle);
            ((RankScreeningViewHolder) simpleViewHolder).rightText.setText(bookInfo.screenValue);
            ((RankScreeningViewHolder) simpleViewHolder).rightImg.setImageResource(R.drawable.vector_item_rank_screening_img);
        } else if (getItemViewType(position) == viewTypeNoContent) {
            ((RankNoContentViewHolder) simpleViewHolder).noContentLayout.setVisibility(View.VISIBLE);
        } else if (getItemViewType(position) == viewTypeFoot) {
            ((RankFootViewHolder) simpleViewHolder).moreImg.setImageResource(R.drawable.vector_rank_item_foot_img);
        } else {
            SimpleBookViewHolder viewHolder = (SimpleBookViewHolder) simpleViewHolder;
            // Cleared first because a holder is reused for other books.
            viewHolder.bookIds.clear();
            viewHolder.bookIds.add(bookInfo.bookId);
            // Book rows start at position 2, so positions 2, 3 and 4 are the top three and get
            // distinct badges with 14sp text; all other rows use the common badge at 12sp.
            if (position == 2) {
                viewHolder.positionImg.setImageResource(R.drawable.vector_rank_item_position_one);
                viewHolder.positionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if (position == 3) {
                viewHolder.positionImg.setImageResource(R.drawable.vector_rank_item_position_two);
                viewHolder.positionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if (position == 4) {
                viewHolder.positionImg.setImageResource(R.drawable.vector_rank_item_position_three);
                viewHolder.positionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                viewHolder.positionImg.setImageResource(R.drawable.vector_rank_item_position_other);
                viewHolder.positionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
            // The package name is fixed for an installed app, so this extra 1dp bottom margin
            // applies to every book row or to none.
            if (AppInfo.getPackageName().equals("com.evveza.fast")) {
                ConstraintLayout.LayoutParams positionParams = (ConstraintLayout.LayoutParams) viewHolder.positionText.getLayoutParams();
                positionParams.bottomMargin = Util.Size.dp2px(1);
            }
            // The shown rank is the position minus one, so position 2 shows 1; this relies on the
            // banner and screening rows taking positions 0 and 1.
            viewHolder.positionText.setText(String.valueOf(position - 1));
            if (!TextUtils.isEmpty(bookInfo.coverUrl)) {
                ImageLoader.loadRoundImage(viewHolder.coverImg, bookInfo.coverUrl, 2);
            } else {
                // Clearing the drawable stops a recycled holder from showing the previous book's
                // cover.
                viewHolder.coverImg.setImageDrawable(null);
            }
            viewHolder.bookName.setText(bookInfo.bookName);
            // Only a status of exactly 0 picks the first label; null or any other value picks the
            // second.
            viewHolder.bookState.setText((bookInfo.status != null && bookInfo.status == 0) ? "连载" : "完结");
            viewHolder.bookCategory.setText(bookInfo.category);
            viewHolder.bookWords.setText(bookInfo.wordsText);
            // Hidden first so that a recycled holder does not keep the group shown by an earlier
            // sentiment containing a dash.
            viewHolder.recommendGroup.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bookInfo.sentiment)) {
                // A sentiment with a dash is split into number and text, so "A-B" gives "A" and
                // "B". The plain sentiment view becomes invisible but holds blank spaces, so it
                // still takes its layout space.
                if (bookInfo.sentiment.contains("-")) {
                    viewHolder.bookSentiment.setVisibility(View.INVISIBLE);
                    viewHolder.recommendGroup.setVisibility(View.VISIBLE);
                    String recommendText = bookInfo.sentiment;
                    String[] recommendTextList = recommendText.split("-");
                    viewHolder.bookSentiment.setText("         ");
                    // When the split gives fewer than two parts, the number and text views are
                    // left unchanged.
                    if (recommendTextList.length >= 2) {
                        viewHolder.recommendNumber.setText(recommendTextList[0]);
                        viewHolder.recommendText.setText(recommendTextList[1]);
                    }
                    viewHolder.recommendBg.setImageResource(R.drawable.vector_rank_item_right);
                } else {
                    viewHolder.bookSentiment.setVisibility(View.VISIBLE);
                    viewHolder.bookSentiment.setText(bookInfo.sentiment);
                }
            } else {
                // Visibility is not touched here, so the view keeps whatever its last bind set.
                viewHolder.bookSentiment.setText("");
            }
            viewHolder.recommendImg.setImageResource(R.drawable.vector_rank_item_recommend_img);
            // A null viewPoint becomes empty, so the label plus two spaces always gives
            // setHighlightText at least six characters.
            setHighlightText("本书看点  " + (bookInfo.viewPoint == null ? "" : bookInfo.viewPoint), viewHolder.bottomRecommend);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeBanner) {
            return new RankBannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_banner, parent, false));
        }
        if (viewType == viewTypeScreening) {
            return new RankScreeningViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_rank_screening_right, parent, false));
        }
        if (viewType == viewTypeNoContent) {
            return new RankNoContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_no_content, parent, false));
        }
        if (viewType == viewTypeFoot) {
            return new RankFootViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_rank_foot_more, parent, false));
        }
        return new SimpleBookViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rank_list, parent, false));
    }

    /**
     * Puts the superclass into its loading state with the given message and error flag, then
     * rebinds the whole list.
     */
    public void showError(String errorTips, boolean error) {
        setLoading(true);
        this.tips = errorTips;
        this.tipsError = error;
        notifyDataSetChanged();
    }

    public List<RankBookInfo> getBookList() {
        return bookList;
    }

    public List<RankBookInfo> getBooks() {
        return bookList;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    /**
     * Null or empty input is ignored and the loading state is left as it was; otherwise the first
     * list is adopted as is and later lists are added to it.
     */
    public void appendBooks(List<RankBookInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (this.bookList == null) {
            this.bookList = list;
        } else {
            this.bookList.addAll(list);
        }
        setLoading(false);
    }

    /**
     * Replaces the list outright, even with null, which getCountInSection treats as zero rows; no
     * placeholders are added here.
     */
    public void setBooks(List<RankBookInfo> bookInfos) {
        bookList = bookInfos;
        setLoading(false);
    }
}
