package app.mvp.contract

import app.base.LifecycleView
import com.eltetra.duowanenvelope.bean.adapter.RecordItem

interface RecordHistoryView : LifecycleView<WithdrawRecordLoader> {
    /**
     * Same hasMore paging shape as RecordListView, but bound to WithdrawRecordLoader.
     */
    fun showHistory(list: MutableList<RecordItem>, hasMore: Boolean)
    fun showMoreHistory(list: MutableList<RecordItem>, hasMore: Boolean)
    fun showHistoryError(message: String)
    fun showHistoryWarning(message: String)
}
