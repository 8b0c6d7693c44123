package core.app.reader.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.util.Util;

import java.util.List;

import app.core.main.data.shelf.BookShelfRepository;

/** Dates, screen shape and the shelf's book ids for the main screen. */
public final class AppUtils {
    private AppUtils() {
    }

    /** The shelf's book ids joined by commas. */
    public static String getShelfBookIds() {
        List<Integer> ids = BookShelfRepository.getInstance().getIds();
        StringBuilder sb = new StringBuilder();
        if (ids != null) {
            for (Integer id : ids) {
                if (id == null) continue;
                if (sb.length() > 0) sb.append(',');
                sb.append(id);
            }
        }
        return sb.toString();
    }

    public static final class DateHelper {
        private DateHelper() {
        }

        /** Today as yyyy-MM-dd. */
        public static String getToday() {
            return Util.Time.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
        }
    }

    public static final class ScreenHelper {
        private ScreenHelper() {
        }

        /** A tall screen (height at least twice the width less a little): the bottom bar gets a spacer. */
        public static boolean isFullScreenDevice() {
            Context context = EvveZaApplication.getContext();
            if (context == null) return false;
            DisplayMetrics m = context.getResources().getDisplayMetrics();
            int w = Math.min(m.widthPixels, m.heightPixels);
            int h = Math.max(m.widthPixels, m.heightPixels);
            return w > 0 && (float) h / w >= 1.97f;
        }
    }
}
