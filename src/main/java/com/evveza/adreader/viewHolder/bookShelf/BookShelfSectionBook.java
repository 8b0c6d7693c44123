/*
 * Binds one ranked book row of a bookshelf section from a BookShelfRenderObject whose bookBean is
 * set. renderView logs a BI show event and fills the cover, titles, rank, status, tags, exponent
 * and description. It then installs a click handler that logs a click with the same parameters and
 * opens either the reader or the book detail page. instantiateUI must run before renderView,
 * because it looks up every view that renderView writes to.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

import app.bi.BiStoreEngine;
import app.core.reader.data.remote.model.book.BookInfoBean;
import app.config2.AppInfo;
import app.core.reader.util.image.ImageLoader;

public class BookShelfSectionBook extends BaseViewHolder {

    private ImageView bookCover;
    private ImageView bookRankImg;
    private TextView bookRankText;
    private TextView bookTitle1;
    private TextView bookTitle2;
    private TextView bookStatus;
    private TextView bookTag1;
    private TextView bookTag2;
    private TextView bookTag3;
    private TextView bookExponent;
    private TextView bookExponentUnit;
    private TextView bookDesc;

    public BookShelfSectionBook(LayoutInflater inflater, ViewGroup container, Activity activity) {
        super(inflater.inflate(R.layout.module_view_holder_book_shelf_section_book, container, false), activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        bookCover = rootView.findViewById(R.id.section_book_cover);
        bookRankImg = rootView.findViewById(R.id.section_book_rank);
        bookRankText = rootView.findViewById(R.id.section_book_rank_text);
        bookTitle1 = rootView.findViewById(R.id.section_book_name);
        bookTitle2 = rootView.findViewById(R.id.section_book_name1);
        bookStatus = rootView.findViewById(R.id.section_book_info);
        bookTag1 = rootView.findViewById(R.id.section_book_tag1);
        bookTag2 = rootView.findViewById(R.id.section_book_tag2);
        bookTag3 = rootView.findViewById(R.id.section_book_tag3);
        bookExponent = rootView.findViewById(R.id.section_book_exponent);
        bookExponentUnit = rootView.findViewById(R.id.section_book_exponent_unit);
        bookDesc = rootView.findViewById(R.id.section_book_desc);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void renderView(Object renderObject, boolean editMode, boolean isSelect, ViewHolderListener listener) {
        super.renderView(renderObject, listener);
        BookShelfRenderObject renderBook = (BookShelfRenderObject) renderObject;
        // Rows without a bookBean return before any logging, so no show event is sent for them.
        if (renderBook.bookBean == null) {
            return;
        }
        int rankId = renderBook.rankId;
        // The secItemId extra and the trace built from rankId go into biParams, which the click
        // handler below reuses, so show and click events carry identical parameters.
        HashMap<String, String> jsonObjectBi = new HashMap<>();
        jsonObjectBi.put("secItemId", "" + renderBook.bookBean.secItemId);
        String trace = BiStoreEngine.getInstance().buildTraceKey("20", "20-18-1", rankId + "");
        Map<String, Object> biParams = BiStoreEngine.getInstance().buildParams(renderBook.bookBean.bookId, trace, jsonObjectBi);
        BiStoreEngine.getInstance().logEvent("20-18-2", "show", biParams);


        BookInfoBean bookBeanRender = renderBook.bookBean;
        ImageLoader.loadRoundImage(bookCover, bookBeanRender.coverUrl, 4);
        bookTitle1.setText(bookBeanRender.bookName);
        // Both title views get the name, and the rank branch below chooses which one is visible,
        // because top-three rows and other rows lay out differently.
        bookTitle2.setText(bookBeanRender.bookName);
        bookRankText.setText(renderBook.bookIndex + "");

        // Ranks 1 to 3 show a medal drawable with bookTitle1. Other ranks print the number
        // instead: for example, bookIndex 5 shows "5" in bookRankText next to bookTitle2. Both
        // branches set all four visibilities, so a recycled holder never shows both title views.
        if (renderBook.bookIndex <= 3) {
            bookRankImg.setVisibility(View.VISIBLE);
            bookTitle1.setVisibility(View.VISIBLE);
            bookRankText.setVisibility(View.GONE);
            bookTitle2.setVisibility(View.GONE);
            int rank = renderBook.bookIndex;
            if (rank == 1) {
                bookRankImg.setBackgroundResource(R.drawable.vector_rank_first);
            } else if (rank == 2) {
                bookRankImg.setBackgroundResource(R.drawable.vector_rank_second);
            } else if (rank == 3) {
                bookRankImg.setBackgroundResource(R.drawable.vector_rank_third);
            }
        } else {
            bookRankImg.setVisibility(View.GONE);
            bookTitle1.setVisibility(View.GONE);
            bookRankText.setVisibility(View.VISIBLE);
            bookTitle2.setVisibility(View.VISIBLE);
        }
        // finishStatus 0 reads as serializing (连载), and any other value as finished (完结). For
        // example, a finished book shows "完结 · " followed by the formatWordCount output and 万字.
        String bookStatusText = bookBeanRender.finishStatus == 0 ? "连载" : "完结";
        bookStatus.setText(bookStatusText + " · " + AppInfo.formatWordCount(bookBeanRender.wordCount) + "万字");
        bookTag1.setText(bookBeanRender.categoryName);
        // The two extra tags are hidden first, so a recycled row with empty tags does not keep the
        // tags of an earlier book.
        bookTag2.setVisibility(View.GONE);
        bookTag3.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(bookBeanRender.tags)) {
            // String.split drops trailing empty strings, so a value such as "," gives length 0 and
            // both extra tags stay hidden. A value of "a,b,c" shows a and b and ignores later
            // entries.
            String[] categories = bookBeanRender.tags.split(",");
            if (categories.length == 0) {
                bookTag2.setVisibility(View.GONE);
                bookTag3.setVisibility(View.GONE);
            } else if (categories.length == 1) {
                bookTag2.setVisibility(View.VISIBLE);
                bookTag2.setText(categories[0]);
                bookTag3.setVisibility(View.GONE);
            } else {
                bookTag2.setVisibility(View.VISIBLE);
                bookTag2.setText(categories[0]);
                bookTag3.setVisibility(View.VISIBLE);
                bookTag3.setText(categories[1]);
            }
        }

        bookExponent.setText(bookBeanRender.exponent);
        bookExponentUnit.setText(bookBeanRender.exponentUnit);

        // Only an exactly empty recommendDesc falls back to the intro. Any other value, null
        // included, is passed to formatIntro as it is.
        if ("".equals(bookBeanRender.recommendDesc)) {
            bookDesc.setText(AppInfo.formatIntro(bookBeanRender.intro));
        } else {
            bookDesc.setText(AppInfo.formatIntro(bookBeanRender.recommendDesc));
        }
        // The listener is replaced on every bind and captures this bind's book and BI params.
        // trace1 extends the show trace with the book's traceId. readMode 1 opens the reader
        // directly with the fixed arguments false and 0; any other mode opens the detail page.
        itemView.setOnClickListener(v -> {
            BiStoreEngine.getInstance().logEvent("20-18-2", "click", biParams);
            String trace1 = BiStoreEngine.getInstance().buildTrace(trace, "20-18-2", bookBeanRender.traceId + "", jsonObjectBi);
            if (bookBeanRender.readMode == 1) {
                AppInfo.openReader(activity, false, bookBeanRender.bookId, 0,trace1);
            } else {
                BookDetailActivity.startBookDetail(activity, bookBeanRender.bookId,trace1);
            }
        });
    }
}
