/*
 * Withdraw screen view, typed with WithdrawCallback: shows the withdraw items, or error and
 * warning text, and hides loading.
 */
package app.mvp.contract

import app.base.LifecycleView
import com.eltetra.duowanenvelope.bean.response.RspWithdrawItem

interface WithdrawView : LifecycleView<WithdrawCallback> {
    fun showWithdrawItems(list: MutableList<RspWithdrawItem>)
    fun showWithdrawError(message: String)
    fun hideWithdrawLoading()
    fun showWithdrawWarning(message: String)
}
