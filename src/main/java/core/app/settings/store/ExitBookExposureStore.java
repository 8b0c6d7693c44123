package core.app.settings.store;

import java.util.HashMap;

import core.base.kv.KVStore;

/**
 * How often each exit-recommended book was shown (book id to count, cleared once a day at
 * clearTime, seconds) and the most shows the configuration allows.
 */
public class ExitBookExposureStore extends KVStore.Entry {
    private HashMap<String, String> exposeCounts = new HashMap<>();
    private long clearTime;
    private int maxExposeCount;

    /** The counts; changes to the map are stored. */
    public HashMap<String, String> getExposeCounts() {
        if (exposeCounts == null || !(exposeCounts instanceof SavingMap)) {
            SavingMap map = new SavingMap(this);
            if (exposeCounts != null) map.putAllQuiet(exposeCounts);
            exposeCounts = map;
        }
        return exposeCounts;
    }

    public long getClearTime() {
        return clearTime;
    }

    public void setClearTime(long clearTime) {
        this.clearTime = clearTime;
        save();
    }

    public int getMaxExposeCount() {
        return maxExposeCount;
    }

    public void setMaxExposeCount(int maxExposeCount) {
        this.maxExposeCount = maxExposeCount;
        save();
    }

    /** A map that stores its owner after each change. */
    static class SavingMap extends HashMap<String, String> {
        private final transient ExitBookExposureStore owner;
        private transient boolean quiet;

        SavingMap(ExitBookExposureStore owner) {
            this.owner = owner;
        }

        void putAllQuiet(HashMap<String, String> values) {
            quiet = true;
            putAll(values);
            quiet = false;
        }

        @Override
        public String put(String key, String value) {
            String old = super.put(key, value);
            if (!quiet) owner.save();
            return old;
        }

        @Override
        public void clear() {
            super.clear();
            owner.save();
        }
    }
}
