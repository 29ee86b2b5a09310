package core.app.main.ui.contract

/**
 * 福利中心 (view/fragment/WelfareCenterFragment): account, banners, daily tasks and the seven-day
 * sign-in with its video multiple reward.
 */
interface WelfareCenterPresenter {
    fun loadGoldCoinAccount()

    fun loadBannerList()

    fun loadTaskList()

    fun loadSignList()

    /** The daily video task: the video is played once the server counts it. */
    fun requestVideoReward()

    fun signIn()

    /** The multiple sign-in reward after the sign-in video (SignMultipleRewardEvent). */
    fun requestSignMultipleReward()
}
