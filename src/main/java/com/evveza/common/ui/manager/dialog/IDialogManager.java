package com.evveza.common.ui.manager.dialog;

/**
 * A host (activity) that shows queued dialogs one at a time, by priority.
 */
public interface IDialogManager {

    /**
     * Queues the task; it runs when it has the highest priority and no dialog is showing.
     */
    void postDialog(DialogTask task);

    /**
     * Withdraws the task if it has not run yet.
     */
    void removeDialog(DialogTask task);
}
