package app.core.feature.page;

/**
 * Marks a screen that is a page of its own for statistics, rather than a pass-through.
 */
public interface PageTag {
}
