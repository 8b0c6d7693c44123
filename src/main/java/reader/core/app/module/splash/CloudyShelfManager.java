package reader.core.app.module.splash;

/**
 * The splash screen's contract: ListenTtsCallback is the screen (SplashActivity), ReadPageListener
 * its presenter (SplashPresenter), which logs in and fetches what the first screen needs.
 */
public final class CloudyShelfManager {
    private CloudyShelfManager() {
    }

    /** The splash screen; the presenter calls it on the main thread. */
    public interface ListenTtsCallback {
        void setPresenter(ReadPageListener presenter);

        /** The device login succeeded and the account is stored. */
        void authLoginSuccess();

        /** The app info (AppBasicInfo) is stored. */
        void getAppInfoSuccess();

        /** The pull-activity award request has ended, whatever its answer. */
        void onGetPullActAwardFinish();
    }

    /** The splash presenter. */
    public interface ReadPageListener {
        void login();

        void loadUserData();

        void getPullActAward();

        void getAppInfo();

        void loadConfig();
    }
}
