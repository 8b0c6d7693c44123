/*
 * Shows a basic-mode notice built in code with ReadDialogViews: a title, a message and one button
 * that dismisses it. show() returns early when the manager has saved its state, so no commit
 * follows onSaveInstanceState. It also returns early when a fragment with TAG is already found.
 */
package app.core.main.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.ui.read.ReadDialogViews;

/**
 * Tells the reader that the app runs in basic mode (no personal services), where the chosen
 * feature is not available.
 */
public class BaseModeDialogs extends DialogFragment {
    static final String TAG = "base_mode_dialog";

    public static void show(FragmentManager manager) {
        if (manager.isStateSaved() || manager.findFragmentByTag(TAG) != null) {
            return;
        }
        new BaseModeDialogs().show(manager, TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame title, because the column carries its own title row.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = ReadDialogViews.column(inflater.getContext());
        ReadDialogViews.add(root, "基础模式", 18, 0xFF333333, null);
        ReadDialogViews.add(root, "当前为基础模式，该功能暂不可用", 15, 0xFF666666, null);
        // Dismissing with state loss allowed keeps a tap that comes after state is saved from
        // throwing; the standard button1 id makes the button findable.
        ReadDialogViews.add(root, "知道了", 16, 0xFFFF6A3D, v -> dismissAllowingStateLoss()).setId(android.R.id.button1);
        return root;
    }
}
