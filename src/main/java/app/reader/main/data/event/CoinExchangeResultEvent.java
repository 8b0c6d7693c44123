package app.reader.main.data.event;

/** A coin exchange ended: exchangeType (what was bought) and status (1 = done). */
public class CoinExchangeResultEvent {
    private final int exchangeType;
    private final int status;

    public CoinExchangeResultEvent(int exchangeType, int status) {
        this.exchangeType = exchangeType;
        this.status = status;
    }

    public int getExchangeType() {
        return exchangeType;
    }

    public int getStatus() {
        return status;
    }
}
