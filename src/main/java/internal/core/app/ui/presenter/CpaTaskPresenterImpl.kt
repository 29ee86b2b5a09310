package internal.core.app.ui.presenter

import app.api.CpaApi
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import com.eltetra.duowanenvelope.bean.orion.CpaDetailBean
import com.eltetra.duowanenvelope.bean.orion.CpaRewardBean
import com.eltetra.duowanenvelope.bean.welfare.NewUserRewardProgressBean
import com.eltetra.duowanenvelope.view.CpaTaskActivity
import internal.core.app.ui.contract.CpaTaskPresenter
import internal.core.app.ui.contract.CpaTaskView
import io.reactivex.Observable

/** Hands itself to the view; each call is one request (CpaApi) whose result goes back to the view. */
class CpaTaskPresenterImpl(private val view: CpaTaskView) : CpaTaskPresenter {

    init {
        view.presenter = this
    }

    private val api: CpaApi get() = ApiFactory.create(CpaApi::class.java)

    private fun <T> call(request: Observable<com.eltetra.duowanenvelope.bean.response.DwResponse<T>>,
                         success: (T?) -> Unit, failure: (Int, String) -> Unit) {
        request.compose(NetworkTransformer(view, true))
            .subscribe(object : BaseObserver<T>() {
                override fun onSuccess(data: T?) = success(data)
                override fun onFailure(statusCode: Int, msg: String?) = failure(statusCode, msg ?: "")
            })
    }

    override fun loadTaskDetail(platform: String, adKey: String) {
        call(api.getCpaDetail(platform, adKey), { data: CpaDetailBean? ->
            if (data != null) view.onTaskDetailSuccess(data) else view.onTaskDetailFailed("任务不存在")
        }, { code, msg -> view.onTaskDetailFailed("$code:$msg") })
    }

    override fun applyTask(platform: String, adKey: String) {
        call(api.applyTask(platform, adKey), { data: CpaDetailBean? ->
            if (data != null) view.onApplyCpaTaskSuccess(data) else view.onApplyCpaTaskFailed("申请失败")
        }, { code, msg -> view.onApplyCpaTaskFailed("$code:$msg") })
    }

    override fun cancelTask(platform: String, adKey: String) {
        call(api.cancelTask(platform, adKey), { _: Any? -> view.onTaskCancelSuccess() },
            { code, msg -> view.onTaskCancelFailed("$code:$msg") })
    }

    override fun reportStatus(platform: String, adKey: String, status: Int, isAppend: Boolean) {
        call(api.reportStatus(platform, adKey, status, if (isAppend) 1 else 0),
            { _: Any? -> view.onStatusReportSuccess(status) },
            { code, msg -> view.onStatusReportFailed(status, "$code:$msg", isAppend) })
    }

    override fun getReward(platform: String, adKey: String) = reward(api.getReward(platform, adKey))

    override fun getAppendReward(platform: String, adKey: String) = reward(api.getAppendReward(platform, adKey))

    /** Already paid (CODE_REWARD) counts as paid; waiting for the advertiser (CODE_WAIT_CALLBACK) is a wait. */
    private fun reward(request: Observable<com.eltetra.duowanenvelope.bean.response.DwResponse<CpaRewardBean>>) {
        call(request, { data: CpaRewardBean? -> view.onRewardSuccess(data) }, { code, msg ->
            when (code) {
                CpaTaskActivity.CODE_REWARD -> view.onRewardSuccess(null)
                CpaTaskActivity.CODE_WAIT_CALLBACK -> view.onRewardWait(code)
                else -> view.onRewardFailed(code, msg)
            }
        })
    }

    override fun loadNewUserRewardProgress(type: Int) {
        call(api.getNewUserRewardProgress(type), { data: NewUserRewardProgressBean? ->
            if (data != null) view.loadNewUserRewardProgressSuccess(data) else view.loadNewUserRewardProgressFailed(0, "")
        }, { code, msg -> view.loadNewUserRewardProgressFailed(code, msg) })
    }
}
