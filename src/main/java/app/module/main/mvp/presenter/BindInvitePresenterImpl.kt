package app.module.main.mvp.presenter

import app.api.FriendsApi
import app.manager.AccountManager
import app.module.main.mvp.contract.BindInvitePresenter
import app.module.main.mvp.contract.BindInviteView
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import com.eltetra.duowanenvelope.bean.user.BindSourceBean
import io.reactivex.disposables.Disposable

/**
 * Binds an inviter's code (api/app/bind_source); on success the bound code is kept as the user's
 * source. The request ends with the dialog's view or with stop().
 */
class BindInvitePresenterImpl(private val view: BindInviteView) : BindInvitePresenter {
    private var request: Disposable? = null

    init {
        view.presenter = this
    }

    override fun bind(inviteCode: String) {
        ApiFactory.create(FriendsApi::class.java).bindSource(inviteCode)
            .compose(NetworkTransformer<BindSourceBean>(null, true))
            .compose(view.bindUntilDestroy())
            .subscribe(object : BaseObserver<BindSourceBean>() {
                override fun onSubscribe(d: Disposable) {
                    request = d
                }

                override fun onSuccess(t: BindSourceBean?) {
                    val bean = t ?: BindSourceBean(inviteCode)
                    AccountManager.getInstance().userInfo.source = bean.source
                    AccountManager.getInstance().saveUserInfo()
                    view.onBindSuccess(bean)
                }

                override fun onFailure(errCode: Int, msg: String?) {
                    view.showError(msg ?: "绑定失败")
                }
            })
    }

    override fun stop() {
        request?.dispose()
        request = null
    }
}
