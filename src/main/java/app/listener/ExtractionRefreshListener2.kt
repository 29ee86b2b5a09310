package app.listener

import com.eltetra.duowanenvelope.view.ExtractionProgressActivity

/**
 * Pull-to-refresh handler that passes false to the presenter's onFlagChanged.
 */
class ExtractionRefreshListener2(private val activity: ExtractionProgressActivity) : f.u.a.a.g.b {
    override fun a(refreshLayout: f.u.a.a.c.i) {
        activity.presenter.onFlagChanged(false)
    }
}
