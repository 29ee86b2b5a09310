/*
 * Main tab screen view, typed with TabCallback: shows update info, the bottom tab beans, or a
 * typed result message.
 */
package app.mvp.contract

import app.base.LifecycleView
import com.eltetra.duowanenvelope.bean.response.MainTabBean
import com.eltetra.duowanenvelope.bean.response.UpdateInfo

interface MainTabView : LifecycleView<TabCallback> {
    fun showUpdate(info: UpdateInfo)
    fun showTabResult(type: Int, message: String)
    fun showMainTabs(list: List<MainTabBean>)
}
