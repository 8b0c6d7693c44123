package app.main.common.util.manager;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * The install channel and the built-in book it ships with, read once at startup from the
 * optional asset "channel.properties" (keys channelId, subChannelId, channelCode, channelTag,
 * siteId, bookId, bookName, chapterId, builtinBook). A build without that file has an empty
 * channel and no built-in book.
 */
public class ChannelInfo {
    static final String CHANNEL_FILE = "channel.properties";
    private static final ChannelInfo instance = new ChannelInfo();

    private final Properties values = new Properties();

    public static ChannelInfo getInstance() {
        return instance;
    }

    public synchronized void initChannel(Context context) {
        values.clear();
        try (InputStream in = context.getAssets().open(CHANNEL_FILE)) {
            values.load(in);
        } catch (Exception e) {
            // no channel file: every value stays empty
        }
    }

    private synchronized String get(String key) {
        return values.getProperty(key, "").trim();
    }

    public String getChannelId() {
        return get("channelId");
    }

    public String getSubChannelId() {
        return get("subChannelId");
    }

    public String getChannelCode() {
        return get("channelCode");
    }

    public String getChannelTag() {
        return get("channelTag");
    }

    public String getSiteId() {
        return get("siteId");
    }

    public String getBookId() {
        return get("bookId");
    }

    public String getBookName() {
        return get("bookName");
    }

    public String getChapterId() {
        return get("chapterId");
    }

    /** The built-in book's file name, e.g. "abc-1_0_42"; "" when the build has none. */
    public String getBuiltinBook() {
        return get("builtinBook");
    }
}
