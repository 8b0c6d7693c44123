package app.base.reader.ui.benefit.model;

/**
 * The benefit offered on the shelf as a floating icon.
 */
public class BenefitConfig {
    public BenefitItem benefitInfo;

    /** type 1 opens the reading-time tasks; any other type opens targetUrl. */
    public static class BenefitItem {
        public int type;
        public String targetUrl;
        public String imageUrl;
    }
}
