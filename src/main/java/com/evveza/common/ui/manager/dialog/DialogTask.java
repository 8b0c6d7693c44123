package com.evveza.common.ui.manager.dialog;

/**
 * A dialog waiting in a {@link DialogManager} queue. The lower its level, the sooner it is
 * shown (level 1 before 64 before 128). When its turn comes the manager calls
 * {@link #onLevelSuccess()}, which shows the dialog; from then on {@link #isSuccess()} is true.
 */
public abstract class DialogTask {

    private volatile boolean success;

    public abstract int getLevel();

    public abstract void onLevelSuccess();

    /**
     * True once the task has had its turn and shown its dialog.
     */
    public boolean isSuccess() {
        return success;
    }

    void markSuccess() {
        success = true;
    }
}
