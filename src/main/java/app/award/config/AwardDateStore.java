package app.award.config;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

/** The day (yyyy-MM-dd) the reading award was last taken; one award a day. */
public class AwardDateStore {
    static final String KEY_DATE = "read_award_last_date";

    public String getLastAwardDate() {
        return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(KEY_DATE, "");
    }

    public void setLastAwardDate(String date) {
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue(KEY_DATE, date);
    }
}
