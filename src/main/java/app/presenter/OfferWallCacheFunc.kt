/*
 * Pass-through map step: it reports each fetched offer list through AdReportHandler as a request
 * result and returns the same list unchanged.
 */
package app.presenter

import app.manager.AdReportHandler
import ebz.lsds.qamj.os.df.AppSummaryObjectList
import io.reactivex.functions.Function

object OfferWallCacheFunc : Function<AppSummaryObjectList, AppSummaryObjectList> {
    override fun apply(offers: AppSummaryObjectList): AppSummaryObjectList {
        AdReportHandler.reportRequest(AdReportHandler.requestSdk, offers)
        return offers
    }
}
