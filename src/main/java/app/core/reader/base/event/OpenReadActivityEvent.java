package app.core.reader.base.event;

/** Posted when the reader opens, so views offering to continue reading can go away. */
public class OpenReadActivityEvent {
}
