/*
 * Shows a withdrawal success dialog that cannot be cancelled and whose confirm button stays
 * disabled for a two-second countdown. onActivityCreated sets the window width, and initView wires
 * the close and confirm buttons. initView also starts an RxJava interval that updates the button
 * on the main thread once per second. The countdown itself, onDestroyView and onHiddenChanged all
 * call cancelTimer on the shared subscription, which stops ticks from reaching a view that is gone
 * or hidden.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.fragment.app.FragmentManager

import com.eltetra.commonlib.base.BaseDialogFragment
import com.eltetra.duowanenvelope.R

import java.util.concurrent.TimeUnit

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import y.a.a.a.a.h.a_2

/**
 * 提现成功弹窗
 */
class WithdrawSuccessDialog : BaseDialogFragment() {

    /**
     * Assigned in initView; cancelTimer reads it, so cancelTimer may only run after the view has
     * been created.
     */
    private lateinit var timer : Disposable
    
    companion object {
        fun show(fragmentManager: FragmentManager) {
            WithdrawSuccessDialog().show(fragmentManager,"WithdrawSuccessDialog") 
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Multiplies the value returned by a_2.b by 0.82 and truncates the result to Int.
        val width:Int =(a_2.b(context) * 0.82).toInt() // 宽度设置为屏幕的0.82
        // With no attached dialog there is no window to size, so the sizing step is skipped.
        val dialog = dialog ?: return
        dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        applyTransparentWindow()
        return inflater.inflate(R.layout.dialog_withdraw_success, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun initView(){
        isCancelable = false
        // The close icon works at once, unlike the confirm button, which the countdown holds
        // disabled.
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener { 
            dismiss()
        }

        requireView().findViewById<Button>(R.id.btnOk).setOnClickListener { 
            dismiss()
        }

        // Countdown trace: after one second the first tick drops seconds to 1 and shows the
        // disabled button with (1s). The second tick drops it to 0, sets the plain label, enables
        // the button and disposes the timer.
        var seconds = 2
        timer = Observable.interval(1,1,TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { 
                if (--seconds == 0) {
                    requireView().findViewById<Button>(R.id.btnOk).text = "我知道了"
                    requireView().findViewById<Button>(R.id.btnOk).isEnabled = true
                    cancelTimer()
                } else {
                    requireView().findViewById<Button>(R.id.btnOk).text = "我知道了（${seconds}s）"
                    requireView().findViewById<Button>(R.id.btnOk).isEnabled = false
                }
            }
        
    }

    override fun show(fragmentManager: FragmentManager, s: String?) {
        showAllowingStateLoss(fragmentManager,s)
    }

    /**
     * The countdown may already have disposed the timer before destroy or hide, so the check
     * avoids disposing it twice.
     */
    private fun cancelTimer() {
        if (!timer.isDisposed) {
            timer.dispose()
        }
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
}
