package lib.app.main.mvp.presenter

import app.api.FriendsApi
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import com.eltetra.duowanenvelope.bean.response.ActivityInfoBean
import com.eltetra.duowanenvelope.bean.response.FriendBean
import lib.app.main.mvp.contract.IFriendsListPresenter
import lib.app.main.mvp.contract.IFriendsListView

/** A friends tab's list page by page and the reward rule of a friend's invite activity. */
class FriendsListPresenter(private val view: IFriendsListView) : IFriendsListPresenter {
    init {
        view.presenter = this
    }

    override fun getStudentList(page: Int, pageSize: Int, type: Int) {
        ApiFactory.create(FriendsApi::class.java).listFriends(page, pageSize, type)
            .compose(NetworkTransformer<List<FriendBean>>(null, true))
            .compose(view.bindUntilDestroy())
            .subscribe(object : BaseObserver<List<FriendBean>>() {
                override fun onSuccess(t: List<FriendBean>?) {
                    view.getStudentListSucces(t?.toMutableList() ?: mutableListOf())
                }

                override fun onFailure(errCode: Int, msg: String?) {
                    view.getStudentListFial(msg ?: "")
                }
            })
    }

    override fun getActivityInfo(id: Int) {
        ApiFactory.create(FriendsApi::class.java).getActivityInfo(id)
            .compose(NetworkTransformer<ActivityInfoBean>(null, true))
            .compose(view.bindUntilDestroy())
            .subscribe(object : BaseObserver<ActivityInfoBean>() {
                override fun onSuccess(t: ActivityInfoBean?) {
                    view.getActivityInfoSuccess(t)
                }

                override fun onFailure(errCode: Int, msg: String?) {
                    view.getActivityInfoFailure(msg ?: "")
                }
            })
    }
}
