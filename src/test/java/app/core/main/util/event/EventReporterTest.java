/*
 * Checks EventReporter's per-slot record cap: records from a slot's tracker are read back as JSON
 * through getReportData for that slot.
 */
package app.core.main.util.event;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A slot keeps its newest records only, in order, apart from the other slots. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventReporterTest {

    @Test
    public void slotKeepsTheNewestRecordsInOrder() throws Exception {
        EventReporter.Tracker tracker = EventReporter.INSTANCE.getTracker("t-cap");
        // MAX_RECORDS + 5 shows and one click make MAX_RECORDS + 6 records. Only the newest
        // MAX_RECORDS stay, so b0 to b5 are dropped, b6 comes first and the click comes last.
        for (int i = 0; i < EventReporter.MAX_RECORDS + 5; i++) {
            tracker.onShow("b" + i);
        }
        tracker.onClick("last");
        JSONArray records = new JSONArray(EventReporter.getReportData("t-cap"));
        assertEquals(EventReporter.MAX_RECORDS, records.length());
        assertEquals("b6", records.getJSONObject(0).getString("id"));
        assertEquals("click", records.getJSONObject(records.length() - 1).getString("action"));
        // A slot that recorded nothing reads as an empty JSON array.
        assertEquals("[]", EventReporter.getReportData("t-other"));
    }
}
