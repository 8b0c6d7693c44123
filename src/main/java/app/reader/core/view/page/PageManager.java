package app.reader.core.view.page;

public class PageManager {
}
