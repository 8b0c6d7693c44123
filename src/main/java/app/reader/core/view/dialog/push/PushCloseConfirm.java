package app.reader.core.view.dialog.push;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.RefreshPersonalEvent;

import org.greenrobot.eventbus.EventBus;


import app.reader.core.push.PushRegistry;
import app.reader.core.push.PushSwitch;

/**
 * Asks before push is turned off. Confirming turns it off for good (the stored agreement too, so
 * the personal page does not turn it back on) and refreshes the personal page; keeping it does
 * nothing.
 */
public final class PushCloseConfirm {
    static final String TAG = "tag_push_close_confirm";
    private static final PushCloseConfirm INSTANCE = new PushCloseConfirm();

    public static PushCloseConfirm getInstance() {
        return INSTANCE;
    }

    public void show(FragmentManager manager) {
        if (manager == null || manager.isStateSaved() || manager.findFragmentByTag(TAG) != null) {
            return;
        }
        new ConfirmDialog().show(manager, TAG);
    }

    /** Turns push off: the device's registration, the server's push id and the stored agreement. */
    static void closePush() {
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_agree_push", false);
        PushSwitch.getInstance().unregister(EvveZaApplication.getContext(), null);
        PushRegistry.getInstance().onPushDisabled();
        EventBus.getDefault().post(new RefreshPersonalEvent());
    }

    public static class ConfirmDialog extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(requireContext())
                    .setTitle("关闭推送通知")
                    .setMessage("关闭后将收不到更新提醒和福利消息，确定关闭吗？")
                    .setPositiveButton("确定关闭", (d, w) -> closePush())
                    .setNegativeButton("再想想", null)
                    .create();
        }
    }
}
