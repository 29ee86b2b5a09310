/*
 * Task list view, typed with MainCallback. Lists arrive as MultiItemEntity items, which can be
 * shown whole, shown with a type, appended, replaced by a mutable list or shown as entries. A
 * selected ASO or Gaoe task comes back with its bean and a nullable detail. ASO tasks also carry
 * their position, and an ASO error is reported against that position.
 */
package app.mvp.contract

import app.base.LifecycleView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.eltetra.duowanenvelope.bean.aso.AsoBean
import com.eltetra.duowanenvelope.bean.aso.AsoDetailBean
import com.eltetra.duowanenvelope.bean.gaoe.GaoeBean
import com.eltetra.duowanenvelope.bean.gaoe.GaoeDetailBean

interface TaskView : LifecycleView<MainCallback> {
    fun showTasks(list: List<MultiItemEntity>)
    fun showTasksAt(list: List<MultiItemEntity>, type: Int)
    fun appendTasks(list: List<MultiItemEntity>)
    fun updateTasks(list: MutableList<MultiItemEntity>)
    fun showTaskEntries(list: List<MultiItemEntity>)
    fun showTaskError(message: String)
    fun showTaskWarning(message: String)
    fun hideTaskLoading()
    fun showAsoTask(bean: AsoBean, position: Int, result: AsoDetailBean?)
    fun showAsoTaskError(bean: AsoBean, position: Int, message: String)
    fun showGaoeTask(bean: GaoeBean, result: GaoeDetailBean?)
    fun showTaskResult(position: Int, message: String)
}
