package app.core.ad.biz.event;

/** The reader asked to buy VIP; showRecharge opens the recharge page, trace says from where. */
public class BuyVipEvent {
    private final boolean showRecharge;
    private final String trace;

    public BuyVipEvent(boolean showRecharge, String trace) {
        this.showRecharge = showRecharge;
        this.trace = trace;
    }

    public boolean isShowRecharge() {
        return showRecharge;
    }

    public String getTrace() {
        return trace;
    }
}
