/*
 * Main-thread startup task that every other startup task here depends on. It initializes MMKV,
 * DefaultKV, ad config, an EventBus subscriber and channel info, then sets AppState.agreed from
 * parseBuiltinBookInfo.
 */
package com.evveza.adreader.startup

import android.content.Context
import android.text.TextUtils
import com.rousetime.android_startup.AndroidStartup
import com.tencent.mmkv.MMKV
import com.evveza.adreader.util.Gender
import com.evveza.common.database.DefaultKV
import java.util.regex.Pattern
import app.config.AppState
import app.bi.AppPrefs
import app.config2.AppInfo
import app.main.common.util.manager.ChannelInfo
import app.main.service.EventHandler
import com.zenvorio.ad.conf.AdConfig
import org.greenrobot.eventbus.EventBus

/**
 * 初始化MMKVHandle
 */
class MMKvInitStartUp :
    AndroidStartup<Void?>() {
    override fun create(context: Context): Void? {
        // MMKV.initialize must run before any MMKV instance is opened, so it comes first.
        MMKV.initialize(context)
        DefaultKV.getInstance(context)
        AdConfig.init(context)
        //初始化事件总线
        EventBus.getDefault().register(EventHandler())
        // Channel info must be loaded before parseBuiltinBookInfo reads its id, code and tag.
        ChannelInfo.getInstance().initChannel(context)
        AppState.agreed =
           parseBuiltinBookInfo(context)
        return null
    }

    /**
     * 解析内置书籍信息
     */
    private fun parseBuiltinBookInfo(context: Context): Boolean {
        val type = AppPrefs.getSexTypeNameByContext(context)
        var isAgreed = false
        // Once the obtain_builtin_book flag is true, the check is skipped and agreed stays false.
        if (!AppInfo.getBoolean(context, "obtain_builtin_book", false)) {
            val isToutiao = "evveza" == "toutiao"
            val channelPattern = "([a-zA-Z0-9-]+)[_][0|1][_]([0-9]+)"
            // Pattern.matches needs the whole name to match, so a name like "book-1_0_123" matches
            // but "x_2_5" does not.
            val isBuiltinBook: Boolean = Pattern.matches(channelPattern, AppInfo.getBuiltinBookName(context))
            // Any one branch is enough: complete channel info with no stored gender, the toutiao
            // comparison, or a matching built-in book name.
            if ((!TextUtils.isEmpty(ChannelInfo.getInstance().channelId)
                        && !TextUtils.isEmpty(ChannelInfo.getInstance().channelCode)
                        && !TextUtils.isEmpty(ChannelInfo.getInstance().channelTag)
                        && null == type)
                || isToutiao
                || isBuiltinBook
            ) {
                DefaultKV.getInstance(context).putValue("noSex", 0)
                // sex_type_name is written only when no gender is stored, so an existing choice is
                // kept.
                if (null == type) {
                    DefaultKV.getInstance(context)
                        .putValue("sex_type_name", Gender.UNKNOWN.getName())
                }
                isAgreed = true
            }
        }
        return isAgreed
    }

    override fun callCreateOnMainThread(): Boolean {
        return true
    }
    override fun waitOnMainThread(): Boolean {
        return true
    }
}
