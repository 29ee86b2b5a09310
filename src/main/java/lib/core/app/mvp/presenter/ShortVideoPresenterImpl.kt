package lib.core.app.mvp.presenter

import app.api.RewardApi
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import app.ui.task.SignUtils
import lib.core.app.mvp.contract.ShortVideoPresenter
import lib.core.app.mvp.contract.ShortVideoView

/**
 * Asks the server for the coins of a reward type (the short-video page's 205) with the request's
 * time and its sign, the same request CmGameManager makes for the games (203).
 */
class ShortVideoPresenterImpl(private val view: ShortVideoView) : ShortVideoPresenter {

    override fun rewardGoldCoin(type: Int) {
        val timeStamp = System.currentTimeMillis().toString()
        ApiFactory.create(RewardApi::class.java)
            .requestGameReward(type, timeStamp, SignUtils.sign(timeStamp))
            .compose(NetworkTransformer<Any>(view, true))
            .subscribe(object : BaseObserver<Any>() {
                override fun onSuccess(t: Any?) {
                    view.goldCoinRewardSuccess()
                }

                override fun onFailure(code: Int, msg: String?) {
                    view.goldCoinRewardFailed(msg ?: "领取失败，请稍候重试")
                }
            })
    }
}
