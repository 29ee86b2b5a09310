/*
 * Shows a non-cancelable notice whose confirm button stays disabled until a short countdown ends,
 * then reports the confirm through an ActionListener. The companion show sets the listener before
 * showing. initView fills the view and starts a one-second interval timer, and cancelTimer
 * disposes that timer when the view is destroyed or the dialog is hidden.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.eltetra.commonlib.base.BaseDialogFragment
import com.eltetra.duowanenvelope.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import shared.kit.app.util.HtmlTextSetter
import shared.kit.app.widget.callback.ActionListener
import java.util.concurrent.TimeUnit

class DisableMarketDialog : BaseDialogFragment() {

    companion object {

        fun show(manager: FragmentManager, listener: ActionListener) {
            val dialog = DisableMarketDialog()
            dialog.listener = listener
            dialog.show(manager, "DisableMarketDialog")
        }

    }

    /**
     * Assigned in initView; cancelTimer reads it, so it throws if initView has not run.
     */
    private lateinit var timer: Disposable

    private var listener: ActionListener? = null

    override fun show(manager: FragmentManager, tag: String?) {
        showAllowingStateLoss(manager, tag)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        applyTransparentWindow()
        return inflater.inflate(R.layout.dialog_disable_market, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cancelTimer()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            cancelTimer()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun initView() {
        isCancelable = false

        //信息
        HtmlTextSetter.setHtmlContent(requireView().findViewById<AppCompatTextView>(R.id.tvMessage), "本应用<font color=\"red\">不要</font>通过手机应用商店/市场安装，否则无法获得奖励！")

        //按钮
        requireView().findViewById<Button>(R.id.btnOk).setOnClickListener{
            // The listener, if any, is told before the dialog goes away.
            listener?.run {
                this.onConfirm()
            }
            dismiss()
        }
        //关闭按钮
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        //轮询，设置倒计时
        var countdown = 2
        timer = Observable.interval(1, 1, TimeUnit.SECONDS).a(AndroidSchedulers.mainThread()).c(Consumer<Long> {
            if (--countdown == 0) {
                requireView().findViewById<Button>(R.id.btnOk).run {
                    text = "我知道了"
                    isEnabled = true
                }
                // Stops further ticks once the button is enabled; cancelTimer checks isDisposed
                // too, so a later call does nothing.
                if (!timer.isDisposed) {
                    timer.dispose()
                }
            } else {
                requireView().findViewById<Button>(R.id.btnOk).run {
                    text = "我知道了（" + countdown + "s）"
                    isEnabled = false
                }
            }
        })
    }

    fun cancelTimer() {
        if (!timer.isDisposed) {
            timer.dispose()
        }
    }
}
