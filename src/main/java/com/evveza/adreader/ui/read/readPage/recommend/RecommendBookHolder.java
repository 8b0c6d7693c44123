/*
 * Gives the chapter-end rotation a recommended-book card. onAttach asks the server for the books
 * recommended after this book, and the answer fills books asynchronously. shouldShow keeps the
 * card hidden until that list exists and it is this card's turn in the rotation. loadContent and
 * onAddBookShelf both read the same rotating position, so the shelf action always takes the book
 * on screen. The listener callbacks from RecommendBookView drive the position forward and the
 * shelf add.
 */
package com.evveza.adreader.ui.read.readPage.recommend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.read.readPage.recommend.view.RecommendBookListener;
import com.evveza.adreader.ui.read.readPage.recommend.view.RecommendBookView;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.ScreenUtils;

import java.util.HashMap;
import java.util.List;

import app.config2.AppInfo;
import app.core.main.data.shelf.BookShelfRepository;
import app.readtime.task.BaseRecommendView;
import app.recommend.chapterend.model.RecommendBook;
import app.recommend.chapterend.model.RecommendListResponse;
import sh.ad.config.AdSdk;

/**
 * The chapter-end recommended-book card, a task of the chapter-end rotation: the books the server
 * recommends after this one, one at a time ("换一本" shows the next), and "加书架" puts the shown
 * book on the shelf.
 */
public class RecommendBookHolder extends BaseRecommendView implements RecommendBookListener {
    /**
     * Used for both top and bottom, so the card needs 10 + 130 + 10 dp of free page height in all.
     */
    public final int margin = (int) ScreenUtils.dpToPx(AdSdk.getAppContext(), 10);
    public final int contentHeight = (int) ScreenUtils.dpToPx(AdSdk.getAppContext(), 130);

    private RecommendBookView bookView;
    private List<RecommendBook> books;
    private int shownIndex;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        bookView = new RecommendBookView(inflater.getContext(), null);
        bookView.setBookRecommendListener(this);
        return bookView;
    }

    @Override
    public int getTopMargin() {
        return margin;
    }

    @Override
    public int getBottomMargin() {
        return margin;
    }

    @Override
    public int getContentHeight() {
        return contentHeight;
    }

    @Override
    public boolean shouldShow() {
        // books stays null until the request from onAttach answers, and a failed request leaves it
        // null, so the card cannot show before a list has arrived.
        if (data == null || data.config == null || books == null || books.isEmpty()) return false;
        // taskType equal to the config's type means it is this card's turn, and otherTaskShowing
        // means a rotating module above already took the page.
        if (data.taskType != data.config.type || data.pageMode == 4 || data.otherTaskShowing) return false;
        if (data.chapterIndex < data.config.recStartChapter) return false;
        // Example at density 2: 20 + 260 + 20 px, so it needs remainingHeight of at least 300.
        return data.remainingHeight >= getTopMargin() + getContentHeight() + getBottomMargin();
    }

    @Override
    public void onAttach() {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(data.bookId));
        ApiEngine.postFormASyncWithTag("", ActionUrl.signUrl(AdSdk.getAppContext(), ActionUrl.URL_RECOMMEND_BOOK_LIST, params), params,
                new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        RecommendListResponse list = AppInfo.fromJson(response.getData(), RecommendListResponse.class);
                        // An unparsable answer keeps whatever list was there before.
                        if (list != null) books = list.books;
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
    }

    @Override
    public void checkCacheExpiry() {
    }

    @Override
    public void loadContent() {
        // The modulo wraps around. With 3 books, shownIndex 4 shows books[1]. shouldShow having
        // found the list non-empty keeps this from dividing by zero.
        bookView.bindBook(books.get(shownIndex % books.size()));
    }

    @Override
    public void onChangeBook() {
        shownIndex++;
        loadContent();
    }

    @Override
    public void onAddBookShelf() {
        // Uses the same index expression as loadContent, so the book shelved is the one currently
        // bound.
        RecommendBook book = books.get(shownIndex % books.size());
        BookInfo info = new BookInfo();
        info.setSiteBookID(book.bookId);
        info.setName(book.bookName);
        info.setAuthor(book.authorName);
        // at the book's first chapter, as the answer names it (a whole number, written "120001.0" once it went through a map)
        BookShelfRepository.getInstance().addBook(info, (int) Double.parseDouble(book.firstChapterId), 0, true, false, true);
        bookView.setAddedState();
    }

    @Override
    public void onHide() {
    }

    @Override
    public void applyTheme(int bgId, int bgColor, int textColor, boolean isNightMode) {
        bookView.applyTheme(bgId, textColor, isNightMode);
    }
}
