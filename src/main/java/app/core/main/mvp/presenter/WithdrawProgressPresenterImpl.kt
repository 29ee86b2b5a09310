package app.core.main.mvp.presenter

import app.base.PresenterHost
import app.core.main.mvp.contract.WithdrawProgressPresenter
import app.core.main.mvp.contract.WithdrawProgressView
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import com.eltetra.duowanenvelope.bean.response.WithdrawInfo
import com.eltetra.duowanenvelope.bean.response.WithdrawRecord

/**
 * The withdraw records (api/app/withdraw_records) page by page; the first page decides the empty
 * tip, a failed first page shows the error in it.
 */
class WithdrawProgressPresenterImpl(private val view: WithdrawProgressView) : WithdrawProgressPresenter {
    init {
        view.presenter = this
    }

    override fun queryWithdrawRecords(page: Int, pageSize: Int) {
        loadRecords(view, page, pageSize, view::showError, view::loadDataSuccess, view::loadDataFail)
    }

    companion object {
        /** One page of the records, for this screen and MessageActivity (the same rows under its own names). */
        fun loadRecords(host: PresenterHost, page: Int, pageSize: Int, showTip: (Boolean, String) -> Unit,
                        loaded: (List<WithdrawInfo>) -> Unit, failed: (String) -> Unit) {
            val params = HashMap<String, Any>()
            params["page"] = page
            params["per_page"] = pageSize
            ApiFactory.createStatService().withdrawRecords(params)
                .compose(NetworkTransformer<WithdrawRecord>(host, true))
                .subscribe(object : BaseObserver<WithdrawRecord>() {
                    override fun onSuccess(t: WithdrawRecord?) {
                        val list = t?.data ?: emptyList()
                        if (page == 1) {
                            showTip(list.isEmpty(), "")
                        }
                        loaded(list)
                    }

                    override fun onFailure(errCode: Int, msg: String?) {
                        if (page == 1) {
                            showTip(true, msg ?: "")
                        }
                        failed(msg ?: "")
                    }
                })
        }
    }
}
