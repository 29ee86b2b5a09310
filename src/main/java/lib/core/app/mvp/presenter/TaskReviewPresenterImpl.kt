package lib.core.app.mvp.presenter

import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import com.eltetra.duowanenvelope.bean.tasks.TaskReviewBean
import com.eltetra.duowanenvelope.bean.tasks.TaskReviewListBean
import lib.core.app.mvp.contract.TaskReviewPresenter
import lib.core.app.mvp.contract.TaskReviewView
import java.text.SimpleDateFormat

/**
 * Asks the review list (api/phone/get_phone_user_task_audit_info) for one status and hands each
 * row its date header and time, as TaskReviewAdapter shows them.
 */
class TaskReviewPresenterImpl(private val view: TaskReviewView) : TaskReviewPresenter {
    private val submitFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val titleFormat = SimpleDateFormat("yyyy年MM月dd日")
    private val timeFormat = SimpleDateFormat("HH:mm")

    init {
        view.presenter = this
    }

    override fun loadTaskReviewList(status: Int, page: Int, pageSize: Int) {
        ApiFactory.createDefaultService().listTaskReviews(status, page, pageSize)
            .compose(NetworkTransformer<TaskReviewListBean>(null, false))
            .compose(view.bindUntilDestroy<TaskReviewListBean>())
            .subscribe(object : BaseObserver<TaskReviewListBean>() {
                override fun onSuccess(data: TaskReviewListBean?) {
                    val list = data?.data?.toMutableList() ?: mutableListOf<TaskReviewBean>()
                    for (item in list) {
                        if (!item.submitTime.isNullOrEmpty()) {
                            val date = submitFormat.parse(item.submitTime)
                            item.titleDate = titleFormat.format(date)
                            item.timeDate = timeFormat.format(date)
                        }
                    }
                    view.showTaskList(list)
                }

                override fun onFailure(code: Int, msg: String?) {
                    view.showError(msg ?: "网络错误,请稍后重试")
                }
            })
    }
}
