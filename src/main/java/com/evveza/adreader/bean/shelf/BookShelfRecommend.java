/*
 * Gathers several shelf recommendation blocks from one server reply. The blocks under the numeric
 * keys "2", "5" and "6" are bound by Gson's SerializedName to fields named _$2, _$5 and _$6, since
 * a bare digit cannot be a Java field name. The ad, recommend, hot and header sections are bound
 * by their own field names. Each block is a nested type holding a list of entries, and most
 * entries are read only through getters. Two getters repair chapter ids that arrive as decimal
 * text, and ListBeanXXXX.forBook builds a popup entry in code rather than from the reply.
 */
package com.evveza.adreader.bean.shelf;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The shelf's recommendations from the server: slot 5 (a card of books or activities) and slot 6
 * (a single book or activity shown in a dialog).
 */
public class BookShelfRecommend {
    /**
     * The JSON key is the annotation value, not the field name, so renaming _$5 leaves parsing
     * unchanged, while changing "5" detaches the block.
     */
    @SerializedName("5")
    public _$5Bean _$5;
    /**
     * Bound to key "6" the same way; null when the reply has none.
     */
    @SerializedName("6")
    public _$6Bean _$6;

    /**
     * Returns the field as parsed, which is null when key "5" was absent; none of these getters
     * adds a default.
     */
    public _$5Bean get_$5() {
        return _$5;
    }

    /**
     * Null when key "6" was absent.
     */
    public _$6Bean get_$6() {
        return _$6;
    }

    /** Slot 2: the headlines of the shelf's vertical auto-banner. */
    @SerializedName("2")
    public _$2Bean _$2;

    public _$2Bean get_$2() {
        return _$2;
    }

    /** The banner's entries (the shelf's top row). */
    private AdSectionBean adSection;
    /** The books the server recommends from the user's shelf (the first is reported as shown). */
    private RecommendSectionBean recommendSection;
    /** Popular books, put on a new logged-in user's shelf. */
    private HotSectionBean hotSection;
    /**
     * Parsed with the same shape as adSection but under its own key, so the two can hold different
     * entries.
     */
    private AdSectionBean headerSection;

    public AdSectionBean getAdSection() {
        return adSection;
    }

    /**
     * These section setters let code replace a block after parsing, for example swapping in a list
     * of its own.
     */
    public void setAdSection(AdSectionBean adSection) {
        this.adSection = adSection;
    }

    public RecommendSectionBean getRecommendSection() {
        return recommendSection;
    }

    public void setRecommendSection(RecommendSectionBean recommendSection) {
        this.recommendSection = recommendSection;
    }

    public HotSectionBean getHotSection() {
        return hotSection;
    }

    public void setHotSection(HotSectionBean hotSection) {
        this.hotSection = hotSection;
    }

    /**
     * Returns headerSection, not adSection, although both have the type AdSectionBean.
     */
    public AdSectionBean getHeaderSection() {
        return headerSection;
    }

    public void setHeaderSection(AdSectionBean headerSection) {
        this.headerSection = headerSection;
    }

    /** A section of banner entries: a book (bookId) or a link (jumpUrl) with its title and image. */
    public static class AdSectionBean {
        private int id;
        /**
         * Null when the section has no list key, so iterating it needs a null check.
         */
        private List<ListItem> list;

        public int getId() {
            return id;
        }

        public List<ListItem> getList() {
            return list;
        }

        public static class ListItem {
            /**
             * Public and mutable, unlike most entry fields in this file; no getters wrap them.
             */
            public int id;
            public int type;
            public int bookId;
            public String recomId;
            public String title;
            public String jumpUrl;
            public String iconUrl;
        }
    }

    /**
     * Each entry keeps only bookId; Gson skips any other keys the reply sends for these entries.
     */
    public static class RecommendSectionBean {
        private List<ListItem> list;

        public List<ListItem> getList() {
            return list;
        }

        public static class ListItem {
            private int bookId;

            public int getBookId() {
                return bookId;
            }
        }
    }

    /**
     * Its entries carry full book details for display, all read through getters.
     */
    public static class HotSectionBean {
        private List<ListItem> list;

        public List<ListItem> getList() {
            return list;
        }

        public static class ListItem {
            private int id;
            private int bookId;
            private String bookName;
            private String bookCover;
            private String author;
            private String copyrightName;
            private String source;
            private String tips;
            private int chapterCount;
            private String classifyTag;
            private String scoreReaders;
            private String unit;
            private String bottomColour;
            private String bottomText;
            private String recomId;
            /**
             * Stored as text, so the getter can strip a trailing decimal part.
             */
            private String firstChapterId;
            private String iconUrl;

            public int getId() {
                return id;
            }

            public int getBookId() {
                return bookId;
            }

            public String getBookName() {
                return bookName;
            }

            public String getBookCover() {
                return bookCover;
            }

            public String getAuthor() {
                return author;
            }

            public String getCopyrightName() {
                return copyrightName;
            }

            public String getSource() {
                return source;
            }

            public String getTips() {
                return tips;
            }

            public int getChapterCount() {
                return chapterCount;
            }

            public String getClassifyTag() {
                return classifyTag;
            }

            public String getScoreReaders() {
                return scoreReaders;
            }

            public String getUnit() {
                return unit;
            }

            public String getBottomColour() {
                return bottomColour;
            }

            public String getBottomText() {
                return bottomText;
            }

            public String getRecomId() {
                return recomId;
            }

            /** The id as digits (a number that went through a map arrives as "110001.0"). */
            public String getFirstChapterId() {
                // matches needs the whole string to fit one or more digits, a dot, then only
                // zeros. For "110001.0", indexOf('.') is 6 and substring(0, 6) gives "110001".
                // "110001.5", "110001" and "-3.0" do not fit and come back unchanged, and a null
                // skips the test and is returned as null.
                if (firstChapterId != null && firstChapterId.matches("\\d+\\.0+")) {
                    return firstChapterId.substring(0, firstChapterId.indexOf('.'));
                }
                return firstChapterId;
            }

            public String getIconUrl() {
                return iconUrl;
            }
        }
    }

    /**
     * Slot 5 block: an id, a style, its entries and two popup limits that fall back to their field
     * defaults.
     */
    public static class _$5Bean {
        @SerializedName("id")
        private int id;
        @SerializedName("style")
        private int style;
        @SerializedName("list")
        private List<ListBeanXXX> list;
        /** How often a day the popup may show (once when not sent). */
        @SerializedName("popCount")
        private int popCount = 1;
        /** The tabs it may show on, as digits ("1" shelf, "2" store, ...; the shelf when not sent). */
        @SerializedName("popPosition")
        private String popPosition = "1";

        public int getId() {
            return id;
        }

        /**
         * Gives 1 when the key is missing, because Gson builds the object through the no-arg
         * constructor, which sets the initial value, and leaves that value when a key is absent.
         * An explicit 0 in the reply is kept as 0.
         */
        public int getPopCount() {
            return popCount;
        }

        public String getPopPosition() {
            // A JSON null replaces the "1" default; this getter turns that null into an empty
            // string, so callers get "" and not "1" in that case.
            return popPosition == null ? "" : popPosition;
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
            @SerializedName("bookCover")
            private String bookCover;
            @SerializedName("copyrightName")
            private String copyrightName;
            @SerializedName("source")
            private String source;
            @SerializedName("tips")
            private String tips;
            @SerializedName("firstChapterId")
            private String firstChapterId;
            /** Open the reader directly after adding the book (else the book opens from the shelf). */
            @SerializedName("readDirect")
            public boolean isReadDirect;

            /**
             * Falls back to imageUrl only when bookCover is null; any non-null bookCover is
             * returned, even a blank one.
             */
            public String getBookCover() {
                return bookCover != null ? bookCover : imageUrl;
            }

            public String getCopyrightName() {
                return copyrightName;
            }

            /**
             * Same value as getAuthorName; both read authorName.
             */
            public String getAuthor() {
                return authorName;
            }

            public String getSource() {
                return source;
            }

            public String getTips() {
                return tips;
            }

            /** The id as digits (a number that went through a map arrives as "110001.0"). */
            public String getFirstChapterId() {
                // Same rule as HotSectionBean.ListItem.getFirstChapterId: a whole-number decimal
                // such as "2048.00" loses its dot and zeros, giving "2048", and anything else
                // passes through.
                if (firstChapterId != null && firstChapterId.matches("\\d+\\.0+")) {
                    return firstChapterId.substring(0, firstChapterId.indexOf('.'));
                }
                return firstChapterId;
            }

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

    /**
     * Slot 6 block: only a list of popup entries, null when the reply has none.
     */
    public static class _$6Bean {
        @SerializedName("list")
        private List<ListBeanXXXX> list;

        public List<ListBeanXXXX> getList() {
            return list;
        }

        public static class ListBeanXXXX {
            /** The popup entry for a book the shelf recommends: it opens the book in the reader. */
            public static ListBeanXXXX forBook(int bookId) {
                // Uses the implicit no-arg constructor, so id and type stay 0 and imageUrl stays
                // null; code that branches on type or shows imageUrl gets those defaults.
                ListBeanXXXX item = new ListBeanXXXX();
                item.bookId = bookId;
                // The link is plain concatenation: bookId 123 gives a link ending in "bookId=123",
                // and a negative id is written with its minus sign.
                item.jumpUrl = "evveza://read?bookId=" + bookId;
                return item;
            }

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

            /**
             * Set from the bookId key when parsed, or by forBook.
             */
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

    /**
     * Slot 2 block, bound to key "2"; like the other numbered slots, it holds just a list and no
     * defaults.
     */
    public static class _$2Bean {
        @SerializedName("list")
        private List<ListBeanXX> list;

        public List<ListBeanXX> getList() {
            return list;
        }

        /** One headline: a book (bookId) or a link (jumpUrl), shown as title and icon. */
        public static class ListBeanXX {
            /**
             * Private with getters only, so entries are filled solely by parsing.
             */
            private int id;
            private int type;
            private int bookId;
            private String recomId;
            private String title;
            private String jumpUrl;
            private String iconUrl;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public int getBookId() {
                return bookId;
            }

            public String getRecomId() {
                return recomId;
            }

            public String getTitle() {
                return title;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }

            public String getIconUrl() {
                return iconUrl;
            }
        }
    }
}
