package com.evveza.adreader.bean.shelf;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The shelf's recommendations from the server: slot 5 (a card of books or activities) and slot 6
 * (a single book or activity shown in a dialog).
 */
public class BookShelfRecommend {
    @SerializedName("5")
    public _$5Bean _$5;
    @SerializedName("6")
    public _$6Bean _$6;

    public _$5Bean get_$5() {
        return _$5;
    }

    public _$6Bean get_$6() {
        return _$6;
    }

    public static class _$5Bean {
        @SerializedName("id")
        private int id;
        @SerializedName("style")
        private int style;
        @SerializedName("list")
        private List<ListBeanXXX> list;

        public int getId() {
            return id;
        }

        public int getStyle() {
            return style;
        }

        public List<ListBeanXXX> getList() {
            return list;
        }

        /** One entry: type 1 is a book, any other type an activity. */
        public static class ListBeanXXX {
            @SerializedName("id")
            private int id;
            @SerializedName("type")
            private int type;
            @SerializedName("style")
            private int style;
            @SerializedName("bookId")
            private int bookId;
            @SerializedName("bookName")
            private String bookName;
            @SerializedName("authorName")
            private String authorName;
            @SerializedName("imageUrl")
            private String imageUrl;
            @SerializedName("iconUrl")
            private String iconUrl;
            @SerializedName("jumpUrl")
            private String jumpUrl;
            @SerializedName("recomId")
            private String recomId;
            @SerializedName("showName")
            private String showName;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public int getStyle() {
                return style;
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

            public String getImageUrl() {
                return imageUrl;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }

            public String getRecomId() {
                return recomId;
            }

            public String getShowName() {
                return showName;
            }
        }
    }

    public static class _$6Bean {
        @SerializedName("list")
        private List<ListBeanXXXX> list;

        public List<ListBeanXXXX> getList() {
            return list;
        }

        public static class ListBeanXXXX {
            @SerializedName("id")
            private int id;
            @SerializedName("type")
            private int type;
            @SerializedName("bookId")
            private int bookId;
            @SerializedName("imageUrl")
            private String imageUrl;
            @SerializedName("jumpUrl")
            private String jumpUrl;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public int getBookId() {
                return bookId;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }
        }
    }
}
