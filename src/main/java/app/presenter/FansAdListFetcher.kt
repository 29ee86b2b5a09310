/*
 * Fetches one page of the fans ad list from the offer-wall client when an Observable subscribes.
 * The emitter then gets one list followed by completion. That list is the fetched one, an empty
 * one when the client returns null, or an empty one after a failure has been tracked and logged.
 */
package app.presenter

import app.manager.StatManager
import app.offers.proxy.callback.DiyOfferWallClient
import app.storage.LogUtils
import ebz.lsds.qamj.os.df.AddFansAdList
import ebz.lsds.qamj.os.df.ErrorCodeException
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class FansAdListFetcher(
    private val provider: TaskListPresenter,
    private val pageIndex: Int,
    private val pageSize: Int,
) : ObservableOnSubscribe<AddFansAdList> {
    override fun subscribe(e: ObservableEmitter<AddFansAdList>) {
        try {
            // The request runs on whichever thread subscribes, so the caller's scheduler decides
            // where the blocking call happens.
            val list =
                DiyOfferWallClient.getInstance(provider.context.applicationContext)
                    .requestAddFansAdList(
                        pageIndex, pageSize
                    )
            e.onNext(list ?: AddFansAdList())
            e.onComplete()
        } catch (exception: Exception) {
            // An ErrorCodeException supplies its own code for the failure report; any other
            // exception is reported as -999.
            var errCode = -999
            if (exception is ErrorCodeException) {
                errCode = (exception as ErrorCodeException).errCode
            }
            StatManager.getInstance().trackApiFailure("YmSDK/requestAddFansAdList/", errCode)
            LogUtils.logWarn("SDKNetworkException  Fans " + exception.message)
            e.onNext(AddFansAdList())
            e.onComplete()
        }
    }
}
