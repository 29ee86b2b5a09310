package app.shared.module.mvp.contract

import app.base.LifecycleView
import com.eltetra.duowanenvelope.bean.response.ActivityInfoBean
import com.eltetra.duowanenvelope.bean.response.FriendBean
import com.eltetra.duowanenvelope.bean.response.FriendCountBean

interface FriendsPresenter {
    /** The friend counts of the page's header. */
    fun loadData()
}

/** FriendsActivity (the list callbacks are the tabs' own, FriendsListFragment). */
interface FriendsView : LifecycleView<FriendsPresenter> {
    fun getStudentCountSucces(bean: FriendCountBean)
    fun getStudentCountFial(errorMessage: String)
    fun getStudentListSucces(data: List<FriendBean>?)
    fun getStudentListFial(errorMessage: String)
    fun getActivityInfoSuccess(bean: ActivityInfoBean?)
    fun getActivityInfoFailure(errorMessage: String)
}
