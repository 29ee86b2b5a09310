/*
 * Reports the outcome of Alipay actions and ends their loading state; typed with AlipayCallback.
 */
package app.mvp.contract

import app.base.LifecycleView

interface AlipayView : LifecycleView<AlipayCallback> {
    fun showAlipaySuccess()
    fun showAlipayError(message: String)
    fun hideAlipayLoading()
}
