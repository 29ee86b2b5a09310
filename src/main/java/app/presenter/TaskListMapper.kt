/*
 * Marks every task whose contentType is 6 with the ASO item type and stores the last such task, or
 * null when there is none, in TaskListPresenter.sharedConsTask; the list is changed in place and
 * returned as given.
 */
package app.presenter

import com.eltetra.duowanenvelope.bean.tasks.TaskConsBean
import com.eltetra.duowanenvelope.bean.tasks.TaskType
import io.reactivex.functions.Function

object TaskListMapper : Function<List<TaskConsBean>, List<TaskConsBean>> {
    override fun apply(list: List<TaskConsBean>): List<TaskConsBean> {
        var sharedTask: TaskConsBean? = null
        for (task in list) {
            //设置类型
            if (task.contentType == 6) {
                task.itemType = TaskType.TYPE_ITEM_MC_ASO
                sharedTask = task
            }
        }
        // aso task
        TaskListPresenter.sharedConsTask = sharedTask
        return list
    }

}
