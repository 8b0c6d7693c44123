package core.app.settings.store;

import java.util.HashMap;

import core.base.kv.KVStore;

/**
 * The seven-day sign-in popup's limits (how often it may show: showLimit, -1 no limit, 0 never;
 * intervalDays between shows) and each user's sign-in record.
 */
public class SignConfigStore extends KVStore.Entry {
    private int showLimit = -1;
    private int showCount;
    private int intervalDays;
    private HashMap<String, SignRecord> records = new HashMap<>();

    /** One user's seven-day sign-in: the level reached, the last day it was shown or a video watched. */
    public static class SignRecord {
        public int levelId;
        public String lastShowDate = "";
        public String watchTvDate = "";
        public boolean finished;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public void setShowLimit(int showLimit) {
        this.showLimit = showLimit;
        save();
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
        save();
    }

    public int getIntervalDays() {
        return intervalDays;
    }

    public void setIntervalDays(int intervalDays) {
        this.intervalDays = intervalDays;
        save();
    }

    HashMap<String, SignRecord> records() {
        if (records == null) records = new HashMap<>();
        return records;
    }
}
