package com.evveza.adreader.ui.read.readPage.recommend.view;

/**
 * The recommended-book card's two actions, handed to whoever shows the card.
 */
public interface RecommendBookListener {
    /** "换一本": show another recommended book. */
    void onChangeBook();

    /** "加书架": put the shown book on the shelf. */
    void onAddBookShelf();
}
