package lib.app.main.mvp.contract

import com.eltetra.duowanenvelope.bean.adapter.MissionItem
import com.eltetra.duowanenvelope.bean.response.WithdrawInfo
import lib.common.core.view.AppView

interface IBalanceListPresenter {
    /** The user's own earnings (tab 赚钱明细). */
    fun getBalanceList(page: Int, pageSize: Int)
    fun getWithdrawList(page: Int, pageSize: Int)
    /** What others brought the user, the disciples' shares (tab 其他). */
    fun getRelatedBalanceList(page: Int, pageSize: Int)
}

/** BalanceListFragment. */
interface IBalanceListView : AppView {
    var presenter: IBalanceListPresenter
    fun showError(errorMessage: String)
    fun getWithdrawListFailed(errorMessage: String)
    fun getWithdrawListSuccess(data: MutableList<WithdrawInfo>)
    fun getMissionListSuccess(data: MutableList<MissionItem>)
}
