/*
 * Sends analytics events to both Umeng (MobclickAgent) and Baidu Mobile Stats (StatService)
 * through one shared instance. Plain events all go through trackEventWithLabel. Daily events first
 * compare a per-event stored date with today and send only if they differ. The short alias methods
 * map onto these two paths. API and login failures go out as fixed event names carrying the API
 * name and response code. Errors are reported by posting to DuowanApp's handler.
 */
package app.manager

import android.content.Context
import android.text.TextUtils
import app.storage.LogUtils
import com.baidu.mobstat.StatService
import com.eltetra.duowanenvelope.DuowanApp
import com.umeng.analytics.MobclickAgent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class StatManager {
    private val apiFailedEvent = "api_req_failed"
    fun setUserId(context: Context, userId: String) {
        MobclickAgent.onProfileSignIn("phone", userId)
        StatService.setUserId(context, userId)
    }

    fun trackPvUv(pv: String, uv: String) {
        // The pv event goes straight through, while the uv event passes the once-per-day check.
        trackEventWithLabel(pv, "")
        trackDailyEvent(uv, "")
    }

    fun trackDailyEvent(event: String) {
        trackDailyEvent(event, "")
    }

    fun trackDailyEvent(event: String, label: String) {
        val context = DuowanApp.getContext()
        val dateNow = SimpleDateFormat("yyyy-MM-dd").format(Date())
        // The file named by prefsName stores, for each event name, the date it was last sent; a
        // match with today returns without sending anything.
        val preStr = context.applicationContext.getSharedPreferences(prefsName, 0)
            .getString(event, "")
        if (dateNow == preStr)
            return
        // commit() writes synchronously and runs before the send, so the event is marked as sent
        // for the day even if the send below throws.
        context.applicationContext.getSharedPreferences(prefsName, 0).edit()
            .putString(event, dateNow)
            .commit()
        trackEventWithLabel(event, label)
    }

    fun trackEventWithLabel(event: String, label: String) {
        val context = DuowanApp.getContext()
        // With an empty label Umeng gets a plain event; otherwise the label goes in a map under
        // "label". Baidu receives the label in both cases, even when it is empty.
        if (TextUtils.isEmpty(label)) {
            MobclickAgent.onEvent(context.applicationContext, event)
        } else {
            val lbl = HashMap<String, Any>()
            lbl["label"] = label
            MobclickAgent.onEventObject(context.applicationContext, event, lbl)
        }
        StatService.onEvent(context.applicationContext, event, label)
    }

    fun trackEvent(event: String) {
        trackEventWithLabel(event, "")
    }

    // The names the screens call: pv events are sent every time, uv ("unique") events once a day.
    fun onEvent(event: String) = trackEvent(event)
    fun trackPv(event: String) = trackEvent(event)
    fun onEventWithLabel(event: String, label: String) = trackEventWithLabel(event, label)
    fun onUniqueEvent(event: String) = trackDailyEvent(event)
    fun onEventUv(event: String) = trackDailyEvent(event)
    fun trackUv(event: String) = trackDailyEvent(event)
    fun onUniqueEventWithLabel(event: String, label: String) = trackDailyEvent(event, label)
    fun trackDailyEventWithLabel(event: String, label: String) = trackDailyEvent(event, label)
    fun onEventPvUv(pv: String, uv: String) = trackPvUv(pv, uv)

    fun reportError(err: Throwable) {
        val context = DuowanApp.getContext()
        try {
            // The two reports run later on the handler's thread; the try only covers getting the
            // handler and posting, not the reports themselves.
            DuowanApp.getHandler().post {
                MobclickAgent.reportError(context.applicationContext, err)
                StatService.recordException(context.applicationContext, err)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackApiFailure(api: String, code: Int) {
        val context = DuowanApp.getContext()
        try {
            // For api "login" and code 401 the label becomes "login_401".
            val label = String.format("%s_%s", api, code)
            LogUtils.LOGI("API req failed:$label")
            val lbl = HashMap<String, Any>()
            lbl["API"] = api
            lbl["RSP_CODE"] = code.toString()
            lbl["LABEL"] = label
            MobclickAgent.onEventObject(context, apiFailedEvent, lbl)
            val arg = HashMap<String, String>()
            arg["API"] = api
            arg["RSP_CODE"] = code.toString()
            StatService.onEvent(context as Context?, apiFailedEvent, label, 1, arg)
        } catch (e: Exception) {
            LogUtils.LOGE("send event to umeng failed:", e)
        }
    }

    /**
     * 登录失败
     */
    fun trackLoginFailure(api: String, code: Int) {
        val context = DuowanApp.getContext()
        try {
            val label = String.format("%s_%s", api, code)
            LogUtils.LOGI("API req failed:$label")
            val lbl = HashMap<String, Any>()
            lbl["API"] = api
            lbl["RSP_CODE"] = code.toString()
            lbl["LABEL"] = label
            // Same payload as trackApiFailure, sent under the event name flash_login_failed
            // instead.
            MobclickAgent.onEventObject(context, "flash_login_failed", lbl)
            val arg = HashMap<String, String>()
            arg["API"] = api
            arg["RSP_CODE"] = code.toString()
            StatService.onEvent(context as Context?, "flash_login_failed", label, 1, arg)
        } catch (e: Exception) {
            LogUtils.LOGE("send event to umeng failed:", e)
        }
    }

    companion object {
        /**
         * Names the SharedPreferences file that holds the last-sent date for each daily event.
         */
        var prefsName = "516fdb489568c9f24bd826989f544937"
        @get:JvmName("instanceValue")
        val instance: StatManager by lazy {
            StatManager()
        }

        @JvmStatic
        fun getInstance(): StatManager = instance
    }
}
