package core.reader.common;

/** Whether the pull-activity dialog was shown in this run (it shows at most once). */
public final class PullActState {
    public static final PullActState INSTANCE = new PullActState();
    private boolean shown;

    private PullActState() {
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }
}
