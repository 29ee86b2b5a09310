/*
 * Used as an onErrorReturn fallback for the offer-wall stream. It logs and reports the throwable,
 * then substitutes a new empty AppSummaryObjectList so the chain completes normally.
 */
package app.presenter

import app.manager.StatManager
import app.storage.LogUtils
import ebz.lsds.qamj.os.df.AppSummaryObjectList
import io.reactivex.functions.Function

object OfferWallErrorHandler : Function<Throwable, AppSummaryObjectList> {
    override fun apply(t: Throwable): AppSummaryObjectList {
        LogUtils.logWarn("onErrorReturn  Daily  ${t.message}")
        StatManager.getInstance().reportError(t)
        val offers = AppSummaryObjectList()
        return offers
    }
}
