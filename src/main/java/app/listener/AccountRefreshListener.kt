package app.listener

import com.eltetra.duowanenvelope.view.AccountDetailActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

/**
 * Pull-to-refresh passes false to onToggle, while load-more passes true.
 */
class AccountRefreshListener(private val activity: AccountDetailActivity) : OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        activity.presenter.onToggle(false)
    }
}
