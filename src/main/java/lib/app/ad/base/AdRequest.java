package lib.app.ad.base;

/**
 * What a page asks an ad for: the scene it shows in, for the page's own bookkeeping.
 */
public class AdRequest {
    public final String scene;

    public AdRequest(String scene) {
        this.scene = scene;
    }
}
