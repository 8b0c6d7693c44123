package app.core.main.data.shelf;

public class BookShelfRepository {
}
