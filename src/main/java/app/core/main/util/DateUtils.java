package app.core.main.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app stores them in its daily records.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static final class DateFormatter {

        private DateFormatter() {
        }

        /** Today's date, yyyy-MM-dd, in the device's time zone. */
        public static String today() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        }
    }
}
