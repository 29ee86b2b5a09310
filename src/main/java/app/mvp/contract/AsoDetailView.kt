/*
 * View for an ASO task's detail screen, typed with AuditCallback. It gets the detail and reward
 * beans, the current step number, submit results and loading toggles. It also gets messages of
 * several kinds: dialog, toast, warning, failure and notice.
 */
package app.mvp.contract

import app.base.LifecycleView
import com.eltetra.duowanenvelope.bean.aso.AsoDetailBean
import com.eltetra.duowanenvelope.bean.aso.AsoRewardBean

/**
 * ASO 详情视图
 */
interface AsoDetailView : LifecycleView<AuditCallback> {
    /**
     * detail and reward are only passed when present.
     */
    fun showDetail(detail: AsoDetailBean)
    fun showReward(reward: AsoRewardBean)
    fun showLoadError(message: String)
    fun showSubmitSuccess()
    fun showSubmitError(message: String)
    fun showLoading()
    fun hideLoading()
    fun showDialog(message: String)
    fun showToast(message: String)
    fun showStep(step: Int)
    fun showWarning(message: String)
    fun showFailure(message: String)
    fun showNotice(message: String)
}
