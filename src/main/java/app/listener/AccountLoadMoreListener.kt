package app.listener

import com.eltetra.duowanenvelope.view.AccountDetailActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Load-more passes true to onToggle, while AccountRefreshListener passes false.
 */
class AccountLoadMoreListener(private val activity: AccountDetailActivity) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        activity.presenter.onToggle(true)
    }
}
