package app.core.main.mvp.contract

import app.base.LifecycleView
import com.eltetra.duowanenvelope.bean.response.WithdrawInfo

interface WithdrawProgressPresenter {
    /** One page of the user's withdraw records (1-based). */
    fun queryWithdrawRecords(page: Int, pageSize: Int)
}

/** WithdrawProgressActivity. */
interface WithdrawProgressView : LifecycleView<WithdrawProgressPresenter> {
    fun loadDataSuccess(list: List<WithdrawInfo>)
    fun loadDataFail(errorMessage: String)
    /** The empty or error tip of the first page. */
    fun showError(show: Boolean, msg: String)
}
