/*
 * Background startup task, run after MMKvInitStartUp without blocking the main thread. It
 * refreshes UserManager only when both the user_agreement and user_privacy_next flags are true.
 */
package com.evveza.adreader.startup

import android.content.Context
import com.rousetime.android_startup.AndroidStartup
import app.config2.AppInfo
import app.main.service.UserManager

class UserInfoStartUp :
    AndroidStartup<Void?>() {
    override fun create(context: Context): Void? {
        if (AppInfo.getBoolean(context, "user_agreement", false) &&
            AppInfo.getBoolean(context, "user_privacy_next", false)
        ) {
            // Because callCreateOnMainThread returns false, this refresh runs off the main thread.
            UserManager.INSTANCE.refresh(context)
        }
        return null
    }

    override fun dependenciesByName(): List<String>? {
        return listOf("com.evveza.adreader.startup.MMKvInitStartUp")
    }


    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

}
