package app.base.reader.util.config;

import app.base.reader.ui.benefit.model.BenefitConfig;

/**
 * Recommendation state for this process: the day ("yyyy-MM-dd") the daily book recommendation
 * was last shown.
 */
public class RecommendState {
    private static final RecommendState instance = new RecommendState();

    public String recommendDate = "";
    /** The benefit shown as the shelf's floating icon; null while there is none. */
    public BenefitConfig data;

    public static RecommendState getInstance() {
        return instance;
    }
}
