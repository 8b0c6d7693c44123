package reader.app.common.sign;

import app.reader.common.data.DateUtil;
import lib.app.common.sign.SignInfoStore;

/** Whether a user has done today's seven-day sign-in (their sign record's date is today). */
public final class SevenSignHelper {
    private SevenSignHelper() {
    }

    public static boolean isSigned(String userId) {
        return DateUtil.isToday(SignInfoStore.get(userId).signDate);
    }
}
