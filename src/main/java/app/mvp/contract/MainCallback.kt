package app.mvp.contract

import android.app.Activity
import com.eltetra.duowanenvelope.bean.aso.AsoBean
import com.eltetra.duowanenvelope.bean.gaoe.GaoeBean
import com.eltetra.duowanenvelope.bean.response.TaskTabBean

/**
 * 视图回调
 */
interface MainCallback {
    /**
     * Activity-taking calls receive it as an argument rather than holding it here.
     */
    fun onActivityReady(activity: Activity)
    fun onClose()
    fun onBack()
    fun onRefresh()
    /**
     * An ASO selection carries its position; a Gaoe selection carries none.
     */
    fun onAsoSelected(bean: AsoBean, position: Int)
    fun onGaoeSelected(bean: GaoeBean)
    fun onSizeChanged(width: Int, height: Int)
    fun onPageScrolled(type: Int, currentItem: Int)
    fun onTabsReady(activity: Activity, list: List<TaskTabBean>?)
}
