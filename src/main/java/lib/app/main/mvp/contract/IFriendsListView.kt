package lib.app.main.mvp.contract

import com.eltetra.duowanenvelope.bean.response.ActivityInfoBean
import com.eltetra.duowanenvelope.bean.response.FriendBean
import com.eltetra.duowanenvelope.bean.response.FriendCountBean
import lib.common.core.view.AppView

interface IFriendsListPresenter {
    /** type: 0 all friends, 1 iOS, 2 Android. */
    fun getStudentList(page: Int, pageSize: Int, type: Int)
    /** The invite activity a friend came through (its reward rule). */
    fun getActivityInfo(id: Int)
}

/** FriendsListFragment. */
interface IFriendsListView : AppView {
    var presenter: IFriendsListPresenter
    fun getActivityInfoFailure(errorMessage: String)
    fun getActivityInfoSuccess(bean: ActivityInfoBean?)
    fun getStudentListFial(errorMessage: String)
    fun getStudentListSucces(data: MutableList<FriendBean>?)
    fun getStudentCountFial(errorMessage: String)
    fun getStudentCountSucces(bean: FriendCountBean)
}
