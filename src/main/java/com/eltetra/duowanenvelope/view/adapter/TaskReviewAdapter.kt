/*
 * Binds task-review rows grouped by date, showing the date header only on the first row of each
 * titleDate run. Each row also gets its icon, name, type, status and time, and for status 50 a
 * reason.
 */
package com.eltetra.duowanenvelope.view.adapter

import android.text.TextUtils
import app.util.AppUtils
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.BaseRVAdapter
import com.eltetra.duowanenvelope.base.BaseRVHolder
import com.eltetra.duowanenvelope.bean.tasks.TaskReviewBean

class TaskReviewAdapter :BaseRVAdapter<Any?>(R.layout.item_task_review){
    override fun bindItem(viewHolder: BaseRVHolder, item: Any?, position: Int) {
        val bean = item as TaskReviewBean? ?: return
        // The header shows on the first row or when the previous item's titleDate differs. For
        // dates A, A, B the header appears at positions 0 and 2. TextUtils.equals treats two nulls
        // as equal.
        val titleShow =
            position == 0 || !TextUtils.equals(bean.titleDate,
                (getItem(position - 1) as TaskReviewBean?)?.titleDate)
        viewHolder.setVisible(R.id.tvDate, titleShow)
            .setText(R.id.tvDate, bean.titleDate)
        AppUtils.loadImageWithDefault(viewHolder.getView(R.id.ivIcon),bean.logo)
        viewHolder.setText(R.id.tvTaskName, bean.name)
            .setText(R.id.tvTaskType, bean.getTaskType())
            .setText(R.id.tvStatus, bean.getStatus())
            .setVisible(R.id.tvReason,bean.status == 50 && !TextUtils.isEmpty(bean.remark))
            .setText(R.id.tvReason, "原因：${bean.remark}")
            .setText(R.id.tvTime, bean.timeDate)
    }
}
