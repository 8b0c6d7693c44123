/*
 * Checks the local TXT picker. Three files go into Download/novels under Robolectric's external
 * storage: a .TXT file with text, an empty .txt file and a .md file. After the scan, exactly one
 * file must be listed, so the extension match ignores case and skips empty and non-.txt files.
 * Clicking the first row and then the view at page index 2 must finish with RESULT_OK. The result
 * intent carries the picked file under "list" and "1" under "page".
 */
package com.evveza.adreader.ui.localTxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The TXT picker lists the non-empty .txt files in shared storage and returns the picked ones. */
@RunWith(RobolectricTestRunner.class)
public class LocalTxtActivityTest {

    @Test
    public void picksATxtFileAndReturnsItAsTheList() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/novels");
        // Passes whether the directory already exists or is created now; fails only if mkdirs
        // cannot create it.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File book = new File(dir, "book.TXT");
        Files.write(book.toPath(), "第一章\n正文".getBytes("UTF-8"));
        Files.write(new File(dir, "empty.txt").toPath(), new byte[0]);
        Files.write(new File(dir, "notes.md").toPath(), "x".getBytes("UTF-8"));

        ActivityController<LocalTxtActivity> controller = Robolectric.buildActivity(LocalTxtActivity.class).setup();
        LocalTxtActivity activity = controller.get();
        // The file count can still be 0 after setup, so the main looper is idled with 5 ms sleeps
        // for up to 5 seconds.
        long end = System.currentTimeMillis() + 5000;
        while (activity.getFileCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(1, activity.getFileCount());

        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup page = (ViewGroup) root.getChildAt(0);
        // Rows sit in the single child of the ScrollView at page index 1; row 0 is book.TXT, the
        // only file listed.
        ViewGroup rows = (ViewGroup) ((ScrollView) page.getChildAt(1)).getChildAt(0);
        rows.getChildAt(0).performClick();
        page.getChildAt(2).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        ArrayList<LocalFileEntity> picked = data.getParcelableArrayListExtra("list");
        assertEquals(1, picked.size());
        // The picked entry must carry the file's absolute path, not just its name.
        assertEquals(book.getAbsolutePath(), picked.get(0).getPath());
        assertEquals("1", data.getStringExtra("page"));
    }
}
