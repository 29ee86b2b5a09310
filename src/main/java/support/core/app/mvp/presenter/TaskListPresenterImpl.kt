package support.core.app.mvp.presenter

import app.api.NewerTaskApi
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import com.eltetra.duowanenvelope.bean.response.TaskTabBean
import com.eltetra.duowanenvelope.bean.welfare.NewerWelfareBean
import support.core.app.mvp.contract.TaskListPresenter
import support.core.app.mvp.contract.TaskListView

/** Hands itself to the view; each call is one request whose result goes back to the view. */
class TaskListPresenterImpl(private val view: TaskListView) : TaskListPresenter {

    init {
        view.presenter = this
    }

    override fun loadTabs() {
        ApiFactory.createDataService().getTaskTabs()
            .compose(NetworkTransformer(view, false))
            .subscribe(object : BaseObserver<List<TaskTabBean>>() {
                override fun onSuccess(data: List<TaskTabBean>?) {
                    view.loadTabsSuccess(data?.toMutableList() ?: mutableListOf())
                }

                override fun onFailure(statusCode: Int, msg: String?) {
                    view.loadTabsFailed("$statusCode:$msg")
                }
            })
    }

    override fun loadNewerTask() {
        ApiFactory.create(NewerTaskApi::class.java).getNewerTask()
            .compose(NetworkTransformer(view, true))
            .subscribe(object : BaseObserver<NewerWelfareBean>() {
                override fun onSuccess(data: NewerWelfareBean?) {
                    if (data != null) view.loadNewerTaskSuccess(data) else view.loadNewerTaskFailed("")
                }

                override fun onFailure(statusCode: Int, msg: String?) {
                    view.loadNewerTaskFailed("$statusCode:$msg")
                }
            })
    }
}
