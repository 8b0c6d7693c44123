package reader.app.main.common;

/**
 * The "continue reading" shortcut's state in this run: the last opened book and whether the
 * launcher shortcut is kept up to date.
 */
public final class ShortcutState {
    private static final ShortcutState INSTANCE = new ShortcutState();

    public String lastBookId;
    public String lastBookName;
    public boolean shortcutEnabled = true;

    private ShortcutState() {
    }

    public static ShortcutState getInstance() {
        return INSTANCE;
    }
}
