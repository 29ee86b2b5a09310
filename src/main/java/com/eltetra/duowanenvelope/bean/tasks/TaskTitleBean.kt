/*
 * A section-title row for a multi-type list adapter, holding a title, a content type and a
 * show-more flag; every instance reports item type 1.
 */
package com.eltetra.duowanenvelope.bean.tasks

import com.chad.library.adapter.base.entity.MultiItemEntity

open class TaskTitleBean(title: String) : MultiItemEntity {

    var typeTitle: String = title
    var showMore = false
    var contentType = 0

    constructor(title: String, contentType: Int, showMore: Boolean) : this(title) {
        this.showMore = showMore
        this.contentType = contentType
    }

    override fun getItemType(): Int {
        return 1
    }
}
