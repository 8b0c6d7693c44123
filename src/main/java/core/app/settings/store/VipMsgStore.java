package core.app.settings.store;

import core.base.kv.KVStore;

/** The VIP-expiry message the user has seen (the personal tab's red dot shows for a newer one). */
public class VipMsgStore extends KVStore.Entry {
    private String lastVipExpireMsgKey = "";

    public String getLastVipExpireMsgKey() {
        return lastVipExpireMsgKey == null ? "" : lastVipExpireMsgKey;
    }

    public void setLastVipExpireMsgKey(String key) {
        this.lastVipExpireMsgKey = key;
        save();
    }
}
