package core.app.reader.service.event;

/** The welfare page asks the main screen to offer the login dialog. */
public class BenefitLoginDialogEvent {
}
