package app.core.base.event.reward;

/** A reward came in: action ("rewardSuccess", ...) and its amount. */
public class RewardEvent {
    private final String action;
    private final int amount;

    public RewardEvent(String action, int amount) {
        this.action = action;
        this.amount = amount;
    }

    public String getAction() {
        return action;
    }

    public int getAmount() {
        return amount;
    }
}
