package app.reader.core.data.report;

public class BookActionReporter {
}
