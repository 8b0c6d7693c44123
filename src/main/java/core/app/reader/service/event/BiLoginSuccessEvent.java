package core.app.reader.service.event;

/** A login was reported to the statistics. */
public class BiLoginSuccessEvent {
}
