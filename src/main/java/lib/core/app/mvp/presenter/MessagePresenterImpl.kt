package lib.core.app.mvp.presenter

import app.core.main.mvp.presenter.WithdrawProgressPresenterImpl
import lib.core.app.mvp.contract.MessagePresenter
import lib.core.app.mvp.contract.MessageView

/**
 * "我的消息" lists the withdraw records (the rows of WithdrawProgressAdapter) page by page, loaded as
 * WithdrawProgressActivity loads them; an empty first page shows the empty state.
 */
class MessagePresenterImpl(private val view: MessageView) : MessagePresenter {
    init {
        view.presenter = this
    }

    override fun loadMessages(page: Int, pageSize: Int) {
        WithdrawProgressPresenterImpl.loadRecords(view, page, pageSize, view::showEmptyState, view::loadDataSuccess, view::loadDataFail)
    }
}
