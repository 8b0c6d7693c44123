package core.app.reader.util.config;

/**
 * Whether the main screen shows the benefit (welfare) tab and whether it is the selected one; the
 * welfare page reads these to start its timers only while it is visible.
 */
public class BenefitTabManager {
    private static final BenefitTabManager instance = new BenefitTabManager();

    private volatile boolean benefitTabEnabled = true;
    private volatile boolean benefitTabSelected;
    private volatile boolean mainCreated;
    private volatile int permissionResults;

    public static BenefitTabManager getInstance() {
        return instance;
    }

    public boolean isBenefitTabEnabled() {
        return benefitTabEnabled;
    }

    public void setBenefitTabEnabled(boolean enabled) {
        benefitTabEnabled = enabled;
    }

    public boolean isBenefitTabSelected() {
        return benefitTabEnabled && benefitTabSelected;
    }

    public void setBenefitTabSelected(boolean selected) {
        benefitTabSelected = selected;
    }

    /** The main screen is laid out (its tabs are known). */
    public void onMainCreated() {
        mainCreated = true;
    }

    public boolean isMainCreated() {
        return mainCreated;
    }

    /** A permission request of the main screen was answered. */
    public void onPermissionsResult() {
        permissionResults++;
    }
}
