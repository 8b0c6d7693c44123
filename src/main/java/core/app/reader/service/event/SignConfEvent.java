package core.app.reader.service.event;

/** The sign-in configuration arrived (sticky): the main screen may offer the seven-day sign-in. */
public class SignConfEvent {
}
