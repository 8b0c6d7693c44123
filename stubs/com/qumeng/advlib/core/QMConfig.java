package com.qumeng.advlib.core;

import android.content.Context;

/** Stand-in for the Qumeng ad SDK's init configuration (com.qumeng.advlib.core.QMConfig), which cannot be had here. */
public class QMConfig {
    private final Context context;

    private QMConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {
        public QMConfig build(Context context) {
            return new QMConfig(context);
        }
    }
}
