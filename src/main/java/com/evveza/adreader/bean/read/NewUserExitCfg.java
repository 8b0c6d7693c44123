package com.evveza.adreader.bean.read;

import java.util.List;

/**
 * Books recommended to a new user who leaves (from the server): how often the recommendation
 * may show, and groups of books chosen by how long the user read today.
 */
public class NewUserExitCfg {

    private int id;
    private String title;
    /** Shows per day; -1: no limit. */
    private int singleDayCounts;
    /** Shows in all; -1: no limit. */
    private int totalCounts;
    /** Most books shown at once. */
    private int manExposeCnt;
    private List<ListBeanX> list;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getSingleDayCounts() {
        return singleDayCounts;
    }

    public int getTotalCounts() {
        return totalCounts;
    }

    public int getManExposeCnt() {
        return manExposeCnt;
    }

    public List<ListBeanX> getList() {
        return list;
    }

    /** The books for readers whose reading today lasted startMin to endMin minutes. */
    public static class ListBeanX {
        private int startMin;
        private int endMin;
        private List<ListBean> list;
        /** Where the next pick starts in list (kept in memory only). */
        public transient int lastIndex;

        public int getStartMin() {
            return startMin;
        }

        public int getEndMin() {
            return endMin;
        }

        public List<ListBean> getList() {
            return list;
        }

        /** One recommended book (type 2) or activity link. */
        public static class ListBean {
            private int actId;
            /** The list's heading, on its first entry. */
            private String title;
            private int bookId;
            private String bookName;
            private String authorName;
            private String bookIntro;
            private String imageUrl;
            private String copyrightName;
            private String classifyTag;
            private String firstChapterId;
            /** 1: chosen by an editor; otherwise by the recommender. */
            private int source;
            private String jumpUrl;
            private int type;
            private int style;

            public int getActId() {
                return actId;
            }

            public String getTitle() {
                return title;
            }

            public int getBookId() {
                return bookId;
            }

            public String getBookName() {
                return bookName;
            }

            public String getAuthorName() {
                return authorName;
            }

            public String getBookIntro() {
                return bookIntro;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getCopyrightName() {
                return copyrightName;
            }

            public String getClassifyTag() {
                return classifyTag;
            }

            public String getFirstChapterId() {
                return firstChapterId;
            }

            public int getSource() {
                return source;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }

            public int getType() {
                return type;
            }

            public int getStyle() {
                return style;
            }
        }
    }
}
