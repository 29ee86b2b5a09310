package lib.core.app.mvp.contract

import app.base.LifecycleView

/**
 * The short-video page (ShortVideoActivity): the result of a coin request.
 */
interface ShortVideoView : LifecycleView<ShortVideoPresenter> {
    fun goldCoinRewardSuccess()

    fun goldCoinRewardFailed(errorMessage: String)
}
