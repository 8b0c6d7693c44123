package app.sdk.common.base.event;

/**
 * A chapter-end text link asks the screen for a coin offer: type 1 = the sign-in offer (the
 * reading screen opens its sign-in).
 */
public class CoinExcEvent {
    private final int type;

    public CoinExcEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
