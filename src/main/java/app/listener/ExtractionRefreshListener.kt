package app.listener

import com.eltetra.duowanenvelope.view.ExtractionProgressActivity
import f.u.a.a.c.i
import f.u.a.a.g.d

/**
 * 提现进度下拉刷新监听
 */
class ExtractionRefreshListener(private val activity: ExtractionProgressActivity) : d {
    /**
     * refreshLayout is not used; every call asks the presenter to reload with the flag set to
     * true.
     */
    override fun b(refreshLayout: i) {
        activity.presenter.onFlagChanged(true)
    }
}
