package lib.core.app.mvp.contract

import com.eltetra.duowanenvelope.bean.tasks.TaskReviewBean
import lib.common.core.view.AppView

interface TaskReviewView : AppView {
    var presenter: TaskReviewPresenter

    fun showTaskList(list: MutableList<TaskReviewBean>)

    fun showError(msg: String)
}
