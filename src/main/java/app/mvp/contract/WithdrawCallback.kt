/*
 * Submits a chosen withdraw item with an account string, or cancels withdrawal.
 */
package app.mvp.contract

import com.eltetra.duowanenvelope.bean.response.RspWithdrawItem

interface WithdrawCallback {
    fun onWithdrawSubmit(item: RspWithdrawItem, account: String)
    fun onWithdrawCancel()
}
