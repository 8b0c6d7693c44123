package core.reader.app.business;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The reading screen's read-time levels: each minute tick while the page is on screen counts a
 * minute of today's reading; the floating reward tells the level reached (its id and data), and
 * the level is kept until a higher one arrives.
 */
public class ReadBusiness {
    private String day = "";
    private int todayMinutes;
    private int levelId;
    private String levelData = "";

    /** A minute passed: counted when the page is shown (not paused behind another screen). */
    public void onTimeTick(View readView) {
        if (readView == null || !readView.isShown()) return;
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (!today.equals(day)) {
            day = today;
            todayMinutes = 0;
        }
        todayMinutes++;
    }

    /** The level the reward reached; an older (lower) level does not replace a newer one. */
    public void updateLevel(int levelId, String levelData) {
        if (levelId < this.levelId) return;
        this.levelId = levelId;
        this.levelData = levelData == null ? "" : levelData;
    }

    public int getTodayMinutes() {
        return todayMinutes;
    }

    public int getLevelId() {
        return levelId;
    }

    public String getLevelData() {
        return levelData;
    }
}
