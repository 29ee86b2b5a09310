package internal.core.app.ui.contract

interface CpaTaskPresenter {
    fun loadTaskDetail(platform: String, adKey: String)
    fun applyTask(platform: String, adKey: String)
    fun cancelTask(platform: String, adKey: String)
    fun reportStatus(platform: String, adKey: String, status: Int, isAppend: Boolean)
    fun getReward(platform: String, adKey: String)
    fun getAppendReward(platform: String, adKey: String)
    fun loadNewUserRewardProgress(type: Int)
}
