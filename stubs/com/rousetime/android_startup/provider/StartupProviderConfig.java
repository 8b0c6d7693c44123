/*
 * Stand-in for android-startup's StartupProviderConfig (com.rousetime.android_startup, not
 * served): the class named in the provider's meta-data with the value
 * "android.startup.provider.config" supplies the StartupConfig.
 */
package com.rousetime.android_startup.provider;

import com.rousetime.android_startup.model.StartupConfig;

public interface StartupProviderConfig {
    StartupConfig getConfig();
}
