/*
 * Turns an error in the stream into an empty AppSummaryObjectList, after logging the message and
 * reporting the throwable to StatManager, so the stream goes on with no ads.
 */
package app.presenter

import ebz.lsds.qamj.os.df.AppSummaryObjectList
import app.manager.StatManager
import app.storage.LogUtils
import io.reactivex.functions.Function

class AdErrorFallback<T, R> : Function<Throwable, AppSummaryObjectList> {

    override fun apply(throwable: Throwable): AppSummaryObjectList {
        LogUtils.logWarn("onErrorReturn  Daily  " + throwable.message)
        StatManager.getInstance().reportError(throwable)
        return AppSummaryObjectList()
    }

    companion object {
        @JvmField
        val INSTANCE = AdErrorFallback<Any, Any>()
    }
}
