/*
 * Tells the user that their verification was submitted, in a non-cancelable CommonDialog whose OK
 * button stays locked during a short countdown. initView sets the title and message before calling
 * the base initView, then starts an RxJava interval that updates the button on the main thread.
 * The subscription is disposed when the count reaches zero, when the view is destroyed, or when
 * the fragment is hidden.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.widget.Button
import com.eltetra.duowanenvelope.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SubmitAuthDialog : CommonDialog() {

    private lateinit var timer: Disposable

    override fun initView() {
        withTitle("已提交审核")
        withMessage("认证审核时间为1-2个工作日，<br>请耐心等候...")
        //不能取消
        this.isCancelable = false
        val btnOk: Button = view?.findViewById(R.id.btnOk)!!
        btnOk.isEnabled = false
        withShowClose(false)
        super.initView()

        // The interval emits at once and then every second. Starting from 4, the button therefore
        // reads 3s, 2s and 1s, and it is enabled on the fourth tick, about three seconds after the
        // start.
        var count = 4
        timer = Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            count--
            if (count == 0) {
                view!!.findViewById<Button>(R.id.btnOk).text = "我知道了"
                view!!.findViewById<Button>(R.id.btnOk).isEnabled = true
                if (timer != null && !timer.isDisposed) {
                    timer.dispose()
                }
            } else {
                view!!.findViewById<Button>(R.id.btnOk).text = "我知道了（${count}s）"
                view!!.findViewById<Button>(R.id.btnOk).isEnabled = false
            }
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

    private fun cancelTimer() {
        if (timer != null && !timer.isDisposed) {
            timer.dispose()
        }
    }
}
