/*
 * Error mapper for Rx streams: logs and reports the throwable, then returns a new AddFansAdList so
 * the stream ends with a value instead of an error.
 */
package app.presenter

import ebz.lsds.qamj.os.df.AddFansAdList
import app.manager.StatManager
import app.storage.LogUtils
import io.reactivex.functions.Function

object AddFansErrorMapper : Function<Throwable, AddFansAdList> {
    override fun apply(t: Throwable): AddFansAdList {
        LogUtils.logWarn("onErrorReturn  Fans  ${t.message}")
        StatManager.getInstance().reportError(t)
        return AddFansAdList()
    }
}
