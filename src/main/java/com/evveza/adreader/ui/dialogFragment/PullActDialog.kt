/*
 * Shows a non-cancelable reward popup built from a serialized PullActBean that newInstance stores
 * in the fragment arguments. onViewCreated fills the background, title, subtitle, reward text and
 * button from the bean, using built-in defaults for empty fields. Each text is placed with margins
 * scaled from a 288-unit design width. Showing the dialog writes display bookkeeping to DefaultKV
 * and logs a show event, and both buttons log a click before closing. Every dismissal notifies the
 * optional DismissListener and removes the dialog from DialogManager2.
 */
package com.evveza.adreader.ui.dialogFragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.evveza.adreader.R
import com.evveza.adreader.activity.ReadActivity
import com.evveza.adreader.activity.EvveZaApplication
import com.evveza.adreader.bean.app.PullActBean
import com.evveza.adreader.view.dlg.base.BaseDialog
import com.evveza.common.database.DefaultKV
import com.evveza.common.util.ScreenUtils
import com.evveza.common.util.Util

import app.bi.BiStoreEngine
import app.core.reader.ui.scheme.SchemeHandler
import com.evveza.common.util.Util.Size as DensityUtil
import app.core.reader.util.image.ImageLoader
import app.config2.DialogManager2

class PullActDialog : BaseDialog() {

    interface DismissListener {
        fun onDismiss()
    }

    /**
     * Holds a single listener, so a later setDismissListener call replaces the earlier one. It
     * lives only in this field, unlike the bean, which is kept in the arguments.
     */
    private var listener: DismissListener? = null

    fun setDismissListener(l: DismissListener) {
        listener = l
    }

    companion object {
        /**
         * Stores the bean under "bean", the same key onViewCreated reads back, so PullActBean must
         * be Serializable for putSerializable.
         */
        @JvmStatic
        fun newInstance(bean: PullActBean): PullActDialog {
            val args = Bundle()
            args.putSerializable("bean", bean)
            val dialog = PullActDialog()
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The transparent window background lets only the layout's own artwork show. With both
        // cancel flags off, the back key and outside taps cannot close the dialog, so only the two
        // buttons can.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_pull_act, container, false)
    }

    /**
     * Runs for every dismissal, including the early one in onViewCreated when the bean is missing.
     * The as? cast passes null when the interface is not a Dialog.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismiss()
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
                // The width is the screen width minus 72dp, and the height keeps a 288:380 ratio.
                // For example, on a 1080px screen where 72dp is 216px, the dialog is 864px wide
                // and 864*380/288 = 1140px tall, with integer division truncating.
                params.width = (ScreenUtils.getScreenWidth(getContext()) - DensityUtil.dp2px(72f))
                params.height = params.width * 380 / 288
                window.attributes = params
            }
        }
    }

    @SuppressLint("InlinedApi", "StringFormatMatches")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 获取参数
        val bean = arguments?.getSerializable("bean") as PullActBean? ?: run {
            dismissAllowingStateLoss()
            return
        }

        // Only prizeType 1 and 2 have labels. Any other value gives an empty string, so the
        // content text simply omits the prize name.
        val prizeName = when {
            bean.prizeType == 1 -> "VIP"
            bean.prizeType == 2 -> "免广告"
            else -> ""
        }

        // Unit codes 1, 2 and 3 map to day, minute and hour labels. Any other code leaves the unit
        // blank in the content text.
        val unitName = when (bean.unit) {
            1 -> "天"
            2 -> "分钟"
            3 -> "小时"
            else -> ""
        }

        // 背景
        val ivBg = view.findViewById<ImageView>(R.id.iv_bg)
        val bgLayoutParams = ivBg.layoutParams
        // The background is as wide as the window but uses a 288:325 ratio, so it is shorter than
        // the window's 288:380 height.
        bgLayoutParams.width = (ScreenUtils.getScreenWidth(getContext()) - DensityUtil.dp2px(72f))
        bgLayoutParams.height = bgLayoutParams.width * 325 / 288
        ivBg.layoutParams = bgLayoutParams
        // A null or empty URL falls back to the bundled drawable; otherwise ImageLoader fetches
        // the image.
        if (bean.imageUrl.isNullOrEmpty()) {
            ivBg.setImageResource(R.drawable.icon_pull_act_dlg_bg)
        } else {
            ImageLoader.load(ivBg, bean.imageUrl)
        }

        // 内容
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        // The format arguments are passed as amount, unit, prize name. The margins scale with the
        // background width: at 864px the bottom margin is 864*94/288 = 282px and the left margin
        // is 126px.
        tvContent.text = resources.getString(R.string.dialog_pull_act_content, bean.amount.toString(), unitName, prizeName)
        val tvContentLayoutP = tvContent.layoutParams as RelativeLayout.LayoutParams
        tvContentLayoutP.bottomMargin = bgLayoutParams.width * 94 / 288
        tvContentLayoutP.leftMargin = bgLayoutParams.width * 42 / 288
        tvContent.layoutParams = tvContentLayoutP

        // 标题
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        // Title, subtitle and button text each fall back to a fixed string when the bean field is
        // null or empty.
        tvTitle.text = if (bean.title.isNullOrEmpty()) "惊喜好礼" else bean.title
        val tvTitleLayoutP = tvTitle.layoutParams as RelativeLayout.LayoutParams
        tvTitleLayoutP.topMargin = bgLayoutParams.width * 69 / 288
        tvTitleLayoutP.leftMargin = bgLayoutParams.width * 30 / 288
        tvTitle.layoutParams = tvTitleLayoutP

        // 子标题
        val tvSubTitle = view.findViewById<TextView>(R.id.tv_subTitle)
        tvSubTitle.text = if (bean.subTitle.isNullOrEmpty()) "欢迎来到书香阅读" else bean.subTitle
        val tvSubTitleLayoutP = tvSubTitle.layoutParams as RelativeLayout.LayoutParams
        tvSubTitleLayoutP.topMargin = bgLayoutParams.width * 105 / 288
        tvSubTitleLayoutP.leftMargin = bgLayoutParams.width * 30 / 288
        tvSubTitle.layoutParams = tvSubTitleLayoutP

        // 确认按钮
        val tvBtn = view.findViewById<TextView>(R.id.tv_btn)
        tvBtn.text = if (bean.jumpText.isNullOrEmpty()) "领取并关闭" else bean.jumpText
        val tvBtnLayoutP = tvBtn.layoutParams as RelativeLayout.LayoutParams
        tvBtnLayoutP.bottomMargin = bgLayoutParams.width * 27 / 288
        tvBtn.layoutParams = tvBtnLayoutP
        tvBtn.setOnClickListener { onConfirmClick(bean, it) }

        // 关闭按钮
        val tvClose = view.findViewById<View>(R.id.tv_close)
        tvClose.setOnClickListener { onCloseClick(bean, it) }

        // 记录新书弹窗展示时间
        if (bean.rewardMode == 2) {
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_pull_act_new_book_dlg_time", System.currentTimeMillis())
        } else {
            // 清空拉活配置
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_pull_act_config", "")
        }
        // 记录今天已展示过拉活弹窗
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_last_date_show_pull_act", Util.Time.millis2String(System.currentTimeMillis(), "yyyyMMdd"))

        // 埋点，拉活活动弹窗展示时上报
        val bidEntity: HashMap<String, String> = HashMap()
        // The show event carries only rewardMode as its extra parameter.
        bidEntity["rewardMode"] = bean.rewardMode.toString()
        BiStoreEngine.getInstance().logEvent("30-10-2", "show", BiStoreEngine.getInstance().buildParams(0, "", bidEntity))
    }

    // 确认按钮
    private fun onConfirmClick(bean: PullActBean, view: View) {
        // A null jumpUrl closes the dialog without logging a click. An empty jumpUrl is logged and
        // then just closes.
        if (bean.jumpUrl == null) {
            dismissAllowingStateLoss()
            return
        }
        // 埋点，拉活活动弹窗点击时上报
        val bidEntity: HashMap<String, String> = HashMap()
        bidEntity["type"] = "1" // 1确认按钮 2关闭按钮
        bidEntity["rewardMode"] = bean.rewardMode.toString()
        BiStoreEngine.getInstance().logEvent("30-10-3", "click", BiStoreEngine.getInstance().buildParams(0, "", bidEntity))

        // The infix `and` does not short-circuit, so shouldOpenUrl runs even for an empty URL. The
        // !! relies on the null check above.
        if (!bean.jumpUrl.isNullOrEmpty() and shouldOpenUrl(bean.jumpUrl!!)) {
            SchemeHandler.open(activity, bean.jumpUrl, "", "")
        }
        dismissAllowingStateLoss()
    }

    // 在阅读页，阅读相关链接不跳转，只关闭弹窗
    private fun shouldOpenUrl(jumpUrl: String): Boolean {
        if (activity is ReadActivity) {
            val isStoreReadUrl = !jumpUrl.contains("readerapp://bookStore/bookRead")
            val isShelfReadUrl = !jumpUrl.contains("readerapp://shelf/readHistory")
            return isStoreReadUrl and isShelfReadUrl
        }
        return true
    }

    // 关闭按钮
    private fun onCloseClick(bean: PullActBean, view: View) {
        // 埋点，拉活活动弹窗点击时上报
        val bidEntity: HashMap<String, String> = HashMap()
        bidEntity["type"] = "2" // 1确认按钮 2关闭按钮
        bidEntity["rewardMode"] = bean.rewardMode.toString()
        BiStoreEngine.getInstance().logEvent("30-10-3", "click", BiStoreEngine.getInstance().buildParams(0, "", bidEntity))
        dismissAllowingStateLoss()
    }

}
