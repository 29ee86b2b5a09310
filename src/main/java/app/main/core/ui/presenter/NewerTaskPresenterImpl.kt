package app.main.core.ui.presenter

import app.api.NewerTaskApi
import app.main.core.ui.contract.NewerTaskPresenter
import app.main.core.ui.contract.NewerTaskView
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import com.eltetra.duowanenvelope.bean.welfare.NewerWelfareBean
import com.eltetra.duowanenvelope.bean.welfare.NoticeBean
import com.eltetra.duowanenvelope.bean.welfare.SurpriseRewardBean
import com.eltetra.duowanenvelope.bean.welfare.WelfareTaskBean

/** Hands itself to the view; each call is one request (NewerTaskApi) whose result goes back to the view. */
class NewerTaskPresenterImpl(private val view: NewerTaskView) : NewerTaskPresenter {

    init {
        view.presenter = this
    }

    private val api: NewerTaskApi get() = ApiFactory.create(NewerTaskApi::class.java)

    override fun loadNewerTask() {
        api.getNewerTask()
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

    override fun loadNewerNotice() {
        api.getNewerNotice()
            .compose(NetworkTransformer(view, false))
            .subscribe(object : BaseObserver<List<NoticeBean>>() {
                override fun onSuccess(data: List<NoticeBean>?) {
                    if (data.isNullOrEmpty()) view.getNewerNoticeFailure(0, "") else view.getNewerNoticeSuccess(data)
                }

                override fun onFailure(statusCode: Int, msg: String?) {
                    view.getNewerNoticeFailure(statusCode, msg ?: "")
                }
            })
    }

    override fun receiveTaskReward(item: WelfareTaskBean) {
        api.receiveTaskReward(item.id)
            .compose(NetworkTransformer(view, true))
            .subscribe(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    view.getNewerSectionRewardSuccess(item)
                }

                override fun onFailure(statusCode: Int, msg: String?) {
                    view.getNewerSectionRewardFailure(statusCode, msg ?: "")
                }
            })
    }

    override fun receiveTotalReward() {
        api.receiveTotalReward()
            .compose(NetworkTransformer(view, true))
            .subscribe(object : BaseObserver<SurpriseRewardBean>() {
                override fun onSuccess(data: SurpriseRewardBean?) {
                    if (data != null) view.getNewerTotalRewardSuccess(data) else view.getNewerTotalRewardFailure(0, "")
                }

                override fun onFailure(statusCode: Int, msg: String?) {
                    view.getNewerTotalRewardFailure(statusCode, msg ?: "")
                }
            })
    }
}
