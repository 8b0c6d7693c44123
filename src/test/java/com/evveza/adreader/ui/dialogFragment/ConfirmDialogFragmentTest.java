/*
 * Tests the confirm dialog fragment inside a bare FragmentActivity host that implements
 * ConfirmDialogListener and records each answer as "tag:leftBtn". show() commits the dialog, runs
 * pending transactions and idles the looper, so the dialog's view exists before lookups. The first
 * test checks that empty texts give the tag's built-in content string, and that only the first of
 * two clicks answers. The second checks that false as the last newInstance argument leaves the
 * dialog not cancelable. It also checks that a Bundle with only content and okbtn hides the right
 * button.
 */
package com.evveza.adreader.ui.dialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The answer goes to the asking screen once, with the tag; the tag's texts are used. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfirmDialogFragmentTest {

    /**
     * Bare host launched by Robolectric; the dialog reports back to it, so answers keeps every
     * callback in order.
     */
    public static class Host extends FragmentActivity implements ConfirmDialogFragment.ConfirmDialogListener {
        final List<String> answers = new ArrayList<>();

        @Override
        public void confirmDialogResult(String userTag, boolean leftBtn) {
            answers.add(userTag + ":" + leftBtn);
        }
    }

    /**
     * Without executePendingTransactions and the idle, getView() could still be null right after
     * show().
     */
    private static ConfirmDialogFragment show(Host host, ConfirmDialogFragment dialog) {
        dialog.show(host.getSupportFragmentManager(), "confirm");
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void leftButtonAnswersTrueWithTheTag() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Both texts are empty, so the content shown must come from the string resource tied to
        // the tag.
        ConfirmDialogFragment dialog = show(host, ConfirmDialogFragment.newInstance("tag_clear_data", "", "", true));
        TextView content = dialog.getView().findViewById(R.id.found_app_confirm_content);
        assertEquals(host.getString(R.string.confirm_dialog_content_tag_clear_data), content.getText().toString());
        // Left, then right: a single recorded answer shows the second click no longer reaches the
        // host.
        dialog.getView().findViewById(R.id.found_app_confirm_left).performClick();
        dialog.getView().findViewById(R.id.found_app_confirm_right).performClick();
        assertEquals(1, host.answers.size());
        assertEquals("tag_clear_data:true", host.answers.get(0));
    }

    @Test
    public void rightButtonAnswersFalseAndNoticeHasOneButton() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ConfirmDialogFragment dialog = show(host, ConfirmDialogFragment.newInstance("tag_privacy", "取消", "拒绝", false));
        assertFalse(dialog.isCancelable());
        dialog.getView().findViewById(R.id.found_app_confirm_right).performClick();
        assertEquals("tag_privacy:false", host.answers.get(0));

        // Notice built from a Bundle rather than a tag: only content and okbtn, so a single button
        // is expected.
        android.os.Bundle notice = new android.os.Bundle();
        notice.putString("content", "已切换");
        notice.putString("okbtn", "我知道了");
        ConfirmDialogFragment one = show(host, ConfirmDialogFragment.newInstance(notice));
        assertEquals(android.view.View.GONE, one.getView().findViewById(R.id.found_app_confirm_right).getVisibility());
    }
}
