package com.evveza.adreader.bean.book;

/**
 * The server's book detail: the book and the rank list it stands in.
 */
public class BookDetailFull {

    private Book book;
    public BookRank bookRank;

    public Book getBook() {
        return book;
    }

    /** The rank the book holds, linking to that rank list. */
    public static class BookRank {
        public String name;
        public String jumpUrl;
    }
}
