/*
 * Extends ForwardingLogger so that each log call combines the caller's tag and message through
 * buildMessage and discards the result. The constructor fixes a tag and an enabled flag, and only
 * the debug overloads consult the flag. Formatted variants run String.format first, so the message
 * is fully formatted on every call that passes the flag check.
 */
package app.log2;

import android.text.TextUtils;

/**
 * Builds tagged messages for every log method; the built messages are not emitted.
 * The debug-level methods only do so when enabled.
 */
public final class TaggedLogger extends ForwardingLogger {
    /**
     * Stored but not read by the overrides, which use their own tag parameter instead.
     */
    public final String tag;
    public final boolean enabled;

    public TaggedLogger(final String tag, boolean isEnabled) {
        this.tag = tag;
        this.enabled = isEnabled;
    }

    /**
     * Prefixes the default message when it is non-null and non-empty, then appends the current
     * message in brackets and quotes. For example, ("Net", "ok") gives Net["ok"] and (null, "ok")
     * gives ["ok"]. A null currMsg gives Net["null"] through string concatenation.
     */
    public static String buildMessage(final String defaultMsg, final String currMsg) {
        final StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(defaultMsg)) {
            sb.append(defaultMsg);
        }

        sb.append("[\"" + currMsg + "\"]");

        return sb.toString();
    }

    @Override
    public void debug(final String tag, final Throwable throwable, final String message) {
        // Returning before buildMessage means disabled debug calls do no work at all.
        if (!enabled) {
            return;
        }
        buildMessage(tag, message);
    }

    @Override
    public void debugFormatted(final String tag, final Throwable throwable, final String format, final Object... args) {
        if (!enabled) {
            return;
        }
        // A null format throws NullPointerException and a mismatched one throws
        // IllegalFormatException here, even though the built text is unused.
        buildMessage(tag, String.format(format, args));
    }

    @Override
    public void info(final String tag, final Throwable throwable, final String message) {
        // The throwable is ignored; only the tag and message reach buildMessage.
        buildMessage(tag, message);
    }

    @Override
    public void warn(final String tag, final Throwable throwable, final String message) {
        buildMessage(tag, message);
    }

    @Override
    public void verboseFormatted(final String tag, final String format, final Object... args) {
        buildMessage(tag, String.format(format, args));
    }

    @Override
    public void errorFormatted(final String tag, final Throwable throwable, final String format, final Object... args) {
        buildMessage(tag, String.format(format, args));
    }

    @Override
    public void infoFormatted(final String tag, final String format, final Object... args) {
        buildMessage(tag, String.format(format, args));
    }

    @Override
    public void wtfFormatted(final String tag, final Throwable throwable, final String format, final Object... args) {
        buildMessage(tag, String.format(format, args));
    }

    @Override
    public void error(final String tag, final Throwable throwable, final String message) {
        buildMessage(tag, message);
    }

    @Override
    public void verbose(final String tag, final String message) {
        buildMessage(tag, message);
    }

    @Override
    public void debug(final String tag, final String message) {
        if (!enabled) {
            return;
        }
        buildMessage(tag, message);
    }

    @Override
    public void debugFormatted(final String tag, final String format, final Object... args) {
        if (!enabled) {
            return;
        }
        buildMessage(tag, String.format(format, args));
    }

    @Override
    public void info(final String tag, final String message) {
        buildMessage(tag, message);
    }

    @Override
    public void warn(final String tag, final String message) {
        buildMessage(tag, message);
    }

    @Override
    public void fatalFormatted(final String tag, final Throwable throwable, final String format, final Object... args) {
        buildMessage(tag, String.format(format, args));
    }

    @Override
    public void warnFormatted(final String tag, final String format, final Object... args) {
        buildMessage(tag, String.format(format, args));
    }
}
