package com.evveza.adreader.ui.read.daily;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayDeque;
import java.util.Deque;

import app.config.listener.ReadActivityListener;

/**
 * The floating dialogs of the reading page (rewards, daily offers) that must not interrupt
 * reading: a posted dialog waits until the screen is resumed, still active and the listener allows
 * a pop (menu closed, no other dialog, ...), then shows; pending ones get their turn again after
 * each page turn ({@link #dispatchPending()}) and on resume. One shows at a time; {@link #close()}
 * closes it. The queue is dropped when the screen is destroyed.
 */
public class FloatDialogController implements DefaultLifecycleObserver {

    /** What the controller asks the reading screen. */
    public interface FloatDialogListener {
        boolean canPopDialog();

        int getBookId();

        int getChapterId();
    }

    private static final class Pending {
        final DialogFragment dialog;
        final String tag;

        Pending(DialogFragment dialog, String tag) {
            this.dialog = dialog;
            this.tag = tag;
        }
    }

    private final FragmentActivity activity;
    private final Deque<Pending> pending = new ArrayDeque<>();
    private FloatDialogListener dialogListener;
    private ReadActivityListener activityListener;
    private DialogFragment showing;
    private boolean resumed;

    public FloatDialogController(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setDialogListener(FloatDialogListener listener) {
        this.dialogListener = listener;
    }

    public void setActivityListener(ReadActivityListener listener) {
        this.activityListener = listener;
    }

    /** Queues dialog under tag; it shows at the next chance. */
    public void post(DialogFragment dialog, String tag) {
        pending.addLast(new Pending(dialog, tag));
        dispatchPending();
    }

    /** Shows the oldest waiting dialog when nothing else is up and the screen allows it. */
    public void dispatchPending() {
        if (pending.isEmpty() || !canShow()) {
            return;
        }
        Pending next = pending.pollFirst();
        showing = next.dialog;
        next.dialog.showNow(activity.getSupportFragmentManager(), next.tag);
    }

    private boolean canShow() {
        if (!resumed || (showing != null && showing.isAdded())) {
            return false;
        }
        Activity screen = activityListener == null ? activity : activityListener.getActivity();
        if (screen == null || (activityListener != null && !activityListener.isActive())) {
            return false;
        }
        return !activity.getSupportFragmentManager().isStateSaved()
                && (dialogListener == null || dialogListener.canPopDialog());
    }

    /** Closes the floating dialog that is showing, if any. */
    public void close() {
        if (showing != null && showing.isAdded()) {
            showing.dismissAllowingStateLoss();
        }
        showing = null;
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        resumed = true;
        dispatchPending();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        resumed = false;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        pending.clear();
        showing = null;
        owner.getLifecycle().removeObserver(this);
    }
}
