/*
 * Builds a vertical column of six text views in code and fills it in two steps. bindBook shows the
 * shelf item's name and author at once and posts the detail request. onDetail, run on the UI
 * thread, replaces them with the server's book fields or reports an error. The three tap handlers
 * check paused, which pause and resume set. release makes a detail that arrives later do nothing.
 */
package com.evveza.adreader.ui.read.readPage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.bean.book.Book;
import com.evveza.adreader.bean.book.BookDetailFull;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.YYHandler;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import app.config2.AppInfo;
import app.main.reader.data.setting.ReadSettingManager;

/**
 * The book's detail page, shown before the first chapter: name, author, state, rank and intro,
 * loaded from the server's book detail (action 27). The host gets the chapter count when the
 * detail arrives, the intro's "more" and the rank taps, and the listen button (shown only while
 * listening is enabled). While a dialog covers it, taps are ignored.
 */
public class BookDetailView extends LinearLayout {

    /** What the detail page tells the reading screen. */
    public interface DetailInterface {
        void clickBookDetailListenButton();

        void detailMoreClick(BookDetailFull bookDetail, int skinTheme);

        void rankClick(BookDetailFull bookDetail, String trace);

        /**
         * Called with the detail's chapter count each time a detail is applied.
         */
        void setChapterCount(int count);

        /**
         * Called when the request fails or the reply has no book.
         */
        void loadBookDetailError();
    }

    private final TextView nameView;
    private final TextView infoView;
    private final TextView rankView;
    private final TextView introView;
    private final TextView listenButton;
    private final TextView tipView;
    private DetailInterface detailInterface;
    private BookDetailFull detail;
    private String trace = "";
    /**
     * Set by pause and cleared by resume or reset. Every tap handler checks it.
     */
    private boolean paused;
    /**
     * Once set by release it is never cleared, so this view ignores all later detail replies.
     */
    private boolean released;

    public BookDetailView(Context context) {
        this(context, null);
    }

    public BookDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Sixteen dp in pixels, with four times that above the name, e.g. at density 2.0 the sides
        // get 32 px and the top 128 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad * 4, pad, pad);
        nameView = text(20);
        infoView = text(14);
        rankView = text(14);
        introView = text(15);
        // The intro is cut after six lines with an ellipsis; tapping it hands the full detail to
        // the host.
        introView.setMaxLines(6);
        introView.setEllipsize(TextUtils.TruncateAt.END);
        listenButton = text(16);
        listenButton.setText("听书");
        tipView = text(13);
        tipView.setText("左滑开始阅读");
        // Tip, rank and listen button start hidden. showTip, onDetail and setTtsEnabled reveal
        // them.
        tipView.setVisibility(GONE);
        rankView.setVisibility(GONE);
        listenButton.setVisibility(GONE);
        introView.setOnClickListener(v -> {
            if (!paused && detail != null && detailInterface != null) {
                detailInterface.detailMoreClick(detail, ReadSettingManager.getInstance().getReadSettingInfo().getSkin());
            }
        });
        rankView.setOnClickListener(v -> {
            // The rank tap needs a loaded detail with a rank, so before onDetail succeeds it does
            // nothing.
            if (!paused && detail != null && detail.bookRank != null && detailInterface != null) {
                detailInterface.rankClick(detail, trace);
            }
        });
        listenButton.setOnClickListener(v -> {
            if (!paused && detailInterface != null) {
                detailInterface.clickBookDetailListenButton();
            }
        });
    }

    /**
     * Each call appends its view to this layout. Creation order in the constructor is therefore
     * the top-to-bottom order: name, info, rank, intro, listen, tip.
     */
    private TextView text(int sp) {
        TextView view = new TextView(getContext());
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setDetailInterface(DetailInterface detailInterface) {
        this.detailInterface = detailInterface;
    }

    /** Shows the shelf item's name and author at once, then asks the server for the detail. */
    public void bindBook(BookShelfItem item, String trace) {
        // A null item leaves the page as it is and sends no request.
        if (item == null) {
            return;
        }
        this.trace = trace == null ? "" : trace;
        nameView.setText(item.getBookName());
        infoView.setText(item.getAuthor());
        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(item.getBookId()));
        params.put("trace", this.trace);
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(getContext(), 27, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // Only code 0 is parsed. Any other code becomes null and ends in
                // loadBookDetailError, the same as a network failure.
                BookDetailFull loaded = response.getCode() == 0
                        ? AppInfo.fromJson(response.getData(), BookDetailFull.class) : null;
                // The reply is handed to the UI thread because onDetail changes views.
                YYHandler.getInstance().runOnUi(() -> onDetail(loaded));
            }

            @Override
            public void onFailure(int code, String message) {
                YYHandler.getInstance().runOnUi(() -> onDetail(null));
            }
        });
    }

    private void onDetail(BookDetailFull loaded) {
        if (released) {
            return;
        }
        // A reply without a book counts as an error; fields from bindBook stay on screen.
        if (loaded == null || loaded.getBook() == null) {
            if (detailInterface != null) detailInterface.loadBookDetailError();
            return;
        }
        detail = loaded;
        Book book = loaded.getBook();
        nameView.setText(book.getBookName());
        // Author, completed or serial state, and chapter count joined by dots, e.g. a completed
        // book of 120 chapters reads "author · 完结 · 120章".
        infoView.setText(book.getAuthorName() + " · " + (book.getFullFlag() == 1 ? "完结" : "连载")
                + " · " + book.getChapterCount() + "章");
        introView.setText(book.getIntro());
        // The rank line is shown only when the rank has a non-empty name.
        if (loaded.bookRank != null && !TextUtils.isEmpty(loaded.bookRank.name)) {
            rankView.setText(loaded.bookRank.name);
            rankView.setVisibility(VISIBLE);
        }
        if (detailInterface != null) detailInterface.setChapterCount(book.getChapterCount());
    }

    /**
     * Reports the visibility set by hide and reset.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** A dialog covers the page: taps are ignored until {@link #resume()}. */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void hide() {
        setVisibility(GONE);
        tipView.setVisibility(GONE);
    }

    /** Shows the page again as when first bound, without its tip. */
    public void reset() {
        paused = false;
        tipView.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    /** The "swipe to start reading" hint. */
    public void showTip() {
        // The hint appears only while the page itself is visible; on a hidden page the call does
        // nothing.
        if (isShowing()) tipView.setVisibility(VISIBLE);
    }

    public void setTtsEnabled(boolean enabled) {
        listenButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** The screen is going away: a detail that arrives later is dropped. */
    public void release() {
        // Clearing the interface also stops the tap handlers and any late callback from reaching
        // the host.
        released = true;
        detailInterface = null;
    }
}
