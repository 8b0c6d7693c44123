package lib.reader.app.util;

import android.view.View;

/**
 * Shows and hides the book detail's chapter panel: the panel slides in from the left over a dimmed
 * background and slides back out; the background fades with it.
 */
public class ChaptersPanelHelper {

    static final long DURATION_MS = 250;

    /** Shows the dimmed background and slides the panel in. */
    public void show(View background, View panel) {
        if (background == null || panel == null || panel.getVisibility() == View.VISIBLE) {
            return;
        }
        background.animate().cancel();
        panel.animate().cancel();
        background.setAlpha(0f);
        background.setVisibility(View.VISIBLE);
        background.animate().alpha(1f).setDuration(DURATION_MS).start();
        panel.setTranslationX(-Math.max(panel.getWidth(), 1));
        panel.setVisibility(View.VISIBLE);
        panel.animate().translationX(0f).setDuration(DURATION_MS).start();
    }

    /** Slides the panel out and hides both views once it is out. */
    public void hide(View background, View panel) {
        if (background == null || panel == null || panel.getVisibility() != View.VISIBLE) {
            return;
        }
        background.animate().cancel();
        panel.animate().cancel();
        background.animate().alpha(0f).setDuration(DURATION_MS)
                .withEndAction(() -> background.setVisibility(View.GONE)).start();
        panel.animate().translationX(-Math.max(panel.getWidth(), 1)).setDuration(DURATION_MS)
                .withEndAction(() -> panel.setVisibility(View.GONE)).start();
    }
}
