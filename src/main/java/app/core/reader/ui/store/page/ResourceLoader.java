package app.core.reader.ui.store.page;

public class ResourceLoader {
}
