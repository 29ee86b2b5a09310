/*
 * Binds each balance-detail row to a MissionItem, showing its tips, its finish time and its amount
 * with a 元 suffix.
 */
package com.eltetra.duowanenvelope.view.adapter

import com.eltetra.duowanenvelope.base.BaseRVAdapter
import com.eltetra.duowanenvelope.base.BaseRVHolder
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.adapter.MissionItem

class BalanceAdapter : BaseRVAdapter<MissionItem>(R.layout.item_balance_detail) {

    override fun convert(holder: BaseRVHolder, item: MissionItem?, position: Int) {
        // A null item returns early, leaving the row's views as they were.
        if (item == null) {
            return
        }
        holder.setText(R.id.tvTitle, item.tips.toString())
            .setText(R.id.tvDate, item.finishedAt.toString())
            .setText(R.id.tvReward, item.amount.toString() + "元")

    }
}
