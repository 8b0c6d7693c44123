package app.core.reader.data.event;

/** A book's fee state changed (e.g. it became free or paid): the reading screen of that book updates its menu. */
public class FeeStateEvent {
    private final int bookId;
    private final int feeState;

    public FeeStateEvent(int bookId, int feeState) {
        this.bookId = bookId;
        this.feeState = feeState;
    }

    public int getBookId() {
        return bookId;
    }

    public int getFeeState() {
        return feeState;
    }
}
