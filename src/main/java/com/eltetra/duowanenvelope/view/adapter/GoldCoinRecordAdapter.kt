/*
 * Binds each gold-coin record into item_goldcoin_record, showing its log text, its time formatted
 * as "yyyy-MM-dd HH:mm:ss", and its amount followed by the 金币 unit. A null record leaves the row
 * unchanged.
 */
package com.eltetra.duowanenvelope.view.adapter

import com.eltetra.duowanenvelope.base.BaseRVAdapter
import com.eltetra.duowanenvelope.base.BaseRVHolder
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.response.GoldCoinRecordListBean
import app.common.util.format.TimeFormatter

class GoldCoinRecordAdapter : BaseRVAdapter<GoldCoinRecordListBean.GoldCoinRecordBean>(R.layout.item_goldcoin_record) {

    override fun convert(holder: BaseRVHolder, bean: GoldCoinRecordListBean.GoldCoinRecordBean?, position: Int) {
        bean?:return
        // The string templates turn null values into the text "null", including a null result from
        // formatTime.
        holder
            .setText(R.id.tvTitle, "${bean.log}")
            .setText(R.id.tvDate, "${TimeFormatter.formatTime(bean.time, "yyyy-MM-dd HH:mm:ss")}")
            .setText(R.id.tvReward, "${bean.amount}金币")
    }

}
