package app.reader.core.data.event;

/** A chapter load failure is over (the network is back): the reader retries. */
public class RelieveLoadChapterErrorEvent {
    public RelieveLoadChapterErrorEvent() {
    }
}
