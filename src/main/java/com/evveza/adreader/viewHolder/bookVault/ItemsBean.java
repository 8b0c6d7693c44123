package com.evveza.adreader.viewHolder.bookVault;

import java.util.List;

/** A book-vault filter group: its role entries and its tag entries (style 2: hot). */
public class ItemsBean {
    public String classify;
    public List<RoleListBean> roleList;
    public List<TagListBean> tagList;

    public static class RoleListBean {
        private int id;
        private String name;
        private int style;

        public int getId() { return id; }
        public String getName() { return name; }
        public int getStyle() { return style; }
    }

    public static class TagListBean {
        private int id;
        private String name;
        private int style;

        public int getId() { return id; }
        public String getName() { return name; }
        public int getStyle() { return style; }
    }
}
