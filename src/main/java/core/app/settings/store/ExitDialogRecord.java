package core.app.settings.store;

import core.base.kv.KVStore;

/** How often the exit recommendation was shown: the last day, that day's count, the total and the configuration they count for (a new configuration starts the total again). */
public class ExitDialogRecord extends KVStore.Entry {
    private String date = "";
    private int dayCount;
    private int totalCount;
    private int configId;

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
        save();
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public void setDate(String date) {
        this.date = date;
        save();
    }

    public int getDayCount() {
        return dayCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
        save();
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        save();
    }
}
