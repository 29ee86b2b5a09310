package shared.core.app.mvp.contract

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.eltetra.duowanenvelope.bean.gaoe.GaoeBean
import com.eltetra.duowanenvelope.bean.gaoe.GaoeDetailBean
import com.eltetra.duowanenvelope.bean.orion.AsoBean
import com.eltetra.duowanenvelope.bean.orion.AsoDetailBean
import com.eltetra.duowanenvelope.bean.orion.CpaBean
import com.eltetra.duowanenvelope.bean.orion.CpaDetailBean
import com.eltetra.duowanenvelope.bean.welfare.NewUserRewardPopupBean
import com.eltetra.duowanenvelope.bean.welfare.NewUserRewardProgressBean
import lib.common.core.view.AppView

interface TaskView : AppView {
    var presenter: TaskPresenter

    fun showHomeTasks(tasks: MutableList<MultiItemEntity>)

    /** The search tasks. */
    fun showTasks(tasks: List<MultiItemEntity>)

    /** The CPA tasks. */
    fun showTaskItems(tasks: List<MultiItemEntity>)

    /** The high-value tasks. */
    fun showTaskEntities(tasks: List<MultiItemEntity>)

    fun showTaskData(tasks: List<MultiItemEntity>)

    /** A page of the offer-wall or add-fans tasks; count: how many the page brought. */
    fun showPagedTasks(tasks: List<MultiItemEntity>, needScrollToTop: Int)

    fun showEmptyState(errMsg: String)

    fun showRequestError(errorCode: Int, errorMessage: String)

    fun showVideoAd()

    fun onApplyAsoTaskSuccess(task: AsoBean, pos: Int, detailBean: AsoDetailBean)

    fun onApplyTaskFailed(task: AsoBean, pos: Int, errorMessage: String)

    fun onApplyGaoeTaskSuccess(bean: GaoeBean, detailBean: GaoeDetailBean?)

    fun onApplyGaoeTaskFailed(errorMessage: String)

    fun onApplyCpaTaskSuccess(bean: CpaBean, detailBean: CpaDetailBean?)

    fun onApplyCpaTaskFailed(errorMessage: String)

    fun loadNewUserRewardProgressSuccess(newUserRewardProgressBean: NewUserRewardProgressBean)

    fun loadNewUserRewardProgressFailed(errorType: Int, errorMessage: String)

    fun loadNewUserRewardPopupSuccess(newUserRewardPopupBean: NewUserRewardPopupBean)

    fun loadNewUserRewardPopupFailed(errorType: Int, errorMessage: String)
}
