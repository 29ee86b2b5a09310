package lib.core.app.mvp.contract

/**
 * The short-video page's presenter: asks for the coins of one counted period of watching.
 */
interface ShortVideoPresenter {
    fun rewardGoldCoin(type: Int)
}
