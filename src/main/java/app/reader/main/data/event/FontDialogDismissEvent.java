package app.reader.main.data.event;

/** The font dialog closed. */
public class FontDialogDismissEvent {
    public FontDialogDismissEvent() {
    }
}
