package app.reader.core.data.event;

/** Listening is to start on a book: the item (with its listen offset), whether to play at once and whether it came from the floating player. */
public class SpeechBookShelfItemEvent {
    private final com.evveza.adreader.model.BookShelfItem bookShelfItem;
    private final boolean autoPlay;
    private final boolean fromFloat;

    public SpeechBookShelfItemEvent(com.evveza.adreader.model.BookShelfItem bookShelfItem, boolean autoPlay, boolean fromFloat) {
        this.bookShelfItem = bookShelfItem;
        this.autoPlay = autoPlay;
        this.fromFloat = fromFloat;
    }

    public com.evveza.adreader.model.BookShelfItem getBookShelfItem() {
        return bookShelfItem;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isFromFloat() {
        return fromFloat;
    }
}
