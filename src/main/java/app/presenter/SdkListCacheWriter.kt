package app.presenter

import app.manager.AdReportHandler
import ebz.lsds.qamj.os.df.AppSummaryObjectList

/**
 * Reports each list as an append-SDK request, then returns the same instance unchanged.
 */
object SdkListCacheWriter : l0.a.t.g<AppSummaryObjectList, AppSummaryObjectList> {
    override fun apply(it: AppSummaryObjectList): AppSummaryObjectList {
        AdReportHandler.Companion.reportRequest(AdReportHandler.appendRequestSdk, it)
        return it
    }
}
