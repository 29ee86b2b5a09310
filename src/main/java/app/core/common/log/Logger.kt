package app.core.common.log

import app.storage.LogUtils

/** The older screens' debug log, written through LogUtils. */
object Logger {
    @JvmStatic
    fun log(msg: String?) = LogUtils.logInfo(msg)

    @JvmStatic
    fun logTag(tag: String, msg: String?) = LogUtils.logInfo(tag, msg)

    @JvmStatic
    fun debug(tag: String, msg: String?) = LogUtils.logInfo(tag, msg)

    @JvmStatic
    fun error(msg: String?) = LogUtils.logWarn(msg)

    @JvmStatic
    fun logError(msg: String?) = LogUtils.logWarn(msg)
}
