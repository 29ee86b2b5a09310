package lib.core.app.mvp.presenter

import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import com.eltetra.duowanenvelope.bean.response.WithdrawRecord
import lib.core.app.mvp.contract.MessagePresenter
import lib.core.app.mvp.contract.MessageView

/**
 * "我的消息" lists the withdraw records (api/app/withdraw_records, the rows of WithdrawProgressAdapter)
 * page by page; an empty first page shows the empty state.
 */
class MessagePresenterImpl(private val view: MessageView) : MessagePresenter {
    init {
        view.presenter = this
    }

    override fun loadMessages(page: Int, pageSize: Int) {
        val params = HashMap<String, Any>()
        params["page"] = page
        params["per_page"] = pageSize
        ApiFactory.createStatService().withdrawRecords(params)
            .compose(NetworkTransformer<WithdrawRecord>(view, true))
            .subscribe(object : BaseObserver<WithdrawRecord>() {
                override fun onSuccess(t: WithdrawRecord?) {
                    val list = t?.data ?: emptyList()
                    if (page == 1) {
                        view.showEmptyState(list.isEmpty(), "")
                    }
                    view.loadDataSuccess(list)
                }

                override fun onFailure(errCode: Int, msg: String?) {
                    if (page == 1) {
                        view.showEmptyState(true, msg ?: "")
                    }
                    view.loadDataFail(msg ?: "")
                }
            })
    }
}
