package app.reader.common.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date checks on the yyyy-MM-dd strings the app stores. */
public final class DateUtil {
    private DateUtil() {
    }

    /** True when date (yyyy-MM-dd) is today's date. */
    public static boolean isToday(String date) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return today.equals(date);
    }
}
