package lib.core.app.mvp.contract

import app.base.LifecycleView
import com.eltetra.duowanenvelope.bean.response.WithdrawInfo

interface MessagePresenter {
    /** One page of the user's messages (1-based): the withdraw records and their states. */
    fun loadMessages(page: Int, pageSize: Int)
}

/** MessageActivity. */
interface MessageView : LifecycleView<MessagePresenter> {
    fun loadDataSuccess(list: List<WithdrawInfo>)
    fun loadDataFail(errorMessage: String)
    fun showEmptyState(show: Boolean, msg: String)
}
