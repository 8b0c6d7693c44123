package app.core.reader.ui.store.page.bean;

public class ListenTtsCallback {
}
