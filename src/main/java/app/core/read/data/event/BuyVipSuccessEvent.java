package app.core.read.data.event;

/** A VIP purchase ended; success says whether it went through. */
public class BuyVipSuccessEvent {
    private final boolean success;

    public BuyVipSuccessEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
