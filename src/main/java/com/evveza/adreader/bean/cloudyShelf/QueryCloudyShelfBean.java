/*
 * Maps the cloud-shelf reply onto one list of book entries. Each entry holds a book's display
 * details, its chapter count, a flag, the last upload time as text and a chapter id, all read only
 * through getters.
 */
package com.evveza.adreader.bean.cloudyShelf;

import java.util.List;

/**
 * The cloud shelf as the server answers it (cloudyShelf/pull): the user's books with the chapter
 * read last and the time of the last upload ("yyyy-MM-dd HH:mm:ss").
 */
public class QueryCloudyShelfBean {
    /**
     * Null when the reply carries no list; getList returns it as it is.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Stores the given reference, so later changes to that list show through getList.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One book of the shelf; its fields have no setters, so only the parser fills them.
     */
    public static class ListBean {
        private String bookName;
        private int bookId;
        private String bookCover;
        private String authorName;
        private String copyrightName;
        private int chapterCount;
        private int fullFlag;
        private String updateTime;
        private int chapterId;

        public String getBookName() {
            return bookName;
        }

        public int getBookId() {
            return bookId;
        }

        public String getBookCover() {
            return bookCover;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getCopyrightName() {
            return copyrightName;
        }

        public int getChapterCount() {
            return chapterCount;
        }

        public int getFullFlag() {
            return fullFlag;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public int getChapterId() {
            return chapterId;
        }
    }
}
