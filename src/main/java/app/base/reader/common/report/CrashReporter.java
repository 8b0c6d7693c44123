package app.base.reader.common.report;

public class CrashReporter {
}
