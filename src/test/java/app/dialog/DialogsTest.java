/*
 * Shows the app's dialogs on a Robolectric Activity and clicks their buttons as a user would,
 * checking what reaches the callbacks and whether each dialog closes. JumpToProgressDialog is
 * shown through the app-wide DialogManager2, so while it is open another dialog is refused, and
 * after it closes the same dialog is allowed. After each test every dialog still shown is
 * dismissed.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.google.gson.Gson;
import com.sgswh.dashen.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.config2.DialogManager2;

/** The dialogs as their callers show them: confirm/cancel results, the manager queue, labels. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * A fully set-up Activity gives the dialogs a window to attach to.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** DialogManager2 is app-wide: close what a test left open. */
    @After
    public void closeDialogs() {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) d.dismiss();
    }

    @Test
    public void shelfDeleteConfirmRunsTheCallbackAndCloses() {
        int[] confirmed = {0};
        // The callback counts confirmations; a one-element int array lets the lambda change the
        // count.
        BookShelfDeleteDialog dialog = BookShelfDeleteDialog.show(activity, () -> confirmed[0]++);
        dialog.show();
        // The button with id button_download confirms this dialog: the click runs the callback
        // once and closes the dialog.
        dialog.findViewById(R.id.button_download).performClick();
        // Idling runs anything the click posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, confirmed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void messageDialogReportsOkAndCancel() {
        List<Boolean> results = new ArrayList<>();
        MessageDialog.show4(activity, "提示", "确定注销吗？", results::add);
        // show4 returns nothing, so the dialog is taken as the latest one Robolectric saw shown.
        MessageDialog ok = (MessageDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("确定注销吗？", ((TextView) ok.findViewById(R.id.toast)).getText().toString());
        // OK reports true; the second dialog's cancel, whose id comes from another R class,
        // reports false, and the list keeps their order.
        ok.findViewById(R.id.ok).performClick();
        MessageDialog.show4(activity, "提示", "确定注销吗？", results::add);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.evveza.ad.R.id.cancel).performClick();
        assertEquals(List.of(true, false), results);
    }

    @Test
    public void jumpToProgressShowsAndFreesTheManagerWhenClosed() {
        int[] jumped = {0};
        // Showing the dialog also claims DialogManager2 for it.
        JumpToProgressDialog dialog = JumpToProgressDialog.show(activity, "第2章", new JumpToProgressDialog.JumpToProgressCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onJump() {
                jumped[0]++;
            }
        });
        assertTrue(dialog.isShowing());
        ToastDialog other = new ToastDialog(activity, 600L);
        other.show();
        // While the jump dialog is open the manager refuses another dialog for the same Activity.
        assertFalse(DialogManager2.getInstance().canShowDialog(other, activity));
        // Jumping runs onJump once, closes the dialog and releases the manager, so the same other
        // dialog is then allowed.
        dialog.findViewById(R.id.bt_jump).performClick();
        assertEquals(1, jumped[0]);
        assertFalse(dialog.isShowing());
        assertTrue(DialogManager2.getInstance().canShowDialog(other, activity));
    }

    @Test
    public void exitDialogAddsTheBookToTheShelfOnce() {
        List<NewUserExitCfg.ListBeanX.ListBean> books = new ArrayList<>();
        // The single book is built from JSON with Gson into the config's nested bean type.
        books.add(new Gson().fromJson("{\"actId\":3,\"bookId\":110000,\"imageUrl\":\"\"}", NewUserExitCfg.ListBeanX.ListBean.class));
        int[] added = {0};
        NewUserExitBookDialog dialog = NewUserExitBookDialog.showBookDialog(activity, "书", false, 9, 120000, books,
                new NewUserExitBookDialog.ExitBookListener() {
                    @Override
                    public void clickExitRead() {
                    }

                    @Override
                    public void clickExitCancel() {
                    }

                    @Override
                    public void clickJump(int bookId, String trackSource) {
                    }

                    @Override
                    public void clickAddBookToBookshelf() {
                        added[0]++;
                    }
                });
        TextView add = dialog.findViewById(R.id.dialog_add_bookshelf);
        // The second click must not call the listener again; after the first one the label
        // switches to the already-on-shelf text.
        add.performClick();
        add.performClick();
        assertEquals(1, added[0]);
        assertEquals("已在书架", add.getText().toString());
    }
}
