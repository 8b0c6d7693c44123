package core.app.reader.service.event;

/** Teen mode was switched on from the screen with this hash: that screen closes itself. */
public class AdolescentEvent {
    public final int activityHash;

    public AdolescentEvent(int activityHash) {
        this.activityHash = activityHash;
    }
}
