/*
 * Forwards each pull-to-refresh gesture on a RefreshLayout to the presenter of the
 * ExtractionProgressActivity it holds, by calling loadWithdrawRecords(true).
 */
package app.listener

import com.eltetra.duowanenvelope.view.ExtractionProgressActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 提现进度下拉刷新监听
 */
class ExtractionRefreshListener(private val activity: ExtractionProgressActivity) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        activity.presenter.loadWithdrawRecords(true)
    }
}
