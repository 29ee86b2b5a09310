/*
 * Shows a first page of records and later pages, each with a hasMore flag, plus error and message
 * text; typed with RecordLoader.
 */
package app.mvp.contract

import app.base.LifecycleView
import com.eltetra.duowanenvelope.bean.adapter.RecordItem

interface RecordListView : LifecycleView<RecordLoader> {
    fun showRecords(list: MutableList<RecordItem>, hasMore: Boolean)
    fun showMoreRecords(list: MutableList<RecordItem>, hasMore: Boolean)
    fun showLoadError(message: String)
    fun showMessage(message: String)
}
