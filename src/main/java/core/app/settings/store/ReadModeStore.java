package core.app.settings.store;

import core.base.kv.KVStore;

/** Whether the user chose night or day mode by hand (else the main screen follows the system). */
public class ReadModeStore extends KVStore.Entry {
    private boolean nightModeManual;

    public boolean isNightModeManual() {
        return nightModeManual;
    }

    public void setNightModeManual(boolean manual) {
        this.nightModeManual = manual;
        save();
    }
}
