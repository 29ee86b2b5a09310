/*
 * Binds withdrawal records into balance-detail rows. Each row gets a title with payment, amount
 * and an optional fee note, the raw createdAt text, the total of actualAmount plus fee, and the
 * server-supplied statusText colored by status. The failure reason shows only for statuses 30, 40
 * and 41, using the same fallback rules as the progress list.
 */
package com.eltetra.duowanenvelope.view.adapter

import android.graphics.Color
import android.text.TextUtils

import com.eltetra.duowanenvelope.base.BaseRVAdapter
import com.eltetra.duowanenvelope.base.BaseRVHolder
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.response.WithdrawInfo

class WithdrawRecordAdapter : BaseRVAdapter<WithdrawInfo>(R.layout.item_balance_detail) {

    override fun convert(holder: BaseRVHolder, info: WithdrawInfo?, position: Int) {
        info ?: return
        // createdAt is shown as received, without parsing.
        holder.setText(R.id.tvTitle, "${info.payment}提现${info.actualAmount}元${getFeeText(info)}")
                .setText(R.id.tvDate, "${info.createdAt}")
                .setText(R.id.tvReward, String.format("%.2f元", info.actualAmount + info.fee))
                .setText(R.id.tvStatus, "${info.statusText}")
                .setText(R.id.tvFailReason, "失败原因：${getFailReasonText(info)}")
                .setTextColor(R.id.tvStatus, getStatusColor(info))
                .apply {
                    setVisible(R.id.tvStatus, true)
                    setVisible(R.id.tvFailReason, info.status == 30 || info.status == 40 || info.status == 41)
                }
    }

    /**
     * 获取手续费说明文字
     */
    fun getFeeText(info: WithdrawInfo): String {
        // Only a fee of exactly 0 omits the note, so any other value, including a negative one, is
        // appended.
        return if (info.fee != 0f) "，手续费${info.fee}元" else ""
    }

    /**
     * 获取失败原因
     */
    fun getFailReasonText(item: WithdrawInfo): String {
        return when (item.status) {
            30 -> if (TextUtils.isEmpty(item.failReason)) "请联系客服解决" else (item.failReason ?: "")
            // This matches the progress adapter's rules, except that the status 40 fallback text
            // ends with ">>".
            40 -> if (TextUtils.isEmpty(item.failReason)) "为保障资金安全，请进行身份认证 >>" else (item.failReason
                    ?: "")
            41 -> "认证不通过"
            else -> "处理中，请耐心等待"
        }
    }

    fun getStatusColor(info: WithdrawInfo): Int {
        // Statuses 30, 40 and 42 share one color and 20 has its own. Every other status gets the
        // third color.
        val color = when (info.status) {
            30,
            40,
            42,
            -> "#ff5555"
            20 -> "#3cbc84"
            else -> "#a1a1a1"
        }
        return Color.parseColor(color)
    }
}
