package lib.app.main.mvp.presenter

import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import com.eltetra.duowanenvelope.bean.response.Mission
import com.eltetra.duowanenvelope.bean.response.WithdrawRecord
import lib.app.main.mvp.contract.IBalanceListPresenter
import lib.app.main.mvp.contract.IBalanceListView

/**
 * The balance tabs' lists: the account log (api/app/get_mission_log, "related" 0 for the user's own
 * earnings, 1 for what others brought) and the withdraw records (api/app/withdraw_records). The
 * requests end with the fragment's view.
 */
class BalanceListPresenter(private val view: IBalanceListView) : IBalanceListPresenter {
    init {
        view.presenter = this
    }

    override fun getBalanceList(page: Int, pageSize: Int) = missionLog(page, pageSize, 0)

    override fun getRelatedBalanceList(page: Int, pageSize: Int) = missionLog(page, pageSize, 1)

    private fun missionLog(page: Int, pageSize: Int, related: Int) {
        val params = HashMap<String, Any>()
        params["page"] = page
        params["per_page"] = pageSize
        params["related"] = related
        ApiFactory.createStatService().records(params)
            .compose(NetworkTransformer<Mission>(null, true))
            .compose(view.bindUntilDestroy())
            .subscribe(object : BaseObserver<Mission>() {
                override fun onSuccess(t: Mission?) {
                    view.getMissionListSuccess(t?.data ?: mutableListOf())
                }

                override fun onFailure(errCode: Int, msg: String?) {
                    view.showError(msg ?: "")
                }
            })
    }

    override fun getWithdrawList(page: Int, pageSize: Int) {
        val params = HashMap<String, Any>()
        params["page"] = page
        params["per_page"] = pageSize
        ApiFactory.createStatService().withdrawRecords(params)
            .compose(NetworkTransformer<WithdrawRecord>(null, true))
            .compose(view.bindUntilDestroy())
            .subscribe(object : BaseObserver<WithdrawRecord>() {
                override fun onSuccess(t: WithdrawRecord?) {
                    view.getWithdrawListSuccess(t?.data ?: mutableListOf())
                }

                override fun onFailure(errCode: Int, msg: String?) {
                    view.getWithdrawListFailed(msg ?: "")
                }
            })
    }
}
