package app.core.base.ui.listener;

/**
 * Marker for the click callbacks a list adapter hands its rows (each adapter's own listener
 * interface extends it with its row actions).
 */
public interface BaseClickListener {
}
