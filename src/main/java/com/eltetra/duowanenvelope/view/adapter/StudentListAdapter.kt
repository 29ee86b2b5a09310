/*
 * Binds each apprentice row with the user id, the share amount after a yuan sign, and the creation
 * date, chaining the setText calls on the holder.
 */
package com.eltetra.duowanenvelope.view.adapter

import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.BaseRVAdapter
import com.eltetra.duowanenvelope.base.BaseRVHolder
import com.eltetra.duowanenvelope.bean.response.StudentBean

class StudentListAdapter : BaseRVAdapter<Any?>(R.layout.item_apprentice_list) {

    override fun bindItem(viewHolder: BaseRVHolder, item: Any?, position: Int) {
        val bean = item as StudentBean?
        viewHolder.setText(R.id.tvID, bean?.userId)
            .setText(R.id.tvBonus, "¥${bean?.shareAmount}")
            .setText(R.id.tvDate, bean?.createdAt)
    }
}
