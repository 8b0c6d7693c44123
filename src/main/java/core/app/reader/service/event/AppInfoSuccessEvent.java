package core.app.reader.service.event;

/** The app info (AppBasicInfo) arrived and is stored (sticky). */
public class AppInfoSuccessEvent {
}
