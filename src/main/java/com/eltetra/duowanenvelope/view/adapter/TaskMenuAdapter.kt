/*
 * Binds home menu rows, showing each TaskCustomBean's image loaded from img and its title, and
 * skipping null entries.
 */
package com.eltetra.duowanenvelope.view.adapter

import android.widget.ImageView
import com.eltetra.duowanenvelope.base.BaseRVAdapter
import com.eltetra.duowanenvelope.base.BaseRVHolder
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.tasks.TaskCustomBean
import app.util.AppUtils

class TaskMenuAdapter : BaseRVAdapter<TaskCustomBean>(R.layout.item_home_menu) {
    override fun convert(holder: BaseRVHolder, bean: TaskCustomBean?, position: Int) {
        if (bean == null) return
        AppUtils.loadImageWithDefault(holder.getView<ImageView>(R.id.ivIcon), bean.img)
        holder.setText(R.id.tvTitle, bean.title)
    }
}
