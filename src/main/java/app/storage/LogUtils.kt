package app.storage

import android.util.Log

/**
 * The app's logger: every line goes to logcat under one tag (or the tag the caller gives).
 * [debug] is the app's debug switch that callers read (false in a release build).
 */
object LogUtils {
    private const val TAG = "duowan"

    @JvmField
    var debug: Boolean = false

    val isDebug: Boolean
        get() = debug

    @JvmStatic
    fun logInfo(msg: String?) {
        Log.i(TAG, msg.toString())
    }

    @JvmStatic
    fun logInfo(tag: String, msg: String?) {
        Log.i(tag, msg.toString())
    }

    @JvmStatic
    fun logWarn(msg: String?) {
        Log.w(TAG, msg.toString())
    }

    @JvmStatic
    fun logWarn(tag: String, msg: String?) {
        Log.w(tag, msg.toString())
    }

    @JvmStatic
    fun warning(msg: String?) = logWarn(msg)

    @JvmStatic
    fun logError(msg: String?, e: Throwable?) {
        Log.e(TAG, msg.toString(), e)
    }

    @JvmStatic
    fun logJson(json: String?) {
        Log.d(TAG, json.toString())
    }

    @JvmStatic
    fun LOGI(msg: String?) = logInfo(msg)

    @JvmStatic
    fun LOGE(msg: String?, e: Throwable?) = logError(msg, e)
}
