package shared.core.app.mvp.contract

import android.app.Activity
import com.eltetra.duowanenvelope.bean.gaoe.GaoeBean
import com.eltetra.duowanenvelope.bean.orion.AsoBean
import com.eltetra.duowanenvelope.bean.orion.CpaBean
import com.eltetra.duowanenvelope.bean.response.TaskTabBean

/**
 * The home task list (view/fragment/HomeTaskListFragment): its cards, the lists of one kind, the
 * video task and the applies of search, high-value and CPA tasks.
 */
interface TaskPresenter {
    /** The home cards of the task tab's tabs. */
    fun loadHomeTasks(activity: Activity, tabs: List<TaskTabBean>)

    fun loadSdkTasks(page: Int, pageSize: Int)

    fun loadFansTasks(page: Int, pageSize: Int)

    fun loadAsoTasks()

    fun loadCpaTasks(activity: Activity)

    fun loadGaoeTasks()

    /** The video task of the custom rows: the video plays once the server counts it. */
    fun requestVideoTask()

    fun applyGaoeTask(bean: GaoeBean)

    fun applyCpaTask(bean: CpaBean, position: Int)

    fun applyAsoTask(bean: AsoBean, position: Int)
}
