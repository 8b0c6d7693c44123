package app.reader.config.service;

import app.core.reader.util.JsonUtil;

/**
 * The last VIP-expiry message key the user has seen (the personal page's red dot shows while the
 * server's key differs).
 */
public class MessageKeyStore {
    static final String READ_KEY = "personal_vip_expire_msg_read_key";

    public String getReadKey() {
        return JsonUtil.getString(READ_KEY, "");
    }

    public void markRead(String key) {
        JsonUtil.putString(READ_KEY, key == null ? "" : key);
    }
}
