package app.config2;

import java.util.Calendar;

/** Day boundaries in local time (called as DateFormatter.Companion.*). */
public final class DateFormatter {
    public static final Companion Companion = new Companion();

    private DateFormatter() {
    }

    public static final class Companion {
        private Companion() {
        }

        /** The last millisecond of today (23:59:59.999 local time). */
        public long getTodayEndMillis() {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 23);
            c.set(Calendar.MINUTE, 59);
            c.set(Calendar.SECOND, 59);
            c.set(Calendar.MILLISECOND, 999);
            return c.getTimeInMillis();
        }
    }
}
