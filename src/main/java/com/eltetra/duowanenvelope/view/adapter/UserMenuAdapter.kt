/*
 * Binds user menu rows from TaskCustomBean, showing an icon and the title; null entries are left
 * unbound.
 */
package com.eltetra.duowanenvelope.view.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.eltetra.duowanenvelope.base.BaseRVAdapter
import com.eltetra.duowanenvelope.base.BaseRVHolder
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.tasks.TaskCustomBean
import app.util.AppUtils

class UserMenuAdapter : BaseRVAdapter<TaskCustomBean>(R.layout.item_user_menu) {
    override fun convert(holder: BaseRVHolder, bean: TaskCustomBean?, position: Int) {
        if (bean == null) return
        // A non-empty img URL takes priority over the local iconResId.
        if (!TextUtils.isEmpty(bean.img)) {
            AppUtils.loadImageWithDefault(holder.getView<ImageView>(R.id.ivIcon), bean.img)
        } else {
            AppUtils.loadImageWithDefault(holder.getView<ImageView>(R.id.ivIcon), bean.iconResId)
        }
        holder.setText(R.id.tvTitle, bean.title)
    }
}
