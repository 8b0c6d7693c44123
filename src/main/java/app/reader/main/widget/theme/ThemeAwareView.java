package app.reader.main.widget.theme;

/**
 * A view (usually a dialog's layout root) that can follow the reading page's look: night, or the
 * sepia skin (skin 5).
 */
public interface ThemeAwareView {

    void setNightMode();

    void setSepiaMode();
}
