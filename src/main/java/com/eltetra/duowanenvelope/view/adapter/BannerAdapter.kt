/*
 * Binds each banner row by loading the item's image URL into the banner ImageView through the
 * loader that shows a placeholder.
 */
package com.eltetra.duowanenvelope.view.adapter

import app.util.AppUtils
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.BaseRVAdapter
import com.eltetra.duowanenvelope.base.BaseRVHolder
import com.eltetra.duowanenvelope.bean.response.BannerImageBean

class BannerAdapter : BaseRVAdapter<Any?>(R.layout.item_banner_image) {
    override fun bindItem(viewHolder: BaseRVHolder, item: Any?, position: Int) {
        // The nullable cast accepts a null item, which passes a null URL to the loader.
        val bannerImageBean = item as BannerImageBean?
        AppUtils.loadImageWithRecPlaceholder(
            viewHolder.getView(
                R.id.ivBanner
            ), bannerImageBean?.imageUrl
        )
    }
}
