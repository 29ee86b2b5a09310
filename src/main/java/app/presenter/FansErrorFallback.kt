/*
 * Error fallback for the fans ad stream: it logs the error, reports it to StatManager, then
 * substitutes an empty AddFansAdList so subscribers still receive a value.
 */
package app.presenter

import app.manager.StatManager
import app.storage.LogUtils
import ebz.lsds.qamj.os.df.AddFansAdList
import io.reactivex.functions.Function

object FansErrorFallback : Function<Throwable, AddFansAdList> {
    override fun apply(e: Throwable): AddFansAdList {
        LogUtils.logWarn("onErrorReturn  Fans  " + e.message)
        StatManager.getInstance().reportError(e)
        return AddFansAdList()
    }
}
