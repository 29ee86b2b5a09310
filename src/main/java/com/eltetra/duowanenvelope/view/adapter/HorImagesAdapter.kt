package com.eltetra.duowanenvelope.view.adapter

import android.widget.ImageView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eltetra.duowanenvelope.R

/**
 * Horizontal row of step pictures; each item is a drawable resource id or an image URL.
 */
class HorImagesAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_hor_image) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        AppUtils.loadImageWithRecPlaceholder(helper.getView<ImageView>(R.id.ivImage), item)
    }
}
