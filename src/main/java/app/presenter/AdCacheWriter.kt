/*
 * A pass-through step for an RxJava chain: it reports each ad list it receives through
 * AdReportHandler.reportRequest under requestSdk, then returns that same list.
 */
package app.presenter

import ebz.lsds.qamj.os.df.AppSummaryObjectList
import app.manager.AdReportHandler
import io.reactivex.functions.Function

class AdCacheWriter<T, R> : Function<AppSummaryObjectList, AppSummaryObjectList> {
    override fun apply(sdkData: AppSummaryObjectList): AppSummaryObjectList {
        AdReportHandler.reportRequest(AdReportHandler.requestSdk, sdkData)
        return sdkData
    }

    companion object {
        @JvmField
        val INSTANCE = AdCacheWriter<Any, Any>()
    }
}
