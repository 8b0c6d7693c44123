package app.reader.main.data.event;

/** The reader chose a font: fontType for the renderer, fontIndex for the menu. */
public class FontSwitchEvent {
    private final int fontType;
    private final int fontIndex;

    public FontSwitchEvent(int fontType, int fontIndex) {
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
