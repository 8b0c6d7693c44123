package core.app.settings.store;

/** How often the exit recommendation was shown: the last day, that day's count, the total and the configuration they count for (a new configuration starts the total again). */
public class ExitDialogRecord extends WidgetPopupRecord {
    private int configId;

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
        save();
    }
}
