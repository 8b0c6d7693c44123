package com.qumeng.advlib.ui.banner;

/** Stand-in for the Qumeng ad SDK's banner API type (com.qumeng.advlib.ui.banner.Banner): the app only binds an implementation to it. */
public interface Banner {
}
