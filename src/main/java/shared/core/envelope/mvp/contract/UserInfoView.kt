package shared.core.envelope.mvp.contract

import app.base.LifecycleView
import java.io.File

interface UserInfoPresenter {
    /** Sends the profile fields (sex, username). */
    fun updateInfo(params: HashMap<String, Any>)
    fun uploadAvatar(file: File)
    /** Reloads the current user into the stored profile. */
    fun refreshUserInfo()
}

/** UserInfoActivity. */
interface UserInfoView : LifecycleView<UserInfoPresenter> {
    fun changeSucc()
    fun changeError(string: String)
    fun getUserInfoSeccuse()
    fun getUserInfoFail(errorMess: String)
}
