/*
 * Exercises AppPrefs' stored values, writing raw entries with JsonUtil.putString to simulate
 * earlier days and other accounts.
 */
package app.bi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.reader.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    @Test
    public void searchHistoryKeepsTheTenNewestWithoutRepeats() {
        // Twelve searches and then k5 again: the list holds ten, newest first, and a repeated term
        // moves to the front instead of appearing twice, giving k5, k12 and so on.
        for (int i = 1; i <= 12; i++) AppPrefs.addSearchHistory("k" + i);
        AppPrefs.addSearchHistory("k5");
        String[] history = AppPrefs.getSearchHistoryArray();
        assertEquals(10, history.length);
        assertEquals("k5", history[0]);
        assertEquals("k12", history[1]);
        assertEquals(1, java.util.Collections.frequency(java.util.Arrays.asList(history), "k5"));
        AppPrefs.clearSearchHistory();
        // A cleared history reads back as a one-element array holding an empty string, not as an
        // empty array.
        assertArrayEquals(new String[]{""}, AppPrefs.getSearchHistoryArray());
    }

    @Test
    public void onceADayFlags() {
        assertTrue(AppPrefs.isFirstEnterReadToday());
        assertFalse(AppPrefs.isFirstEnterReadToday());

        assertTrue(AppPrefs.isNeedShowLoginDialog());
        AppPrefs.markNeedShowLoginDialog();
        assertFalse(AppPrefs.isNeedShowLoginDialog());
        // marked on another day: due again
        JsonUtil.putString("need_show_login_dialog_" + AppPrefs.getUserId(), "2000-01-01");
        assertTrue(AppPrefs.isNeedShowLoginDialog());

        AppPrefs.increaseTtsRewardVideoCount();
        AppPrefs.increaseTtsRewardVideoCount();
        assertEquals(2, AppPrefs.getTtsRewardVideoCount());
        // The TTS reward count is stored as "date,count"; a count saved on another day reads as 0.
        JsonUtil.putString("tts_reward_video_count", "2000-01-01,5");
        assertEquals(0, AppPrefs.getTtsRewardVideoCount());
    }

    @Test
    public void floatBallKeepsXAndYApart() {
        AppPrefs.saveFloatBallX(10);
        AppPrefs.saveFloatBallY(20);
        assertEquals(10, AppPrefs.getFloatBallX());
        assertEquals(20, AppPrefs.getFloatBallY());
    }

    @Test
    public void topBannerAddsWholeIdsToTheStoredList() {
        // Ids are matched whole, not as substrings: 12 is appended although 123 contains it, and
        // 123 is not added twice.
        JsonUtil.putString("app_book_shelf_top_banner_item", "123");
        AppPrefs.addTopBannerItem("12");
        AppPrefs.addTopBannerItem("123");
        assertEquals("123,12", AppPrefs.getTopBannerItems());
    }

    @Test
    public void vipSavedForAnotherAccountIsNotActive() {
        app.main.service.UserManager.INSTANCE.saveUser(null);
        JsonUtil.putString("userid_name", "me");
        AppPrefs.saveVipEndDate(new java.util.Date(System.currentTimeMillis() + 3_600_000L));
        assertTrue(AppPrefs.isVipActive());
        // The VIP end date counts only for the account named in userid_name when it was saved;
        // changing that name makes it inactive.
        JsonUtil.putString("userid_name", "someone-else");
        assertFalse(AppPrefs.isVipActive());
    }
}
