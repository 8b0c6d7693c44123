package com.evveza.adreader.bean.read;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapter-end task config: the banners shown under a chapter's last page.
 */
public class ChapterEndTaskCfg {
    public List<DataBean> data = new ArrayList<>();

    /** One chapter-end banner: its texts, picture and the link a tap follows. */
    public static class DataBean {
        public String bannerTitle = "";
        public String bannerDesc = "";
        public String bannerImageUrl = "";
        public String bannerJumpUrl = "";
    }
}
