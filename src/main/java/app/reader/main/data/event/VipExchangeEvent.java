package app.reader.main.data.event;

/** A coins-for-VIP exchange ended; success says whether it went through. */
public class VipExchangeEvent {
    private final boolean success;

    public VipExchangeEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
