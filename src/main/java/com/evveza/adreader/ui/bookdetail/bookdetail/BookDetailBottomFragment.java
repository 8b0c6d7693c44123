package com.evveza.adreader.ui.bookdetail.bookdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evveza.adreader.bean.book.BookInfo;

/**
 * The book detail's bottom bar: add to the shelf, download and read. Downloading is free for a
 * VIP reader; otherwise it goes through the screen's reward choice (video, coins or the VIP page)
 * and starts once the screen says it was earned ({@link #refreshState()}).
 */
public class BookDetailBottomFragment extends Fragment {

    /** What the bar asks its screen for. */
    public interface Callback {
        /** Offers the ways to earn the download. */
        void onRewardClick();

        /** Shelves (isRead false) or reads the book from chapterId. */
        void onChapterClick(BookInfo bookInfo, int chapterId, boolean isShowToast, boolean isRead,
                            String eventId, boolean isComeFromChapterList);

        boolean isBookInShelf(int bookId);

        boolean isTmpBook();

        void setTmpBook(boolean tmpBook);

        void setAddedToBookshelf(boolean added);

        /** The download's state text, null when the downloader is not there. */
        String getDownloadStatus(int bookId, int chapterCount);

        void downloadBook(BookInfo bookInfo);
    }

    TextView shelfButton;
    TextView downloadButton;
    TextView readButton;
    private BookInfo bookInfo;
    private int chapterId;
    private boolean vip;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LinearLayout bar = new LinearLayout(inflater.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xFFFFFFFF);
        shelfButton = button(bar, "加入书架");
        downloadButton = button(bar, "下载");
        readButton = button(bar, "开始阅读");
        shelfButton.setOnClickListener(v -> addToShelf());
        downloadButton.setOnClickListener(v -> download());
        readButton.setOnClickListener(v -> read());
        return bar;
    }

    private static TextView button(LinearLayout bar, String text) {
        TextView view = new TextView(bar.getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        bar.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return view;
    }

    private Callback callback() {
        return getActivity() instanceof Callback ? (Callback) getActivity() : null;
    }

    /**
     * The book to act on, read from chapterId; isFee / isVipFree are its fee state. recomCallback
     * (the reader's recommendation listener) is not used by the bar.
     */
    public void bindBookInfo(BookInfo bookInfo, int chapterId, int isFee, int isVipFree, Object recomCallback) {
        this.bookInfo = bookInfo;
        this.chapterId = chapterId > 0 ? chapterId : (bookInfo == null ? 0 : bookInfo.getSiteBookID() + 1);
        refreshSubscribe();
        showDownloadStatus();
    }

    /** The reader is VIP (true) or not. */
    public void setVipState(boolean vip) {
        this.vip = vip;
    }

    /** Shows whether the book is on the shelf. */
    public void refreshSubscribe() {
        Callback callback = callback();
        if (shelfButton == null || bookInfo == null || callback == null) {
            return;
        }
        boolean onShelf = callback.isBookInShelf(bookInfo.getSiteBookID()) && !callback.isTmpBook();
        shelfButton.setText(onShelf ? "已在书架" : "加入书架");
        shelfButton.setEnabled(!onShelf);
    }

    /** The download was earned (reward video or coins): it starts now. */
    public void refreshState() {
        Callback callback = callback();
        if (bookInfo == null || callback == null) {
            return;
        }
        callback.downloadBook(bookInfo);
        showDownloadStatus();
    }

    private void showDownloadStatus() {
        Callback callback = callback();
        if (downloadButton == null || bookInfo == null || callback == null) {
            return;
        }
        String status = callback.getDownloadStatus(bookInfo.getSiteBookID(), bookInfo.getChapterCount());
        downloadButton.setText(TextUtils.isEmpty(status) ? "下载" : status);
    }

    private void addToShelf() {
        Callback callback = callback();
        if (bookInfo == null || callback == null) {
            return;
        }
        callback.onChapterClick(bookInfo, chapterId, true, false, "11-1-3", false);
        callback.setTmpBook(false);
        callback.setAddedToBookshelf(true);
        shelfButton.setText("已在书架");
        shelfButton.setEnabled(false);
    }

    private void download() {
        Callback callback = callback();
        if (bookInfo == null || callback == null) {
            return;
        }
        if (vip) {
            callback.downloadBook(bookInfo);
            showDownloadStatus();
        } else {
            callback.onRewardClick();
        }
    }

    private void read() {
        Callback callback = callback();
        if (bookInfo != null && callback != null) {
            callback.onChapterClick(bookInfo, chapterId, false, true, "11-1-2", false);
        }
    }
}
