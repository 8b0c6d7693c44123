/*
 * A dialog fragment that offers a font upgrade and reports what the user does with it to a
 * FontVipListener and to the BiStoreEngine event log. newInstance stores the flag, font type and
 * trace in the arguments, and onViewCreated reads them back to tag every logged event. onStart
 * sets the dialog's width and makes the fragment its own dismiss listener, and onDestroy sends
 * onDismiss and then drops the listener. setListener must be called before the view is created, or
 * the onShow call is lost.
 */
package com.evveza.adreader.view.dlg

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.evveza.adreader.R
import com.evveza.adreader.activity.EvveZaApplication
import com.evveza.adreader.ui.dialogFragment.BaseDialogFragment
import com.evveza.common.util.ScreenUtils
import com.evveza.common.util.Util
import app.bi.BiStoreEngine
import app.main.reader.data.setting.ReadSettingManager
import com.evveza.common.util.Util.Size as DensityUtil
import app.core.main.widget.ToastUtil

class ReadFontVipDlg : BaseDialogFragment() {
    companion object {

        const val TAG = "ReadFontVipDlg"

        @JvmStatic
        fun newInstance(
            showDialog: Boolean,
            fontType: Int,
            trace: String,
        ): ReadFontVipDlg =
            ReadFontVipDlg().apply {
                val data = Bundle()
                // This is stored under the key "isNeedLogin", and onViewCreated reads it back
                // under that same key, so the two keys must stay equal.
                data.putBoolean("isNeedLogin", showDialog)
                data.putInt("fontType", fontType)
                data.putString("trace", trace)
                arguments = data
            }
    }

    override fun getResId(): Int
        = R.layout.dialog_font_vip

    /**
     * Stays null until setListener is called, and is set back to null in onDestroy, so each call
     * through it is null-safe.
     */
    private var listener: FontVipListener? = null

    fun setListener(listener: FontVipListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A DialogFragment's style must be set before its dialog is built, which is why this
        // happens in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.dialog)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener gets onDismiss here once. Clearing it afterwards stops any later callback.
        listener?.onDismiss()
        listener = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.attributes?.let { layoutParams ->
                layoutParams.width = ScreenUtils.getScreenWidth(this@ReadFontVipDlg.context) - DensityUtil.dp2px(100F)
                // The changed attributes are assigned back so that the window applies the new
                // width.
                window?.attributes = layoutParams
            }
            // A DialogFragment is itself a DialogInterface.OnDismissListener, so a dismissed
            // dialog is handled by the fragment.
            setOnDismissListener(this@ReadFontVipDlg)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)

        //是否需要登录并跳转
        var isNeedLogin = false
        var fontType = 0
        var trace = ""
        arguments?.apply {
            isNeedLogin = getBoolean("isNeedLogin")
            fontType = getInt("fontType")
            // Adding "" to a nullable String gives the text "null" when the key is missing, so
            // trace is never null.
            trace = getString("trace") + ""
        }

        val ivClose = view.findViewById<ImageView>(R.id.iv_close).apply {
            // A close tap logs its event before it dismisses, so the event is recorded even though
            // the dialog then goes away.
            setOnClickListener { v ->
                BiStoreEngine.getInstance()
                    .logEvent(
                        "12-73-3",
                        "click",
                        BiStoreEngine.getInstance().buildParams(
                            fontType,
                            trace,
                            HashMap<String, String>().apply {
                                put("type", fontType.toString())
                            }
                        )
                    )
                dismissDialog()
            }
        }

        val openVipBg = view.findViewById<View>(R.id.open_vip_bg).apply {
            setOnClickListener { v ->
                if (!Util.Network.isConnected()) {
                    ToastUtil.showRes(
                        EvveZaApplication.getContext(),
                        R.string.http_error,
                        Toast.LENGTH_SHORT
                    )
                    return@setOnClickListener
                }
                // The listener is told first and the click event is logged after. The dialog stays
                // open, so closing it is left to the listener.
                listener?.onOpenVip()
                BiStoreEngine.getInstance()
                    .logEvent(
                        "12-73-2",
                        "click",
                        BiStoreEngine.getInstance().buildParams(
                            fontType,
                            trace,
                            HashMap<String, String>().apply {
                                put("type", fontType.toString())
                            }
                        )
                    )
            }
        }


        val viewNightMask = view.findViewById<View>(R.id.view_night_mask)
        // Comparing with true treats a missing setting object as day mode, which hides the mask.
        if (ReadSettingManager.getInstance().readSettingInfo?.isNight == true) {
            viewNightMask.visibility = View.VISIBLE
        } else {
            viewNightMask.visibility = View.GONE
        }

        // The show event is logged each time the view is created, for example again after the
        // fragment is recreated.
        BiStoreEngine.getInstance()
            .logEvent(
                "12-73-1",
                "show",
                BiStoreEngine.getInstance().buildParams(
                    fontType, trace, HashMap<String, String>().apply {
                        put(
                            "type",
                            fontType.toString()
                        )
                    }
                )
            )
        listener?.onShow()
    }

    interface FontVipListener {
        fun onLogin(trace: String)
        fun onDismiss()
        fun onShow()
        fun onOpenVip()
    }
}
