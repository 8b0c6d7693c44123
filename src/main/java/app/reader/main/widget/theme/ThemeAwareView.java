package app.reader.main.widget.theme;

public class ThemeAwareView {
}
