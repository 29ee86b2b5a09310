/*
 * Binds job list rows: each item of the untyped list is cast to JobBean, and its title, reward,
 * from and date fields are written into the row's text views.
 */
package com.eltetra.jobapp.ui.adapter

import com.eltetra.duowanenvelope.base.BaseRVAdapter
import com.eltetra.duowanenvelope.base.BaseRVHolder
import com.eltetra.jobapp.R
import com.eltetra.jobapp.bean.JobBean

/**
 * 职位Adapter
 */
class JobAdapter : BaseRVAdapter<Any?>(R.layout.item_job){
    override fun convert(holder: BaseRVHolder, item: Any?, position: Int) {
        // The cast is nullable, so a null item passes through, while a non-JobBean item throws
        // ClassCastException.
        bindJob(holder, item as JobBean?)
    }

    fun bindJob(holder: BaseRVHolder, bean: JobBean?) {
        // Null beans skip binding entirely.
        if (bean == null) return
        holder.setText(com.eltetra.duowanenvelope.R.id.tvTitle, bean.title)
            .setText(com.eltetra.duowanenvelope.R.id.tvReward, bean.reward)
            .setText(R.id.tvFrom, bean.from)
            .setText(com.eltetra.duowanenvelope.R.id.tvDate, bean.date)
    }
}
