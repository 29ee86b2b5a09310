package internal.core.app.ui.contract

import app.base.LifecycleView
import com.eltetra.duowanenvelope.bean.orion.CpaDetailBean
import com.eltetra.duowanenvelope.bean.orion.CpaRewardBean
import com.eltetra.duowanenvelope.bean.welfare.NewUserRewardProgressBean

/** The CPA task screen (view/CpaTaskActivity). */
interface CpaTaskView : LifecycleView<CpaTaskPresenter> {
    fun onTaskDetailSuccess(item: CpaDetailBean)
    fun onTaskDetailFailed(msg: String)
    fun onApplyCpaTaskSuccess(detailBean: CpaDetailBean)
    fun onApplyCpaTaskFailed(errorMessage: String)
    fun onTaskCancelSuccess()
    fun onTaskCancelFailed(msg: String)
    fun onStatusReportSuccess(status: Int)
    fun onStatusReportFailed(status: Int, msg: String, isAppend: Boolean)

    /** data is null when the reward had been paid before. */
    fun onRewardSuccess(data: CpaRewardBean?)
    fun onRewardFailed(code: Int, msg: String)

    /** The advertiser has not confirmed the task yet. */
    fun onRewardWait(code: Int)
    fun loadNewUserRewardProgressSuccess(newUserRewardProgressBean: NewUserRewardProgressBean)
    fun loadNewUserRewardProgressFailed(statusCode: Int, msg: String)
}
