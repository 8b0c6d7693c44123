package com.evveza.adreader.ui.classify.view;

import java.util.List;

/**
 * A category page's second tab row: its tags, shown by {@link AutoLineLayout}. Tag id 0 is the
 * "all" tag.
 */
public class SecondTabConfig {
    public List<TagBean> tags;

    public static class TagBean {
        public int id;
        public String name;

        public TagBean() {
        }

        public TagBean(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
