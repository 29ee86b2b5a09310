/*
 * Asks for confirmation before a withdrawal. The dialog shows the amount, the fee and their sum.
 * Confirming disables the withdraw button, then submits the selected item with the user's Alipay
 * account through the presenter.
 */
package app.listener

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.WithdrawActivity

/**
 * 提现确认点击监听器
 * 处理提现确认对话框的显示和提现请求的提交
 * 显示包含提现金额和手续费详情的确认对话框，并在用户确认后提交提现请求
 */
class WithdrawConfirmListener(private val activity: WithdrawActivity) : View.OnClickListener {

    /**
     * With an amount of 10.0 and a fee of 0.5, the message states a total deduction of 10.5.
     */
    override fun onClick(v: View) {
        AlertDialog.Builder(activity)
            .setTitle("提现确认")
            .setMessage(
                StringBuilder("申请提现").append(activity.amount).append("元，需额外手续费")
                    .append(activity.fee).append("元，共扣除余额")
                    .append(activity.amount+activity.fee).append("元，确认要提现吗？")
                    .toString()
            )
            .setPositiveButton("确认提现", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    // Disabled before submitting so a second tap cannot send another request.
                    activity.findViewById<TextView>(R.id.tvWithdraw).isEnabled = false
                    // Requires a selected item and a bound Alipay account; a null in either
                    // throws.
                    activity.presenter.onWithdrawSubmit(
                        activity.selectedItem!!,
                        activity.userInfo.alipayAccount!!
                    )
                }
            })
            .setNegativeButton("取消", WithdrawCancelListener)
            .create().show()
    }

    /**
     * 提现取消对话框点击监听器
     * 用户点击取消按钮时关闭对话框
     */
    private object WithdrawCancelListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.cancel()
        }
    }
}
