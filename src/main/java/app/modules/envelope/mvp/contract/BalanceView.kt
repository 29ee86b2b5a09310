package app.modules.envelope.mvp.contract

import app.base.LifecycleView
import com.eltetra.duowanenvelope.bean.response.UpdateInfo
import com.eltetra.duowanenvelope.bean.tasks.TaskCustomBean
import com.eltetra.duowanenvelope.bean.user.UserInfo

interface BalancePresenter {
    fun loadMenuList()
}

/** BalanceActivity: the user-center callbacks it implements (it fills only the user's figures). */
interface BalanceView : LifecycleView<BalancePresenter> {
    fun loadUserInfoSuccess(data: UserInfo)
    fun haveUpdate(data: UpdateInfo?)
    fun latest()
    fun loadMenuListSuccess(data: MutableList<TaskCustomBean>)
    fun loadMenuListFailed(errMsg: String)
}
