package app.listener

import com.eltetra.duowanenvelope.view.ExtractionProgressActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

/**
 * Load-more handler that passes false (append the next page) to the presenter's onFlagChanged.
 */
class ExtractionRefreshListener2(private val activity: ExtractionProgressActivity) : OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        activity.presenter.onFlagChanged(false)
    }
}
