package app.reader.feature.read.page.recommend.chapterend.cache;

import app.core.reader.util.JsonUtil;

/**
 * The chapter-end banner's stored counts: the cache days of the config they were counted under,
 * the time (epoch seconds) the count expires and the exposures counted.
 */
public class CacheStore {
    private static final String DAYS = "chapter_end_banner_cache_days";
    private static final String EXPIRE = "chapter_end_banner_expire_time";
    private static final String COUNT = "chapter_end_banner_show_count";

    public static int getCacheDays() {
        return JsonUtil.getInt(DAYS, 0);
    }

    public static void saveCacheDays(int days) {
        JsonUtil.putInt(DAYS, days);
    }

    public static int getExpireTime() {
        return JsonUtil.getInt(EXPIRE, 0);
    }

    public static void saveExpireTime(int time) {
        JsonUtil.putInt(EXPIRE, time);
    }

    public static int getShowCount() {
        return JsonUtil.getInt(COUNT, 0);
    }

    public static void saveShowCount(int count) {
        JsonUtil.putInt(COUNT, count);
    }
}
