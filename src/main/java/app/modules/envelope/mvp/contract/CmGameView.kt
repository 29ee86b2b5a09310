package app.modules.envelope.mvp.contract

import app.base.LifecycleView

/**
 * The game center (CmGameActivity) with its presenter and the results of a play-time coin reward.
 */
interface CmGameView : LifecycleView<CmGamePresenter> {
    fun gameGoldCoinRewardSuccess()

    fun gameGoldCoinRewardFailed(errorMessage: String)
}
