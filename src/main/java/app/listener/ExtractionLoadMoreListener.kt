package app.listener

import com.eltetra.duowanenvelope.view.ExtractionProgressActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

/**
 * Load-more handler that passes false (append the next page) to the presenter's
 * loadWithdrawRecords.
 */
class ExtractionLoadMoreListener(private val activity: ExtractionProgressActivity) : OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        activity.presenter.loadWithdrawRecords(false)
    }
}
