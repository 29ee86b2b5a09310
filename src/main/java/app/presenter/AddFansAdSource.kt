/*
 * Supplies an Rx observable with one AddFansAdList fetched synchronously from DiyOfferWallClient,
 * using the presenter's context and maxItems. On success or on any Exception, a subscription gets
 * exactly one onNext and then onComplete, so a failed request reaches subscribers as an empty list
 * rather than as onError.
 */
package app.presenter

import app.manager.StatManager
import app.offers.proxy.callback.DiyOfferWallClient
import app.storage.LogUtils
import ebz.lsds.qamj.os.df.AddFansAdList
import ebz.lsds.qamj.os.df.ErrorCodeException
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class AddFansAdSource(holder: TaskListPresenter) :
    ObservableOnSubscribe<AddFansAdList> {
    private val taskHolder: TaskListPresenter = holder
    override fun subscribe(emitter: ObservableEmitter<AddFansAdList>) {
        try {
            val offerwallClient = DiyOfferWallClient.getInstance(taskHolder.context.applicationContext)
            // A null response is replaced by an empty AddFansAdList, so onNext is never handed
            // null.
            val fansAd = offerwallClient.requestAddFansAdList(1, taskHolder.maxItems)
                ?: AddFansAdList()
            emitter.onNext(fansAd)
            emitter.onComplete()
        } catch (e: Exception) {
            // Only ErrorCodeException carries a server code; any other exception is tracked as
            // -999.
            val errorCode = if (e is ErrorCodeException) {
                e.errCode
            } else {
                -999
            }
            StatManager.getInstance()
                .trackApiFailure("YmSDK/requestAddFansAdList/", errorCode)
            LogUtils.logWarn("SDKNetworkException  Fans ${e.message}")
            emitter.onNext(AddFansAdList())
            emitter.onComplete()
        }
    }
}
