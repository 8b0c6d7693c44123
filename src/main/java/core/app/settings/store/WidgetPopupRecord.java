package core.app.settings.store;

import core.base.kv.KVStore;

/** How often the add-widget request was shown: the last day, that day's count and the total. */
public class WidgetPopupRecord extends KVStore.Entry {
    private String date = "";
    private int dayCount;
    private int totalCount;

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
