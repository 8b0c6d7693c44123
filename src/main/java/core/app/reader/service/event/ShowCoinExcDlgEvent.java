package core.app.reader.service.event;

/** Shows (with the exchange type) or closes the coin-exchange dialog on the main screen. */
public class ShowCoinExcDlgEvent {
    private final boolean show;
    private final int data;

    public ShowCoinExcDlgEvent(boolean show, int exchangeType) {
        this.show = show;
        this.data = exchangeType;
    }

    public boolean isShow() {
        return show;
    }

    public int getData() {
        return data;
    }
}
