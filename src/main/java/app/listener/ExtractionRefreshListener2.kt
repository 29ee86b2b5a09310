package app.listener

import com.eltetra.duowanenvelope.view.ExtractionProgressActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Pull-to-refresh handler that passes false to the presenter's onFlagChanged.
 */
class ExtractionRefreshListener2(private val activity: ExtractionProgressActivity) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        activity.presenter.onFlagChanged(false)
    }
}
