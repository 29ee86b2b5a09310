/*
 * Holds the paging state for withdrawal history and starts each page request, while
 * WithdrawPageCallback updates page and showDate from the response. A clean load resets showDate
 * and asks for page 1, with perPage fixed at 10.
 */
package app.presenter

import app.net2.ApiFactory
import app.net2.NetworkTransformer
import app.mvp.contract.RecordHistoryView
import app.mvp.contract.WithdrawRecordLoader
import app.storage.LogUtils
import com.eltetra.duowanenvelope.bean.response.WithdrawRecord
import java.util.HashMap

class WithdrawRecordPresenter(val view: RecordHistoryView) : WithdrawRecordLoader {
    var page = 1
    val perPage = 10
    var showDate: String = ""

    init {
        view.presenter = this
    }

    override fun loadWithdrawRecords(needClean: Boolean) {
        val page = this.page
        val perPage = this.perPage
        // Clearing showDate gives the first record of a refreshed list a month header again.
        if (needClean) showDate = ""
        val params = HashMap<String, Any>()
        // On a clean load the request asks for page 1, but the callback still gets the stored page
        // as its loadType.
        params.put("page", if (needClean) 1 else page)
        params.put("per_page", perPage)
        LogUtils.logInfo("per page is $perPage")
        ApiFactory.createStatService()
                .withdrawRecords(params)
                .compose(NetworkTransformer<WithdrawRecord>(view, true))
                .subscribe(WithdrawPageCallback(this, needClean, page))
    }
}
