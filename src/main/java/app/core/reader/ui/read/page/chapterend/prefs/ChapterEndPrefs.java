package app.core.reader.ui.read.page.chapterend.prefs;

import app.core.reader.util.JsonUtil;

/**
 * The chapter-end read-time task card's stored counts: the cache days of the config they were
 * counted under, the time (epoch seconds) the count expires, the shows counted, and whether every
 * tier was claimed today.
 */
public class ChapterEndPrefs {
    private static final String DAYS = "chapter_end_task_cache_days";
    private static final String EXPIRE = "chapter_end_task_expire_time";
    private static final String COUNT = "chapter_end_task_show_count";
    private static final String ALL_REWARDED = "chapter_end_task_all_rewarded";

    public static int getCachedDay() {
        return JsonUtil.getInt(DAYS, 0);
    }

    public static void setCachedDay(int days) {
        JsonUtil.putInt(DAYS, days);
    }

    public static int getExpireTime() {
        return JsonUtil.getInt(EXPIRE, 0);
    }

    public static void setExpireTime(int time) {
        JsonUtil.putInt(EXPIRE, time);
    }

    public static int getShowCount() {
        return JsonUtil.getInt(COUNT, 0);
    }

    public static void setShowCount(int count) {
        JsonUtil.putInt(COUNT, count);
    }

    /** 1: every tier was claimed; stored with today's date. */
    public static void setAllRewarded(int allRewarded) {
        JsonUtil.putString(ALL_REWARDED, JsonUtil.getCurrentDate("yyyy-MM-dd") + "_" + allRewarded);
    }

    /** True when every tier was claimed today, so the card has nothing to offer until tomorrow. */
    public static boolean isCacheValid() {
        return (JsonUtil.getCurrentDate("yyyy-MM-dd") + "_1").equals(JsonUtil.getString(ALL_REWARDED, ""));
    }
}
