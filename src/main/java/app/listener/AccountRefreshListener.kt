/*
 * Forwards the pull-to-refresh gesture to the account detail activity's presenter. The
 * refreshLayout argument is not used, so this listener does not end the refresh animation.
 */
package app.listener

import com.eltetra.duowanenvelope.view.AccountDetailActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Pull-to-refresh passes true to loadRecords, while AccountLoadMoreListener passes false.
 */
class AccountRefreshListener(private val activity: AccountDetailActivity) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        activity.presenter.loadRecords(true)
    }
}
