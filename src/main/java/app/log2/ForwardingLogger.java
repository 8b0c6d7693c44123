package app.log2;

/**
 * Logger implementation that can forward information to an underlying
 * logger. If the underlying logger is not set it simply ignores the
 * calls.
 */
public class ForwardingLogger implements Logger {
    /**
     * The underlying logger. Initially it is null.
     */
    public Logger delegate = null;

    /**
     * The field is neither volatile nor guarded, so a delegate set on one thread may not be seen
     * at once by calls on another.
     */
    @Override
    public void debug(String tag, Throwable ex, String text) {
        // Read the field once so the null check and the call use the same reference; another
        // thread setting delegate to null in between cannot cause a NullPointerException here.
        // Every method below follows this pattern.
        Logger delegate = this.delegate;
        if (delegate != null) {
            delegate.debug(tag, ex, text);
        }
    }

    /**
     * Without a delegate the arguments still go through String.format, so a malformed format or a
     * missing argument throws here just as it would with a delegate, and a null format throws
     * NullPointerException. The formatted text is discarded. The other formatted methods behave
     * the same way.
     */
    @Override
    public void debugFormatted(
            String tag, Throwable ex, String format, Object... args) {
        Logger delegate = this.delegate;
        if (delegate != null) {
            delegate.debugFormatted(tag, ex, format, args);
        } else {
            // the format is still evaluated without a delegate
            String.format(format, args);
        }
    }

    @Override
    public void info(String tag, Throwable ex, String text) {
        Logger delegate = this.delegate;
        if (delegate != null) {
            delegate.info(tag, ex, text);
        }
    }

    @Override
    public void warn(String tag, Throwable ex, String text) {
        Logger delegate = this.delegate;
        if (delegate != null) {
            delegate.warn(tag, ex, text);
        }
    }

    @Override
    public void verboseFormatted(String tag, String format, Object... args) {
        Logger delegate = this.delegate;
        if (delegate != null) {
            delegate.verboseFormatted(tag, format, args);
        } else {
            // the format is still evaluated without a delegate
            String.format(format, args);
        }
    }

    @Override
    public void errorFormatted(
            String tag, Throwable ex, String format, Object... args) {
        Logger delegate = this.delegate;
        if (delegate != null) {
            delegate.errorFormatted(tag, ex, format, args);
        } else {
            // the format is still evaluated without a delegate
            String.format(format, args);
        }
    }

    @Override
    public void infoFormatted(String tag, String format, Object... args) {
        Logger delegate = this.delegate;
        if (delegate != null) {
            delegate.infoFormatted(tag, format, args);
        } else {
            // the format is still evaluated without a delegate
            String.format(format, args);
        }
    }

    @Override
    public void wtfFormatted(
            String tag, Throwable ex, String format, Object... args) {
        Logger delegate = this.delegate;
        if (delegate != null) {
            delegate.wtfFormatted(tag, ex, format, args);
        } else {
            // the format is still evaluated without a delegate
            String.format(format, args);
        }
    }

    @Override
    public void error(String tag, Throwable ex, String text) {
        Logger delegate = this.delegate;
        if (delegate != null) {
            delegate.error(tag, ex, text);
        }
    }

    /**
     * With no delegate the plain-text methods do nothing, so no exception comes from tag or text
     * here.
     */
    @Override
    public void verbose(String tag, String text) {
        Logger delegate = this.delegate;
        if (delegate != null) {
            delegate.verbose(tag, text);
        }
    }

    @Override
    public void debug(String tag, String text) {
        Logger delegate = this.delegate;
        if (delegate != null) {
            delegate.debug(tag, text);
        }
    }

    @Override
    public void debugFormatted(String tag, String format, Object... args) {
        Logger delegate = this.delegate;
        if (delegate != null) {
            delegate.debugFormatted(tag, format, args);
        } else {
            // the format is still evaluated without a delegate
            String.format(format, args);
        }
    }

    @Override
    public void info(String tag, String text) {
        Logger delegate = this.delegate;
        if (delegate != null) {
            delegate.info(tag, text);
        }
    }

    @Override
    public void warn(String tag, String text) {
        Logger delegate = this.delegate;
        if (delegate != null) {
            delegate.warn(tag, text);
        }
    }

    @Override
    public void fatalFormatted(
            String tag, Throwable ex, String format, Object... args) {
        Logger delegate = this.delegate;
        if (delegate != null) {
            delegate.fatalFormatted(tag, ex, format, args);
        } else {
            // the format is still evaluated without a delegate
            String.format(format, args);
        }
    }

    @Override
    public void warnFormatted(String tag, String format, Object... args) {
        Logger delegate = this.delegate;
        if (delegate != null) {
            delegate.warnFormatted(tag, format, args);
        } else {
            // the format is still evaluated without a delegate
            String.format(format, args);
        }
    }
}
