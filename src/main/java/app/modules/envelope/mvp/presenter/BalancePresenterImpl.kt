package app.modules.envelope.mvp.presenter

import app.manager.AccountManager
import app.modules.envelope.mvp.contract.BalancePresenter
import app.modules.envelope.mvp.contract.BalanceView
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import com.eltetra.duowanenvelope.bean.response.CurrentUserResponse

/**
 * The balance page's one call: its header is the current user's balance, today's and total
 * earnings (api/app/current_user, copied into the stored user info). No file of the tree holds a
 * menu list of TaskCustomBean rows for this page, so loadMenuListSuccess is never called; a failed
 * request reaches loadMenuListFailed.
 */
class BalancePresenterImpl(private val view: BalanceView) : BalancePresenter {
    init {
        view.presenter = this
    }

    override fun loadMenuList() {
        ApiFactory.createUserService().getCurrentUser()
            .compose(NetworkTransformer<CurrentUserResponse>(view, true))
            .subscribe(object : BaseObserver<CurrentUserResponse>() {
                override fun onSuccess(t: CurrentUserResponse?) {
                    val userInfo = AccountManager.getInstance().userInfo
                    if (t != null) {
                        t.copyToUserInfo(userInfo)
                        AccountManager.getInstance().saveUserInfo()
                    }
                    view.loadUserInfoSuccess(userInfo)
                }

                override fun onFailure(errCode: Int, msg: String?) {
                    view.loadMenuListFailed(msg ?: "")
                }
            })
    }
}
