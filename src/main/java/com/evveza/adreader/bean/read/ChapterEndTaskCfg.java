package com.evveza.adreader.bean.read;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapter-end task config: the tasks (banners) shown under a chapter's last page, each with
 * its show rules.
 */
public class ChapterEndTaskCfg {
    public List<DataBean> data = new ArrayList<>();

    /**
     * One chapter-end task: its type, the rules (first chapter number, shows a day (0: no limit,
     * below 0: none), chapters between two shows), its texts, picture and the link a tap follows.
     */
    public static class DataBean {
        public int id;
        public int type;
        /** Days the shows are counted over before the count starts again. */
        public int cacheDay;
        public int recStartChapter;
        public int recShowCount;
        public int recChapterStep;
        public String bannerTitle = "";
        public String bannerDesc = "";
        public String bannerImageUrl = "";
        public String bannerJumpUrl = "";
    }
}
