/*
 * Reports each AppSummaryObjectList to AdReportHandler under appendRequestSdk, then returns the
 * same list unchanged as a side-effect step in a map chain.
 */
package app.presenter

import app.manager.AdReportHandler
import ebz.lsds.qamj.os.df.AppSummaryObjectList
import io.reactivex.functions.Function

object SdkListCacheWriter : Function<AppSummaryObjectList, AppSummaryObjectList> {
    override fun apply(it: AppSummaryObjectList): AppSummaryObjectList {
        AdReportHandler.reportRequest(AdReportHandler.appendRequestSdk, it)
        return it
    }
}
