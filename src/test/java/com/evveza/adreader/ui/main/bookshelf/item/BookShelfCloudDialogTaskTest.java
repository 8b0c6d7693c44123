/*
 * Checks, under Robolectric, the dialog that offers to import a cloud shelf. Each test hosts a
 * stub Page fragment in a live activity and builds the task around it. It then sets a parsed
 * one-book shelf, calls onLevelSuccess to show the dialog and clicks a button on the latest dialog
 * shown. Page records what the task passes to importCloudBooks, so the positive button must
 * deliver the very bean given to setData, while the negative button leaves the record null.
 */
package com.evveza.adreader.ui.main.bookshelf.item;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import app.config2.AppInfo;

/**
 * The cloud shelf's import offer: "import" hands the pulled books to the shelf page, "cancel"
 * imports nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfCloudDialogTaskTest {

    public static class Page extends Fragment implements BookShelfCloudDialogTask.Importer {
        /**
         * Null until importCloudBooks runs, so null at the end of a test means no import happened.
         */
        QueryCloudyShelfBean imported;

        @Override
        public void importCloudBooks(QueryCloudyShelfBean data) {
            imported = data;
        }
    }

    /**
     * Adds the page without a container and commits it synchronously, so it is attached to a
     * set-up activity before the task is built around it.
     */
    private Page hostedPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        activity.getSupportFragmentManager().beginTransaction().add(page, "shelf").commitNow();
        return page;
    }

    private static QueryCloudyShelfBean cloudShelf() {
        return AppInfo.fromJson("{\"list\":[{\"bookId\":110000,\"bookName\":\"雾港灯塔\",\"chapterId\":110002}]}",
                QueryCloudyShelfBean.class);
    }

    @Test
    public void importHandsTheCloudBooksToThePage() {
        Page page = hostedPage();
        BookShelfCloudDialogTask task = new BookShelfCloudDialogTask(page);
        QueryCloudyShelfBean data = cloudShelf();
        task.setData(data);

        task.onLevelSuccess();
        // The dialog most recently shown is the one onLevelSuccess opened; the cast expects an
        // appcompat AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work the click posted to the main looper, so an import delivered later still lands
        // before the check.
        ShadowLooper.idleMainLooper();

        // assertSame rather than equality: the page must get the same object that was set, not an
        // equal one.
        assertSame(data, page.imported);
    }

    @Test
    public void cancelImportsNothing() {
        Page page = hostedPage();
        BookShelfCloudDialogTask task = new BookShelfCloudDialogTask(page);
        task.setData(cloudShelf());

        task.onLevelSuccess();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(page.imported);
    }
}
