package app.reader.core.data.event;

/** The user's VIP state changed (vip = now VIP). */
public class VipStateEvent {
    private final boolean vip;

    public VipStateEvent(boolean vip) {
        this.vip = vip;
    }

    public boolean isVip() {
        return vip;
    }
}
