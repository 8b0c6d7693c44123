package app.reader.main.data.event;

/** The font of row index of the font list is to be downloaded. */
public class FontDownloadEvent {
    private final int index;

    public FontDownloadEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
