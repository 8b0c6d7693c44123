package app.base.reader.util.config;

/**
 * Recommendation state for this process: the day ("yyyy-MM-dd") the daily book recommendation
 * was last shown.
 */
public class RecommendState {
    private static final RecommendState instance = new RecommendState();

    public String recommendDate = "";

    public static RecommendState getInstance() {
        return instance;
    }
}
