/*
 * Shows an explanatory screen for the basic function mode and lets the user switch to it. Ticking
 * the checkbox opens a ConfirmDialogFragment. When the dialog reports back through
 * confirmDialogResult, the activity sets AppConfig mode 2, stores the entry mode if none is stored
 * yet, and restarts at SplashActivity in a cleared task. Clicks are routed to companion functions
 * that take the activity as a parameter.
 */
package com.evveza.adreader.ui.splash

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.text.HtmlCompat
import com.evveza.adreader.R
import com.evveza.adreader.activity.SplashActivity
import com.evveza.adreader.activity.EvveZaApplication
import com.evveza.adreader.activity.base.BaseActivity
import com.evveza.adreader.ui.dialogFragment.ConfirmDialogFragment
import com.evveza.common.database.DefaultKV
import app.core.config.AppConfig
import app.bi.BiStoreEngine

class BaseModeDetailActivity: BaseActivity(), ConfirmDialogFragment.ConfirmDialogListener {
    /**
     * Assigned in initViews, which onCreate calls right after setContentView; the click handler
     * reads it, so it cannot be used before then.
     */
    private lateinit var modeCheckBox: CheckBox

    private fun initViews() {
        findViewById<TextView>(R.id.top_bar_title)!!.text = "关于基本功能模式"
        findViewById<TextView>(R.id.tv_tips_content)!!.text = HtmlCompat.fromHtml(resources.getString(R.string.base_mode_detail_content), HtmlCompat.FROM_HTML_MODE_LEGACY)
        modeCheckBox = findViewById<CheckBox>(R.id.cb_base_mode)!!
        modeCheckBox.setOnClickListener {
            onModeCheckClicked(this, it)
        }
        findViewById<AppCompatImageView>(R.id.top_bar_l_button)!!.setOnClickListener {
            onBackClicked(this, it)
        }
    }

    /**
     * Neither userTag nor leftBtn is read, so any result the dialog delivers switches the mode and
     * restarts.
     */
    override fun confirmDialogResult(userTag: String?, leftBtn: Boolean) {
        AppConfig.setMode(2)
        val key = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_enter_mode", -1)
        // The entry mode is written only while it still holds the default -1, so an existing
        // stored value is kept.
        if (key != null && key == -1) {
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_enter_mode", 2)
        }
        val intent : Intent = Intent(this, SplashActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes this activity and the rest of its task before
        // SplashActivity starts, so back navigation cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_base_mode_detail)
        initViews()
        BiStoreEngine.getInstance().logEvent("59-3-1", "show", HashMap())
    }

    companion object {
        private fun onModeCheckClicked(activity: BaseModeDetailActivity, v: View) {
            // Unchecking the box does nothing; only a checked state opens the dialog.
            if (activity.modeCheckBox.isChecked) {
                val bundle: Bundle = Bundle()
                bundle.putString("title", "温馨提示")
                bundle.putString("content", "已切换为基本功能模式，请您重新启动应用")
                bundle.putString("okbtn", "我知道了")
                bundle.putString("tag","tag_change_mode_base")
                val dialog: ConfirmDialogFragment = ConfirmDialogFragment.newInstance(bundle)
                dialog.show(activity.getSupportFragmentManager(), "ConfirmDialogFragment")
            }
        }

        private fun onBackClicked(activity: BaseModeDetailActivity, v: View) {
            activity.finish()
        }
    }
}
