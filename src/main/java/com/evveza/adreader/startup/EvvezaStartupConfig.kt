/*
 * Supplies the startup framework's global settings: logging off, an await timeout of 400, and
 * StartupCostListener as the completion callback.
 */
package com.evveza.adreader.startup

import com.rousetime.android_startup.model.LoggerLevel
import com.rousetime.android_startup.model.StartupConfig
import com.rousetime.android_startup.provider.StartupProviderConfig

class EvvezaStartupConfig : StartupProviderConfig {
    override fun getConfig(): StartupConfig {
        return StartupConfig.Builder()
            .setLoggerLevel(LoggerLevel.NONE)
            .setAwaitTimeout(400)
            .setListener(StartupCostListener()).build()
    }
}
