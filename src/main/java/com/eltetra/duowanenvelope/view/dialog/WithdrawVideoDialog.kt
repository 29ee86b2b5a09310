/*
 * Runs two phases of a withdrawal flow in one dialog layout; which phase depends on the companion
 * factory that builds it. showWithdraw sets the amount, ad slot and required watch count and keeps
 * isWithdrawPhase true. In that phase the main button shows watch progress and passes
 * VideoAdType.WITHDRAW to AdLauncher.launch until TTVideoAdManager's watch count reaches the
 * maximum; then the listener's onComplete runs and the dialog closes. showVideoWatch sets the pay
 * type and shows the success state with the payee's name, and its button calls onContinue. While
 * the view exists, each RefreshWithdrawVideoEvent on DuowanEvent's bus makes the dialog read the
 * watch count again.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.eltetra.commonlib.base.BaseDialogFragment
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.event.RefreshWithdrawVideoEvent
import com.eltetra.commonlib.eventbus.DuowanEvent
import com.eltetra.duowanenvelope.manager.VideoAdType

import app.base.core.manager.AdLauncher
import app.core.main.data.EventLogger
import app.core.main.data.StatKeys
import app.base.core.manager.TTVideoAdManager
import app.manager.AccountManager
import app.common.util.format.HtmlTextSetter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 提现观看视频弹窗
 */
class WithdrawVideoDialog : BaseDialogFragment() {

    /**
     * Shown with two decimals in both phases, so 1.5 appears as 1.50.
     */
    private var reward:Float = 0f
    private var listener: OnWithdrawActionListener? = null
    /**
     * Set by showWithdraw; neither initView nor refreshWatchCount reads it.
     */
    private var adSlot = 0
    /**
     * Number of watched videos needed to finish; it stays 0 when the dialog is built by
     * showVideoWatch.
     */
    private var maxWatchCount = 0
    private var payType:Int = 1 // 提现方式 1支付宝 2微信
    /**
     * Chooses the phase for both initView and the button's click handler; each factory sets it
     * explicitly.
     */
    private var isWithdrawPhase:Boolean = true

    companion object {
        /**
         * 观看提现视频弹窗
         */
        fun showWithdraw(fragmentManager: FragmentManager, reward: Float, adSlot:Int, maxWatchCount:Int,
                         listener: OnWithdrawActionListener) {
            val dialog = WithdrawVideoDialog()
            dialog.reward = reward
            dialog.listener = listener
            dialog.adSlot = adSlot
            dialog.maxWatchCount = maxWatchCount
            dialog.isWithdrawPhase = true
            dialog.show(fragmentManager, "WithdrawVideoDialog")
        }

        /**
         * 提现成功弹窗
         */
        fun showVideoWatch(fragmentManager: FragmentManager, payType:Int, reward: Float,
                           listener: OnWithdrawActionListener) {
            val dialog = WithdrawVideoDialog()
            dialog.payType = payType
            dialog.reward = reward
            dialog.listener = listener
            dialog.isWithdrawPhase = false
            dialog.show(fragmentManager, "WithdrawVideoDialog")
        }
    }
    
    interface OnWithdrawActionListener {
        // 继续赚钱
        fun onContinue()
        // 提现完成
        fun onComplete()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        applyTransparentWindow()
        return inflater.inflate(R.layout.dialog_withdraw_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with unregister in onDestroyView, so events reach the dialog only while it has a
        // view, which refreshWatchCount needs because it calls requireView.
        DuowanEvent.eventBus.register(this)
        initView()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        DuowanEvent.eventBus.unregister(this)
    }
    fun initView() {
        isCancelable = false
        if (isWithdrawPhase) {
            requireView().findViewById<TextView>(R.id.tvTitle).text = "提现金额"
            requireView().findViewById<TextView>(R.id.tvBottomHint).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvWithdrawResult).visibility = View.GONE
            // If the count already meets the maximum when the dialog opens, this call completes
            // the flow and dismisses at once.
            refreshWatchCount()
        } else {
            requireView().findViewById<TextView>(R.id.tvTitle).text = "提现成功"
            requireView().findViewById<TextView>(R.id.tvBottomHint).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvWithdrawResult).visibility = View.VISIBLE
            // 更改按钮文字
            requireView().findViewById<Button>(R.id.btnClick).text = "继续赚钱"
            // 刷新页面显示收款姓名
            var payName = AccountManager.instance.userInfo.run {
                // Only payType 1 picks the Alipay name; any other value picks the WeChat real
                // name. A missing name becomes an empty string inside the brackets.
                if (payType == 1) {
                    alipayName ?: ""
                } else {
                    weixinRealName ?: ""
                }
            }
            val text = "已经存入<b>【${payName}】</b>的${if (payType == 1) "支付宝" else "微信"}账户"
            HtmlTextSetter.setHtmlText(requireView().findViewById<TextView>(R.id.tvWithdrawResult), text)
        }
        requireView().findViewById<TextView>(R.id.tvReward).text = String.format("%.2f", reward)
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // Closing with the icon calls neither listener method.
            dismissAllowingStateLoss()
        }
        requireView().findViewById<Button>(R.id.btnClick).setOnClickListener {
            if (isWithdrawPhase) {
                val adManager = TTVideoAdManager.getInstance()
                // The count is checked again on click, so a count that was reached without a
                // refresh event still completes here.
                if (adManager.watchCount >= maxWatchCount) {
                    // 满足观看视频数量
                    listener?.onComplete()
                    dismissAllowingStateLoss()
                } else {
                    // 观看视频
                    baseActivity?.let {
                        AdLauncher.launch(it, VideoAdType.WITHDRAW,null)
                    }
                }
            } else {
                // 提现成功弹窗 继续赚钱
                listener?.onContinue()
                dismissAllowingStateLoss()
            }
        }
    }

    override fun show(fragmentManager: FragmentManager, tag: String?) {
        showAllowingStateLoss(fragmentManager,tag)
    }

    /**
     * Delivered on the main thread, which the view updates in refreshWatchCount require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun refreshVideoCount(event: RefreshWithdrawVideoEvent) {
        refreshWatchCount()
    }

    /**
     * Worked example: with maxWatchCount 3 and a watch count of 1, the button reads 1/3 and the
     * dialog stays open. Once the count is 3 or more, the withdraw statistics keys are removed,
     * onComplete fires and the dialog dismisses.
     */
    fun refreshWatchCount() {
        val adManager = TTVideoAdManager.getInstance()
        val watchCount = adManager.watchCount
        EventLogger.run {
            // Records the current count under both a value key and a count key before the button
            // text is updated.
            putValue(StatKeys.watchCountKey(),watchCount.toString())
            putCount(StatKeys.watchCountTimeKey(),watchCount.toString())
        }
        requireView().findViewById<Button>(R.id.btnClick).text =
            "观看视频提现（${watchCount}/${maxWatchCount}次）"
        if (watchCount >= maxWatchCount) {
            // 满足观看视频数量
            EventLogger.run {
                removeValue(StatKeys.withdrawCountKey())
                removeCount(StatKeys.withdrawCountTimeKey())
            }
            listener?.onComplete()
            dismissAllowingStateLoss()
        }
    }
}
