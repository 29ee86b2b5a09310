/*
 * Wraps a blocking DiyOfferWallClient offer-wall request as an Rx source for TaskListPresenter,
 * emitting one AppSummaryObjectList per subscription and then completing. A null result or any
 * Exception yields an empty list, with the failure code tracked and logged, so an Exception here
 * reaches downstream as empty data, not onError.
 */
package app.presenter

import app.manager.StatManager
import app.offers.proxy.callback.DiyOfferWallClient
import app.storage.LogUtils
import ebz.lsds.qamj.os.df.AppSummaryObjectList
import ebz.lsds.qamj.os.df.ErrorCodeException
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class OfferWallAdSource(private val holder: TaskListPresenter) :
    ObservableOnSubscribe<AppSummaryObjectList> {
    override fun subscribe(emitter: ObservableEmitter<AppSummaryObjectList>) {
        try {
            val offerwallClient = DiyOfferWallClient.getInstance(holder.context.applicationContext)
            // Requests twice the presenter's maxItems, so a maxItems of 10 asks for 20 entries.
            val offers = offerwallClient.requestOfferWallAdList(1, 1, holder.maxItems * 2)
                ?: AppSummaryObjectList()
            emitter.onNext(offers)
            emitter.onComplete()
        } catch (e: Exception) {
            val errorCode = if (e is ErrorCodeException) {
                e.errCode
            } else {
                -999
            }
            StatManager.getInstance().trackApiFailure(
                "YmSDK/getOfferWallAdList/REQUEST_ALL",
                errorCode
            )
            LogUtils.logWarn("SDKNetworkException  Daily ${e.message}")
            emitter.onNext(AppSummaryObjectList())
            emitter.onComplete()
        }
    }
}
