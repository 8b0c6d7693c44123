package app.lib.common;

public class AppLogger {
}
