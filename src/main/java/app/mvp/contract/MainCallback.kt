/*
 * Requests the task view makes: loading WeChat, Gaoe, ASO, fans/SDK and offer-wall tasks, asking
 * for a video reward, and handling a selected ASO or Gaoe item. Paging loaders take the page
 * before the page size.
 */
package app.mvp.contract

import android.app.Activity
import com.eltetra.duowanenvelope.bean.aso.AsoBean
import com.eltetra.duowanenvelope.bean.gaoe.GaoeBean
import com.eltetra.duowanenvelope.bean.response.TaskTabBean

/**
 * 视图回调
 */
interface MainCallback {
    fun loadWeChatTasks(activity: Activity)
    fun loadGaoeTasks()
    fun loadAsoTasks()
    fun requestVideoReward()
    fun onAsoSelected(bean: AsoBean, position: Int)
    fun onGaoeSelected(bean: GaoeBean)
    fun loadFansAndSdkTasks(page: Int, pageSize: Int)
    fun loadOfferWallPage(page: Int, pageSize: Int)
    fun loadAllTabs(activity: Activity, tabs: List<TaskTabBean>?)
}
