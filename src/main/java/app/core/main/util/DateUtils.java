package app.core.main.util;

public class DateUtils {
}
