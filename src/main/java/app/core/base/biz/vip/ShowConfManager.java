package app.core.base.biz.vip;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The server's show rules for the treasure-dig (WaBao) entry of the reading page (from the read
 * task config): whether it is on, how often a day it may show and the minutes between two
 * shows. canShow applies them; markShown counts a show.
 */
public final class ShowConfManager {
    private static final ShowConfManager INSTANCE = new ShowConfManager();

    /** The show rules as the server sends them. */
    public static class ShowConf {
        /** 1: on. */
        public int showSwitch;
        /** Shows a day; 0: no limit. */
        public int dailyTimes;
        /** Minutes between two shows. */
        public int intervalMinutes;
    }

    private ShowConf showConf;
    private String day = "";
    private int shownToday;
    private long lastShown;

    private ShowConfManager() {
    }

    public static ShowConfManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setShowConf(ShowConf conf) {
        showConf = conf;
    }

    public synchronized ShowConf getShowConf() {
        return showConf;
    }

    /** True when the rules allow a show at time now (ms). */
    public synchronized boolean canShow(long now) {
        if (showConf == null || showConf.showSwitch != 1) return false;
        rollDay(now);
        if (showConf.dailyTimes > 0 && shownToday >= showConf.dailyTimes) return false;
        return lastShown == 0 || now - lastShown >= showConf.intervalMinutes * 60_000L;
    }

    public synchronized void markShown(long now) {
        rollDay(now);
        shownToday++;
        lastShown = now;
    }

    private void rollDay(long now) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(now));
        if (!today.equals(day)) {
            day = today;
            shownToday = 0;
        }
    }
}
