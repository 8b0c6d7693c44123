package app.core.reader.ui.scheme;

public class SchemeHandler {
}
