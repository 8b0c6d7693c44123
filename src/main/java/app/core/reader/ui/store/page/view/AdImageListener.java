package app.core.reader.ui.store.page.view;

/**
 * Hears an ad image a store page asked its host to show in one of the page's slots (big, right,
 * three images). The store host shows no ads in these slots, so nothing is reported yet.
 */
public interface AdImageListener {
}
