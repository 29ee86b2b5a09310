/*
 * Routes a link either to an in-app web page or, when it uses the app's own scheme, to a screen
 * chosen by the link's host and path. The daily-sign, extra-progress, account-detail, withdraw and
 * service-help hosts are sent back out as a system VIEW intent. The student-earn, mine and task
 * hosts bring up MainActivity and post EventBus events that pick a main tab and, for task links, a
 * list within it. Both entry points reject an empty or null URL with a warning, and parse errors
 * are logged and reported rather than thrown.
 */
package app.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.event.EventBusHolder
import app.storage.LogUtils
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.event.SignJumpFragmentEvent
import com.eltetra.duowanenvelope.bean.event.SignJumpMainActEvent
import com.eltetra.duowanenvelope.view.CommonWebActivity
import com.eltetra.duowanenvelope.view.MainActivity

class JumpManager {
    companion object {
        private const val TAG = "JumpManager"

        fun jump(activity: Activity, url: String?) = openUrl(activity, url)

        fun openUrl(activity: Activity, url: String?) {
            if (TextUtils.isEmpty(url)) {
                LogUtils.logWarn(TAG, "url 为空，无法跳转")
                return
            }
            // Only links that start with the scheme string followed by "://" count as deep links.
            // Anything else, such as an http link, opens in CommonWebActivity.
            if (url!!.startsWith(activity.getString(R.string.duowanScheme) + "://")) {
                routeDeepLink(activity, url)
            } else {
                CommonWebActivity.start(activity, "", url)
            }
        }

        fun routeDeepLink(activity: Activity, url: String?) {
            if (TextUtils.isEmpty(url)) {
                LogUtils.logWarn(TAG, "url 为空，无法跳转")
                return
            }
            try {
                val parse = Uri.parse(url!!)
                val host = parse.host
                // These hosts are not handled in-app. They are sent back out as a VIEW intent, so
                // the system picks the activity registered for that URI.
                if (host == activity.getString(R.string.hostDailySign)
                    || host == activity.getString(R.string.hostExtraProgress)
                    || host == activity.getString(R.string.hostAccountDetail)
                    || host == activity.getString(R.string.hostWithdraw)
                    || host == activity.getString(R.string.hostServiceHelp)
                ) {
                    openExternalUri(activity, url)
                    return
                }
                if (host == activity.getString(R.string.hostStudentEarn)) {
                    // When the caller is already MainActivity, no new start happens and the posted
                    // event alone switches the tab.
                    if (activity !is MainActivity) {
                        MainActivity.start(activity, false)
                    }
                    // Main tab index 2 is used for this host, while the mine host uses 5 and the
                    // task host uses 1.
                    EventBusHolder.instance.post(SignJumpMainActEvent(2))
                    return
                }
                if (host == activity.getString(R.string.hostMine)) {
                    if (activity !is MainActivity) {
                        MainActivity.start(activity, false)
                    }
                    EventBusHolder.instance.post(SignJumpMainActEvent(5))
                    return
                }
                // A host that matches none of these checks falls through, and nothing happens.
                if (host == activity.getString(R.string.hostTask)) {
                    if (activity !is MainActivity) {
                        MainActivity.start(activity, false)
                    }
                    // Task links first select tab 1, then post a second event that picks the list
                    // by path. The daily path gives 3, append 2, aso 4, gaoe 6 and xcx 5.
                    EventBusHolder.instance.post(SignJumpMainActEvent(1))
                    val path = parse.path
                    when (path) {
                        activity.getString(R.string.pathDailyTaskList) -> {
                            EventBusHolder.instance.post(
                                SignJumpFragmentEvent(
                                    3
                                )
                            )
                        }
                        activity.getString(R.string.pathAppendTaskList) -> {
                            EventBusHolder.instance.post(
                                SignJumpFragmentEvent(
                                    2
                                )
                            )
                        }
                        activity.getString(R.string.pathAsoTaskList) -> {
                            EventBusHolder.instance.post(
                                SignJumpFragmentEvent(
                                    4
                                )
                            )
                        }
                        activity.getString(R.string.pathGaoeTaskList) -> {
                            EventBusHolder.instance.post(
                                SignJumpFragmentEvent(
                                    6
                                )
                            )
                        }
                        activity.getString(R.string.pathXcxTaskList) -> {
                            EventBusHolder.instance.post(
                                SignJumpFragmentEvent(
                                    5
                                )
                            )
                        }
                        // Video and game paths share index 1. It is also the fallback for any
                        // other or null path, so a bare task link opens list 1.
                        activity.getString(R.string.pathVideoTaskList), activity.getString(R.string.pathGameTaskList) -> {
                            EventBusHolder.instance.post(
                                SignJumpFragmentEvent(
                                    1
                                )
                            )
                        }
                        else ->
                            EventBusHolder.instance.post(
                                SignJumpFragmentEvent(
                                    1
                                )
                            )
                    }
                }
            } catch (e: Exception) {
                // Only Exception is caught here, so the failure is logged and reported and the
                // caller sees a no-op.
                LogUtils.logWarn(TAG, "url解析出错" + e)
                StatManager.instance.reportError(e)
            }
        }

        /**
         * If no activity can handle the URI, startActivity throws ActivityNotFoundException. It is
         * reported and swallowed, so the user sees nothing happen.
         */
        fun openExternalUri(context: Context, uriString: String) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(uriString)
                context.startActivity(intent)
            } catch (e: Exception) {
                StatManager.instance.reportError(e)
                e.printStackTrace()
            }
        }
    }
}
