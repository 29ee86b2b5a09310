package app.shared.module.mvp.presenter

import app.api.FriendsApi
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import app.shared.module.mvp.contract.FriendsPresenter
import app.shared.module.mvp.contract.FriendsView
import com.eltetra.duowanenvelope.bean.response.FriendCountBean

/** The friends page's header: total and today's invites and the shares earned from them. */
class FriendsPresenterImpl(private val view: FriendsView) : FriendsPresenter {
    init {
        view.presenter = this
    }

    override fun loadData() {
        ApiFactory.create(FriendsApi::class.java).getFriendCount()
            .compose(NetworkTransformer<FriendCountBean>(view, true))
            .subscribe(object : BaseObserver<FriendCountBean>() {
                override fun onSuccess(t: FriendCountBean?) {
                    if (t != null) {
                        view.getStudentCountSucces(t)
                    } else {
                        view.getStudentCountFial("")
                    }
                }

                override fun onFailure(errCode: Int, msg: String?) {
                    view.getStudentCountFial(msg ?: "")
                }
            })
    }
}
