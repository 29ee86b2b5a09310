package app.presenter

import app.mvp.contract.IndexCallback
import app.mvp.contract.SwitchView
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import app.storage.LogUtils

/**
 * Asks whether the reward of an SDK task (its ad id) was paid; showRewarded(true) means finished.
 * A failure only ends the loading state.
 */
class StatusPresenter(private val view: SwitchView) : IndexCallback {

    init {
        view.presenter = this
    }

    override fun checkRewarded(adId: Int) {
        ApiFactory.createStatService().isMissionRewarded(adId)
            .compose(NetworkTransformer(view, true))
            .subscribe(object : BaseObserver<Boolean>() {
                override fun onSuccess(data: Boolean?) {
                    view.showRewarded(data == true)
                }

                override fun onFailure(code: Int, msg: String?) {
                    LogUtils.logWarn("status code:$code,msg:$msg")
                    view.showRewarded(false)
                }
            })
    }
}
