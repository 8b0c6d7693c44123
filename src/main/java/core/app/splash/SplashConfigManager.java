package core.app.splash;

/** What the splash did this start (whether an ad or the splash screen was shown). */
public class SplashConfigManager {
    private static final SplashConfigManager instance = new SplashConfigManager();
    private final SplashConfig config = new SplashConfig();

    public static SplashConfigManager getInstance() {
        return instance;
    }

    public SplashConfig getSplashConfig() {
        return config;
    }

    public static class SplashConfig {
        private volatile boolean splashShown;

        public boolean isSplashShown() {
            return splashShown;
        }

        public void setSplashShown(boolean shown) {
            splashShown = shown;
        }
    }
}
