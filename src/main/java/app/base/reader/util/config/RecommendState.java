package app.base.reader.util.config;

import app.base.reader.ui.benefit.model.BenefitConfig;
import app.core.reader.ui.config.bean.CommonBean;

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
    /** Common configuration; its tokenData is the store's floating icon. Null while there is none. */
    public CommonBean config;

    public static RecommendState getInstance() {
        return instance;
    }
}
