package app.store.book.source;

public class ReadBookSource {
}
