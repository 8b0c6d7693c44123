package core.app.reader.service.event;

/** Closes the main screen (account switch, mode change). */
public class CloseMainEvent {
}
