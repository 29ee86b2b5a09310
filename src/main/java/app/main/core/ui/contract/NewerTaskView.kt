package app.main.core.ui.contract

import app.base.LifecycleView
import com.eltetra.duowanenvelope.bean.welfare.NewerWelfareBean
import com.eltetra.duowanenvelope.bean.welfare.NoticeBean
import com.eltetra.duowanenvelope.bean.welfare.SurpriseRewardBean
import com.eltetra.duowanenvelope.bean.welfare.WelfareTaskBean

/** The newcomer-task screen (view/NewerTaskActivity). */
interface NewerTaskView : LifecycleView<NewerTaskPresenter> {
    fun loadNewerTaskSuccess(bean: NewerWelfareBean)
    fun loadNewerTaskFailed(errMsg: String)
    fun getNewerNoticeSuccess(list: List<NoticeBean>)
    fun getNewerNoticeFailure(code: Int, msg: String)
    fun getNewerSectionRewardSuccess(item: WelfareTaskBean)
    fun getNewerSectionRewardFailure(code: Int, msg: String)
    fun getNewerTotalRewardSuccess(bean: SurpriseRewardBean)
    fun getNewerTotalRewardFailure(code: Int, msg: String)
}
