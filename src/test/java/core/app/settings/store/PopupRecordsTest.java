/*
 * Checks two kinds of records kept through KVStore. The first is exit book exposure counts:
 * ExposeBidsHelper.getIgnoreBids reports each bid already shown the maximum number of times. The
 * second is the seven-day sign record, along with the once-a-day cash sign check. Each
 * KVStore.clearCache makes the next get reload from storage, so the asserts after it show what was
 * saved.
 */
package core.app.settings.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.base.kv.KVStore;

/** The records that limit the main screen's popups, kept across starts. */
@RunWith(RobolectricTestRunner.class)
public class PopupRecordsTest {

    @Test
    public void exitBooksShownAsOftenAsAllowedAreSentAsIgnoredAndSurviveARestart() {
        ExitBookExposureStore store = KVStore.instance.get(ExitBookExposureStore.class);
        store.setMaxExposeCount(2);
        // With a maximum of 2, "110000" has reached the limit and "120000", at 1, has not.
        store.getExposeCounts().put("110000", "2");
        store.getExposeCounts().put("120000", "1");

        KVStore.instance.clearCache();
        ExitBookExposureStore reloaded = KVStore.instance.get(ExitBookExposureStore.class);
        assertEquals("1", reloaded.getExposeCounts().get("120000"));
        // Only "110000" is expected, because only its count equals the maximum.
        assertEquals("110000", ExposeBidsHelper.getIgnoreBids());

        reloaded.getExposeCounts().clear();
        KVStore.instance.clearCache();
        // An empty string after the reload shows that clearing the map was saved as well.
        assertEquals("", ExposeBidsHelper.getIgnoreBids());
    }

    @Test
    public void sevenDaySignIsFinishedOnlyAfterTheSeventhDayAndCashSignShowsOnceADay() {
        SignConfigStore.SignRecord record = SignRecordHelper.getRecord("u1");
        // Level 6 is not yet finished; level 7 is.
        record.levelId = 6;
        SignRecordHelper.saveRecord("u1");
        assertFalse(SignRecordHelper.isSignFinished("u1"));
        record.levelId = 7;
        SignRecordHelper.saveRecord("u1");
        // Dropping the cache first shows that saveRecord stored level 7.
        KVStore.instance.clearCache();
        assertTrue(SignRecordHelper.isSignFinished("u1"));
        assertFalse(SignRecordHelper.isSignFinished("u2"));

        // The first call for a user is true and the second call the same day is false; each user
        // is counted separately.
        assertTrue(CashSignHelper.canShow("u1"));
        assertFalse(CashSignHelper.canShow("u1"));
        assertTrue(CashSignHelper.canShow("u2"));
    }
}
