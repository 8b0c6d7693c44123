package app.config2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.evveza.adreader.bean.app.AppBasicInfo;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

/**
 * Lets one managed dialog show at a time. A dialog asked for while another is showing waits in a
 * queue until showPending shows it on its activity.
 */
public class DialogManager2 {
    private static final DialogManager2 instance = new DialogManager2();

    private final Deque<Dialog> pending = new ArrayDeque<>();
    private Dialog current;
    private AppBasicInfo.CashRaffleCfg cashRaffleCfg;

    public static DialogManager2 getInstance() {
        return instance;
    }

    /**
     * True when dialog may show now (it becomes the current one). Otherwise it is queued and
     * false is returned; a finishing activity never gets a dialog.
     */
    public synchronized boolean canShowDialog(Dialog dialog, Activity activity) {
        if (dialog == null || activity == null || activity.isFinishing()) return false;
        if (current != null && current != dialog && current.isShowing()) {
            if (!pending.contains(dialog)) pending.add(dialog);
            return false;
        }
        current = dialog;
        return true;
    }

    /** Called when a managed dialog closes. */
    public synchronized void removeDialog(Dialog dialog) {
        if (current == dialog) current = null;
        pending.remove(dialog);
    }

    /** After delayMillis, shows the first queued dialog of activity if no managed dialog is showing. */
    public void showPending(Activity activity, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Dialog next = null;
            synchronized (this) {
                if (current != null && current.isShowing()) return;
                for (Iterator<Dialog> it = pending.iterator(); it.hasNext(); ) {
                    Dialog d = it.next();
                    if (d.getOwnerActivity() == activity || d.getContext() == activity) {
                        it.remove();
                        next = d;
                        break;
                    }
                }
                if (next == null || activity.isFinishing()) return;
                current = next;
            }
            next.show();
        }, delayMillis);
    }

    public void setCashRaffleCfg(AppBasicInfo.CashRaffleCfg cfg) {
        this.cashRaffleCfg = cfg;
    }

    public AppBasicInfo.CashRaffleCfg getCashRaffleCfg() {
        return cashRaffleCfg;
    }
}
