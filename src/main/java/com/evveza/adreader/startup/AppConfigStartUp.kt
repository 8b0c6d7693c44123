/*
 * Background startup task that runs after MMKvInitStartUp. It initializes TaskRepository and
 * passes it the stored red-dot link, but only when both consent flags are stored as true.
 */
package com.evveza.adreader.startup

import android.content.Context
import com.rousetime.android_startup.AndroidStartup
import com.evveza.common.database.DefaultKV
import app.config2.AppInfo
import app.base.reader.util.config.TaskRepository

class AppConfigStartUp :
    AndroidStartup<Void?>() {
    override fun create(context: Context): Void? {
        // Both flags default to false, so on a fresh install nothing is initialized here. create
        // returns null either way because the task produces no result.
        if (AppInfo.getBoolean(context, "user_agreement", false) &&
            AppInfo.getBoolean(context, "user_privacy_next", false)
        ) {
            initAppConfig(context)
        }
        return null
    }

    /**
     * 初始化应用设置相关信息
     * @param context 上下文
     */
    private fun initAppConfig(context: Context) {
        TaskRepository.getInstance().init(context)
        // The link is read through DefaultKV, which MMKvInitStartUp creates first.
        TaskRepository.getInstance().setRedDotLink(
            DefaultKV.getInstance(context)
                .getValue("app_need_show_red_dot_link", "")
        )
    }

    /**
     * The dependency is named by its fully qualified class name, so renaming or moving
     * MMKvInitStartUp requires updating this string.
     */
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
