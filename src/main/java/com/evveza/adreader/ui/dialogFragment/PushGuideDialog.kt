/*
 * Asks the user to turn on push notifications in a dialog that the back key and outside taps
 * cannot close. onViewCreated binds the top image and both buttons and logs a show event. onStart
 * then sizes the window and scales the image to it, so it relies on mIvGuideTop having been set in
 * onViewCreated first. Cancel logs and closes. OK records agreement and either confirms with a
 * toast or opens the app's notification settings.
 */
package com.evveza.adreader.ui.dialogFragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.evveza.adreader.R
import com.evveza.adreader.activity.EvveZaApplication
import com.evveza.adreader.view.dlg.base.BaseDialog
import com.evveza.common.ClickUtil
import com.evveza.common.database.DefaultKV
import com.evveza.common.util.ScreenUtils

import app.bi.BiStoreEngine
import app.config2.AppInfo
import com.evveza.common.util.Util.Size as DensityUtil
import app.config2.DialogManager2
import app.core.main.widget.ToastUtil

class PushGuideDialog : BaseDialog() {

    /**
     * Assigned in onViewCreated and read in onStart. Reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mIvGuideTop: ImageView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_push_guide, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for both buttons' dismissals, so the dialog is always removed from DialogManager2
        // when it closes.
        DialogManager2.getInstance().removeDialog(dialog as? Dialog)
    }

    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        val context = activity
        if (context != null) {
            context.windowManager?.defaultDisplay?.also { display -> display.getMetrics(dm) }
        }
        val dlg = dialog
        if (dlg != null) {
            val window = dlg.window
            if (window != null) {
                val params = window.attributes
                // The window is the screen width minus 100dp, and the top image matches that width
                // at a 260:106 ratio. For example, a 780px-wide window gives 780*106/260 = 318px
                // of image height.
                params.width = (ScreenUtils.getScreenWidth(getContext()) - DensityUtil.dp2px(100f))
                window.attributes = params
                val layoutParams = mIvGuideTop.layoutParams
                layoutParams.width = params.width
                layoutParams.height = params.width * 106 / 260
                mIvGuideTop.layoutParams = layoutParams
            }
        }
    }

    @SuppressLint("InlinedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mIvGuideTop = view.findViewById<ImageView>(R.id.push_guide_iv_top)
        view.findViewById<TextView>(R.id.push_guide_cacle_btn).setOnClickListener { onCancelClick(it) }
        view.findViewById<TextView>(R.id.push_guide_ok_btn).setOnClickListener { onOkClick(it) }
        // The show event is logged with an empty parameter map, unlike the bean-based events in
        // the reward dialog.
        BiStoreEngine.getInstance().logEvent("30-9-1", "show", HashMap())
    }

    private fun onCancelClick(view: View) {
        BiStoreEngine.getInstance().logEvent("30-9-2", "click", HashMap())
        dismissAllowingStateLoss()
    }

    private fun onOkClick(view: View) {
        // Taps that ClickUtil counts as a fast double click are ignored, so the settings page
        // cannot be launched twice.
        if (ClickUtil.isFastDoubleClick()) return
        // When detached or finishing, nothing is logged or stored and the dialog stays open.
        if (activity != null && !requireActivity().isFinishing) {

            BiStoreEngine.getInstance().logEvent("30-9-3", "click", HashMap())
            // 标记用户同意推送
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_agree_push", true)
            // 通知已开启则提示，否则打开通知设置页
            if (AppInfo.isNotificationEnabled(getContext())) {
                ToastUtil.show(activity, "成功开启推送", Toast.LENGTH_SHORT)
            } else {
                // The dialog closes right after starting the settings screen; it is not shown
                // again when the user returns.
                AppInfo.startActivityByAction(activity, Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            }
            dismissAllowingStateLoss()
        }
    }

}
