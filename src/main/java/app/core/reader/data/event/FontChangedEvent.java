package app.core.reader.data.event;

/** The reading font changed: fontType (0 = system font) and its index in the font list. */
public class FontChangedEvent {
    private final int fontType;
    private final int fontIndex;

    public FontChangedEvent(int fontType, int fontIndex) {
        this.fontType = fontType;
        this.fontIndex = fontIndex;
    }

    public int getFontType() {
        return fontType;
    }

    public int getFontIndex() {
        return fontIndex;
    }
}
