/*
 * Acts as the source of an Observable that fetches one page of offer-wall ads from
 * DiyOfferWallClient, using the presenter's view context and a first argument fixed at 1. It emits
 * one list and then completes: a null result becomes an empty list, and any exception is tracked
 * and also becomes an empty list. So onError is never signalled from this source.
 */
package app.presenter

import ebz.lsds.qamj.os.df.AppSummaryObjectList
import ebz.lsds.qamj.os.df.ErrorCodeException
import app.manager.StatManager
import app.offers.proxy.callback.DiyOfferWallClient
import app.storage.LogUtils
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * 加载SDK 广告，作为一个上游
 */
class AdListSource<T>(private val holder: TaskListPresenter, private val page: Int, private val perPage: Int) : ObservableOnSubscribe<AppSummaryObjectList> {

    override fun subscribe(emitter: ObservableEmitter<AppSummaryObjectList>) {
        try {
            val sdkData = DiyOfferWallClient.getInstance(holder.view.getApplicationContext()).requestOfferWallAdList(1, page, perPage)
            emitter.onNext(sdkData?:AppSummaryObjectList())
            emitter.onComplete()
        } catch (e: Exception) {
            // -999 is the code tracked when the exception is not an ErrorCodeException and carries
            // no code of its own.
            var errorCode = -999
            if (e  is ErrorCodeException) {
                errorCode = (e as ErrorCodeException).errCode
            }
            StatManager.getInstance().trackApiFailure("YmSDK/getOfferWallAdList/REQUEST_ALL", errorCode)
            LogUtils.logWarn("Exception  loadSdkTaskList " + e.message)
            emitter.onNext(AppSummaryObjectList())
            emitter.onComplete()

        }

    }
}
