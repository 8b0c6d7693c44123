package shared.app.core.model.search.bean;

import java.util.List;

/**
 * The search page's start content (the search index): hot search words, hot books, books like the
 * one read last and the input's placeholder word.
 */
public class SearchIndexBean {

    public static class Data {
        public List<HotWord> hotWords;
        public List<Book> hotBooks;
        public List<Book> recommend;
        public String placeholder;

        public List<HotWord> getHotWords() {
            return hotWords;
        }

        public List<Book> getHotBooks() {
            return hotBooks;
        }

        public List<Book> getRecommend() {
            return recommend;
        }

        public String getPlaceholder() {
            return placeholder;
        }
    }

    public static class HotWord {
        public int id;
        public String word;
    }

    public static class Book {
        public int bookId;
        public String bookName;
        public String author;
        public String bookCover;
        public String intro;
        public String category;
    }
}
