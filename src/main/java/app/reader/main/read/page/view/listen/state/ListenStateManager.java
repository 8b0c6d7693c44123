package app.reader.main.read.page.view.listen.state;

/** Whether the reading screen's listen (TTS) session is live; the screen clears it when it closes. */
public final class ListenStateManager {
    private static final ListenStateManager INSTANCE = new ListenStateManager();
    private volatile boolean active;

    private ListenStateManager() {
    }

    public static ListenStateManager getInstance() {
        return INSTANCE;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
