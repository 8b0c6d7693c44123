/*
 * Base activity whose onCreate sets the subclass layout, applies night mode, makes the status bar
 * transparent with dark font, stores itself as context, then calls initViews. Night mode uses an
 * overlay: layout_night_mode_bg is added when no view with id v_night exists; otherwise v_night is
 * just shown or hidden.
 */
package com.evveza.adreader.ui.base

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.gyf.immersionbar.ImmersionBar
import com.evveza.adreader.R
import com.evveza.adreader.activity.base.BaseActivity
import com.evveza.adreader.bean.app.ReadSettingInfo
import app.main.reader.data.setting.ReadSettingManager

abstract class BaseActivityKt : BaseActivity() {

    /**
     *Activity的上下文
     */
    var context: Context? = null

    abstract fun getLayoutId(): Int

    /**
     * 初始化状态栏
     */
    private fun initImmersionBar() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .autoDarkModeEnable(true)
            .init()
    }

    /**
     * 初始化夜间模式
     */
    @SuppressLint("InflateParams")
    fun initModeNight() {
        // If readSettingInfo is null, night mode is left unchanged.
        val manager: ReadSettingInfo? = ReadSettingManager.getInstance().readSettingInfo
        if (manager != null) {
            if (manager.isNight) {
                val view = findViewById<View>(R.id.v_night)
                if(null == view){
                    val params = ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // Inflating with a null parent ignores the layout's own root layout params, so
                    // params makes the overlay fill the window.
                    addContentView(LayoutInflater.from(this).inflate(R.layout.layout_night_mode_bg, null), params)
                }else {
                    view.visibility = View.VISIBLE
                }
            } else {
                // In day mode nothing is added; an existing overlay is only hidden.
                val view = findViewById<View>(R.id.v_night)
                if(null != view){
                    view.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initModeNight must follow setContentView so that findViewById searches the new content.
        setContentView(getLayoutId())
        initModeNight()
        initImmersionBar()
        // context is set only if still null, so a value assigned earlier is kept.
        if (context == null) {
            context = this
        }
        // initViews runs last, after the layout, overlay and status bar are in place.
        initViews()
    }

    abstract  fun initViews()

}
