package shared.app.reader.ui.read.page.unlock.state;

/** Whether a chapter unlock (purchase or reward) is in progress; the reading menu stays closed meanwhile. */
public final class UnlockManager {
    private static final UnlockManager INSTANCE = new UnlockManager();
    private volatile boolean unlocking;

    private UnlockManager() {
    }

    public static UnlockManager getInstance() {
        return INSTANCE;
    }

    public void setUnlocked(boolean inProgress) {
        unlocking = inProgress;
    }

    public boolean isUnlocked() {
        return unlocking;
    }
}
