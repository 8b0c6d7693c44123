package app.reader.core.ui.shelf.base;

public class ReadStatsReporter {
}
