/*
 * Main-thread startup task, awaited by the main thread after MMKvInitStartUp, that calls
 * Glide.with once so Glide's singleton is created during startup.
 */
package com.evveza.adreader.startup

import android.content.Context
import com.bumptech.glide.Glide
import com.rousetime.android_startup.AndroidStartup

class SyncStartUp :
    AndroidStartup<Void?>() {
    override fun create(context: Context): Void? {
        Glide.with(context);
        return null
    }

    override fun dependenciesByName(): List<String>? {
        return listOf("com.evveza.adreader.startup.MMKvInitStartUp")
    }

    override fun callCreateOnMainThread(): Boolean {
        return true
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }
}
