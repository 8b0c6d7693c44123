package com.evveza.common.ui.manager.dialog;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows queued dialogs one at a time. Posted tasks wait in a queue ordered by level (lowest
 * first; equal levels in the order posted). While a dialog is registered with
 * {@link #setDialog(Class)} the queue waits; when none is, the first task in the queue runs
 * (its {@link DialogTask#onLevelSuccess()} on the main thread). Clearing the registered dialog
 * with setDialog(null) when it is dismissed lets the next task run. A task whose dialog is not
 * registered does not hold the queue. Decisions are taken on the main thread after the current
 * message, so tasks posted together compete by level.
 */
public class DialogManager implements IDialogManager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Entry> queue = new ArrayList<>();
    private long sequence;
    private Class<?> showingDialog;
    private boolean dispatchPosted;

    private final Runnable dispatch = this::dispatchNext;

    @Override
    public synchronized void postDialog(DialogTask task) {
        if (task == null || indexOf(task) >= 0) {
            return;
        }
        Entry entry = new Entry(task, task.getLevel(), sequence++);
        int index = 0;
        while (index < queue.size() && !entry.before(queue.get(index))) {
            index++;
        }
        queue.add(index, entry);
        scheduleDispatch();
    }

    @Override
    public synchronized void removeDialog(DialogTask task) {
        int index = indexOf(task);
        if (index >= 0) {
            queue.remove(index);
        }
    }

    /**
     * Registers the dialog now showing (null when it has been dismissed).
     */
    public synchronized void setDialog(Class<?> dialogClass) {
        showingDialog = dialogClass;
        if (dialogClass == null) {
            scheduleDispatch();
        }
    }

    public synchronized Class<?> getDialog() {
        return showingDialog;
    }

    private void scheduleDispatch() {
        if (!dispatchPosted && !queue.isEmpty()) {
            dispatchPosted = true;
            handler.post(dispatch);
        }
    }

    private void dispatchNext() {
        DialogTask next;
        synchronized (this) {
            dispatchPosted = false;
            if (showingDialog != null || queue.isEmpty()) {
                return;
            }
            next = queue.remove(0).task;
            next.markSuccess();
        }
        next.onLevelSuccess();
        synchronized (this) {
            scheduleDispatch();
        }
    }

    private int indexOf(DialogTask task) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).task == task) {
                return i;
            }
        }
        return -1;
    }

    private static final class Entry {
        final DialogTask task;
        final int level;
        final long order;

        Entry(DialogTask task, int level, long order) {
            this.task = task;
            this.level = level;
            this.order = order;
        }

        boolean before(Entry other) {
            return level != other.level ? level < other.level : order < other.order;
        }
    }
}
