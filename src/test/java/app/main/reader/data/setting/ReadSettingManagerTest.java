/*
 * Checks that ReadSettingManager.refresh reloads the reader settings from what save last stored,
 * dropping changes made after it.
 */
package app.main.reader.data.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reader's display settings are kept across a reload only once saved. */
@RunWith(RobolectricTestRunner.class)
public class ReadSettingManagerTest {

    @Test
    public void savedSettingsSurviveAReloadAndUnsavedOnesDoNot() {
        ReadSettingManager manager = ReadSettingManager.getInstance();
        manager.getReadSettingInfo().setNight(true);
        manager.getReadSettingInfo().setSkin(3);
        manager.save();
        // Skin 5 is set after saving, so refresh brings back 3 while night mode stays on.
        manager.getReadSettingInfo().setSkin(5);
        manager.refresh();
        assertTrue(manager.getReadSettingInfo().isNight());
        assertEquals(3, manager.getReadSettingInfo().getSkin());
    }
}
