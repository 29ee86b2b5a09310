package app.mvp.contract

import app.base.LifecycleView
import com.eltetra.duowanenvelope.bean.response.UpdateInfo
import com.eltetra.duowanenvelope.bean.user.UserInfo

interface UserUpdateView : LifecycleView<UpdateCallback> {
    /**
     * The update info is nullable; the user info is always the stored one.
     */
    fun showUserUpdated(userInfo: UserInfo)
    fun showUpdateInfo(updateInfo: UpdateInfo?)
    fun showLatestVersion()
}
