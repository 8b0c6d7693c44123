/*
 * Checks DialogManager's queue of DialogTasks on the main looper. Posted tasks are shown one at a
 * time, lowest getLevel first, and the next one appears only after setDialog(null) clears the
 * registered dialog. A task marks itself shown by recording its name and registering a dialog,
 * which holds the queue until it is cleared. A task removed before the looper runs is never shown.
 */
package com.evveza.common.ui.manager.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogManagerTest {

    /**
     * JUnit creates a new instance for each test, so every test starts with a fresh manager and an
     * empty record.
     */
    private final DialogManager manager = new DialogManager();
    private final List<String> shown = new ArrayList<>();

    /** A task whose dialog registers itself with the manager when shown. */
    private DialogTask task(String name, int level) {
        return new DialogTask() {
            @Override
            public int getLevel() {
                return level;
            }

            @Override
            public void onLevelSuccess() {
                shown.add(name);
                // Registering any non-null class counts as an open dialog and holds the rest of
                // the queue until setDialog(null) is called.
                manager.setDialog(DialogTask.class);
            }
        };
    }

    private static void idle() {
        // Showing is deferred to the main looper, and idle runs that pending work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tasksPostedTogetherShowLowestLevelFirstAndNextAfterDismiss() {
        // Levels 128, 1 and 64 are all posted before any idle. The first one shown is level 1, so
        // a lower level means earlier.
        manager.postDialog(task("low", 128));
        manager.postDialog(task("top", 1));
        manager.postDialog(task("mid", 64));
        idle();
        assertEquals(Arrays.asList("top"), shown);

        manager.setDialog(null);
        idle();
        assertEquals(Arrays.asList("top", "mid"), shown);

        manager.setDialog(null);
        idle();
        assertEquals(Arrays.asList("top", "mid", "low"), shown);
    }

    @Test
    public void registeredDialogHoldsTheQueue() {
        // Any registered class counts as an open dialog; here Object.class holds back the task
        // posted next.
        manager.setDialog(Object.class);
        DialogTask waiting = task("waiting", 1);
        manager.postDialog(waiting);
        idle();
        assertTrue(shown.isEmpty());
        // isSuccess stays false until the task has actually been shown.
        assertFalse(waiting.isSuccess());

        manager.setDialog(null);
        idle();
        assertEquals(Arrays.asList("waiting"), shown);
        assertTrue(waiting.isSuccess());
    }

    @Test
    public void removedTaskIsNotShown() {
        DialogTask withdrawn = task("withdrawn", 1);
        manager.postDialog(withdrawn);
        manager.postDialog(task("kept", 2));
        // The task is withdrawn before the looper runs, so its onLevelSuccess is never called and
        // "kept", at level 2, is shown instead.
        manager.removeDialog(withdrawn);
        idle();
        assertEquals(Arrays.asList("kept"), shown);
    }
}
