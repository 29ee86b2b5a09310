package support.core.app.mvp.contract

import app.base.LifecycleView
import com.eltetra.duowanenvelope.bean.response.TaskTabBean
import com.eltetra.duowanenvelope.bean.welfare.NewerWelfareBean

/** The all-tasks screen (view/TaskListActivity): its tabs and the newcomer-task banner. */
interface TaskListView : LifecycleView<TaskListPresenter> {
    fun loadTabsSuccess(t: MutableList<TaskTabBean>)
    fun loadTabsFailed(error: String)
    fun loadNewerTaskSuccess(t: NewerWelfareBean)
    fun loadNewerTaskFailed(error: String)
}
