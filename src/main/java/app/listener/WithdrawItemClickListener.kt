/*
 * Copies the tapped withdrawal option into the activity and refreshes its view.
 */
package app.listener

import android.view.View
import com.eltetra.duowanenvelope.bean.response.RspWithdrawItem
import com.eltetra.duowanenvelope.view.WithdrawActivity
import app.aso.task.adapter.AmountAdapter

/**
 * 提现项目点击监听器
 * 处理用户选择提现金额项目的点击事件
 */
class WithdrawItemClickListener(private val activity: WithdrawActivity) :
    AmountAdapter.OnAmountSelectedListener {

    override fun onAmountSelected(position: Int, view: View?, data: RspWithdrawItem?) {
        activity.selectedItem = data
        // Amount and fee are set before updateView so the refresh reads the new values; data must
        // be non-null.
        activity.amount = data!!.amount.toFloat()
        activity.fee = data.fee
        activity.updateView()
    }
}
