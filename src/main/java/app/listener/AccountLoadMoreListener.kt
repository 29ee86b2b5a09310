/*
 * Forwards the refresh layout's load-more gesture to the account detail activity's presenter; this
 * listener keeps no paging state of its own.
 */
package app.listener

import com.eltetra.duowanenvelope.view.AccountDetailActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

/**
 * Load-more passes false to loadRecords, while pull-to-refresh passes true.
 */
class AccountLoadMoreListener(private val activity: AccountDetailActivity) : OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        activity.presenter.loadRecords(false)
    }
}
