/*
 * A dialog fragment that offers to unlock automatic page turning, either through an upgrade button
 * or by exchanging coins. newInstance stores the coin price and a login flag in the arguments.
 * onViewCreated reads them, writes the price into the prompt text and attaches the click handlers.
 * CoinExchangeClickListener holds a reference to the dialog and, at tap time, checks the network,
 * the account binding and the stored coin balance before it calls the dialog's listener. onDestroy
 * clears the listener without notifying it.
 */
package com.evveza.adreader.view.dlg

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.evveza.adreader.R
import com.evveza.adreader.activity.EvveZaApplication
import com.evveza.adreader.ui.dialogFragment.BaseDialogFragment
import com.evveza.common.database.DefaultKV
import com.evveza.common.ui.recycle.inter.OnTimeClickListener
import com.evveza.common.util.ScreenUtils
import com.evveza.common.util.Util
import app.bi.AppPrefs
import app.bi.BiStoreEngine
import app.main.reader.data.setting.ReadSettingManager
import com.evveza.common.util.Util.Size as DensityUtil
import app.core.main.widget.ToastUtil

class UnlockAutoPageDlg : BaseDialogFragment() {
    companion object {

        const val TAG = "UnlockAutoPageDlg"

        @JvmStatic
        fun newInstance(
            coinNum: String,
            showDialog: Boolean,
        ): UnlockAutoPageDlg =
            UnlockAutoPageDlg().apply {
                val data = Bundle()
                data.putString("coinNum", coinNum)
                data.putBoolean("isNeedLogin", showDialog)
                arguments = data
            }
    }

    override fun getResId(): Int
        = R.layout.dialog_unlock_auto_page

    private var listener: UnlockAutoPageListener? = null

    fun setListener(listener: UnlockAutoPageListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.dialog)
    }

    override fun onDestroy() {
        super.onDestroy()
        listener = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.attributes?.let { layoutParams ->
                layoutParams.width = ScreenUtils.getScreenWidth(this@UnlockAutoPageDlg.context) - DensityUtil.dp2px(100F)
                window?.attributes = layoutParams
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)

        //是否需要登录并跳转
        var isNeedLogin = false
        var coinNum = ""
        arguments?.apply {
            // A missing price becomes an empty string, which the exchange handler later turns
            // away.
            coinNum = getString("coinNum") ?: ""
            isNeedLogin = getBoolean("isNeedLogin")
        }

        val ivClose = view.findViewById<ImageView>(R.id.iv_close).apply {
            setOnClickListener { v ->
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
                // The unlock request goes to the listener only when the network is connected. The
                // dialog stays open afterwards.
                listener?.onUnlock()
                BiStoreEngine.getInstance().logEvent(
                    "12-64-2",
                    "click",
                    hashMapOf()
                )
            }
        }

        val tvExcAutoPage: TextView = view.findViewById(R.id.tv_exc_auto_page)
        // The price is put into the formatted string resource as its argument.
        val content = resources.getString(R.string.coin_exc_auto_page_content, coinNum)
        tvExcAutoPage.text = content
        // The handler reads the dialog's listener at tap time, not when it is created, so a
        // listener set later is still reached. After onDestroy, taps reach no listener.
        tvExcAutoPage.setOnClickListener(CoinExchangeClickListener(isNeedLogin, this, coinNum))

        val viewNightMask = view.findViewById<View>(R.id.view_night_mask)
        if (ReadSettingManager.getInstance().readSettingInfo?.isNight == true) {
            viewNightMask.visibility = View.VISIBLE
        } else {
            viewNightMask.visibility = View.GONE
        }


        BiStoreEngine.getInstance().logEvent(
            "12-64-1",
            "show",
            hashMapOf()
        )
    }

    /**
     * A nested class, so it may read the dialog's private listener through dlg.
     */
    class CoinExchangeClickListener(
        private val isNeedLogin: Boolean,
        private val dlg: UnlockAutoPageDlg?,
        private val coinNum: String?
    ) : OnTimeClickListener() {

        override fun onTimeClick(v: View?) {

            if (!Util.Network.isConnected()) {
                ToastUtil.showRes(
                    EvveZaApplication.getContext(),
                    R.string.http_error,
                    Toast.LENGTH_SHORT
                )
                return
            }

            var showDialog = AppPrefs.isBindStatusBound()
            // A login prompt is needed only when the dialog was asked for one and the account is
            // not bound. It passes "12-64-3" as the trace and skips the click event.
            if (isNeedLogin && !showDialog) {
                dlg?.listener?.onLogin("12-64-3")
                return
            }

            // The price must be a non-empty string of digits, for example "50". Values such as
            // "5.0" or "-5" end the tap silently, with no event logged.
            if (coinNum.isNullOrEmpty() || !TextUtils.isDigitsOnly(coinNum)) return
            // The balance is read from the default key-value store, and an absent value counts as
            // 0.
            val coinValue = DefaultKV.getInstance(
                EvveZaApplication.getContext()
            ).getValue<Int>("key_user_coin_num", 0)
            // For example, a balance of 120 against a price of "100" asks the listener to
            // exchange. A balance of 80 shows a short toast and calls no listener.
            if (coinValue >= coinNum.toInt()) {
                dlg?.listener?.onClickCoinExc()
            } else {
                ToastUtil.show(
                    EvveZaApplication.getContext(), "账号金币不足",
                    Toast.LENGTH_SHORT
                )
            }

            // This is logged whether or not the balance was enough, but not after any of the early
            // returns above.
            BiStoreEngine.getInstance().logEvent(
                "12-64-3",
                "click",
                hashMapOf()
            )
        }
    }

    /**
     * onClickCoinExc and onLogin are called from CoinExchangeClickListener, and onUnlock from the
     * upgrade button.
     */
    interface UnlockAutoPageListener {
        //点击兑换
        fun onClickCoinExc()
        fun onLogin(trace: String)
        fun onUnlock()
    }
}
