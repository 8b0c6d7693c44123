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
    /** The personal page's floating entry from the server; null while there is none. */
    public app.reader.core.ui.saas.config.SaasConfig saasConfig;

    public static RecommendState getInstance() {
        return instance;
    }
}
