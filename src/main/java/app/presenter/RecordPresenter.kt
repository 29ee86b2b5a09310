/*
 * Holds the record list's paging and day-separator state and starts record requests whose results
 * RecordLoadCallback writes back into this presenter and its view.
 */
package app.presenter

import app.mvp.contract.RecordListView
import app.mvp.contract.RecordLoader
import app.net2.ApiFactory
import app.net2.NetworkTransformer
import java.util.HashMap

/**
 * @Description: 记录列表Presenter
 */
class RecordPresenter(val view: RecordListView) : RecordLoader {

    var page = 1

    var perPage = 10

    var showDate: String

    init {
        view.presenter = this
        showDate = ""
    }

    override fun loadRecords(refresh: Boolean) {
        val currentPage = page
        val perPage = perPage
        // A refresh asks for page 1 and clears showDate so the first day again gets a separator.
        if (refresh) {
            showDate = ""
        }
        val params = HashMap<String, Any>()
        params["page"] = if (refresh) 1 else currentPage
        params["per_page"] = perPage

        ApiFactory.createStatService().records(params)
            .compose(NetworkTransformer(view, true))
            .subscribe(RecordLoadCallback(this, refresh, currentPage))

    }
}
