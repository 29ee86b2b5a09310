/*
 * Home screen view, typed with NavigationCallback, whose four loaders match the user info, task
 * tab, app config and banner displays here. User info may be null.
 */
package app.mvp.contract

import app.base.LifecycleView
import com.eltetra.duowanenvelope.bean.response.BannerBean
import com.eltetra.duowanenvelope.bean.response.RspAppConfig
import com.eltetra.duowanenvelope.bean.response.TaskTabBean
import com.eltetra.duowanenvelope.bean.user.UserInfo

interface HomeView : LifecycleView<NavigationCallback> {
    fun showUserInfo(userInfo: UserInfo?)
    fun showBanners(list: List<BannerBean>)
    fun showTaskTabs(list: List<TaskTabBean>)
    fun showHomeError(message: String)
    fun showAppConfig(config: RspAppConfig)
    fun showHomeWarning(message: String)
}
