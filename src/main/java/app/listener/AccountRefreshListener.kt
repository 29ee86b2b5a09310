package app.listener

import com.eltetra.duowanenvelope.view.AccountDetailActivity

/**
 * Pull-to-refresh passes false to onToggle, while load-more passes true.
 */
class AccountRefreshListener(private val activity: AccountDetailActivity) : f.u.a.a.g.b {
    override fun a(refreshLayout: f.u.a.a.c.i) {
        activity.presenter.onToggle(false)
    }
}
