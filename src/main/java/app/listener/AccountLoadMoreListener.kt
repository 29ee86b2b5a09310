package app.listener

import com.eltetra.duowanenvelope.view.AccountDetailActivity

/**
 * Load-more passes true to onToggle, while AccountRefreshListener passes false.
 */
class AccountLoadMoreListener(private val activity: AccountDetailActivity) : f.u.a.a.g.d {
    override fun b(refreshLayout: f.u.a.a.c.i) {
        activity.presenter.onToggle(true)
    }
}
