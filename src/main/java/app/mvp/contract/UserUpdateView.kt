package app.mvp.contract

import app.base.LifecycleView
import com.eltetra.duowanenvelope.bean.response.UpdateInfo
import com.eltetra.duowanenvelope.bean.user.UserInfo

interface UserUpdateView : LifecycleView<UpdateCallback> {
    /**
     * Both user and update info are nullable.
     */
    fun showUserUpdated(userInfo: UserInfo?)
    fun showUpdateInfo(updateInfo: UpdateInfo?)
    fun onUpdateRefresh()
}
