/*
 * Turns offer lifecycle callbacks and task-list events into report requests keyed by action
 * strings. addAd stores each AppSummaryObject in a map held by the companion and keyed by adId, so
 * the offer callbacks can look up the task and pick an append or regular action from its
 * adTaskStatus. The companion's report functions filter task objects by status and swap in a
 * not-logged-in action when AccountManager reports no login. Every report then goes through
 * sendReport, which posts the request to the app's main handler. addAd must run for an adId before
 * its callbacks, or those callbacks report nothing.
 */
package app.manager

import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import app.offers.proxy.callback.OfferEventListener
import app.storage.LogUtils
import app.storage.SecurePrefs
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.bean.request.ReportBean
import com.eltetra.duowanenvelope.bean.tasks.SdkTaskBean
import ebz.lsds.qamj.os.df.AppSummaryObject
import ebz.lsds.qamj.os.df.AppSummaryObjectList

class AdReportHandler : OfferEventListener {

    override fun onOfferProgress(adId: Int, current: Long, total: Long, status: Int, event: Long) {

    }

    /**
     * Stores the task under its adId, replacing any earlier entry with the same id, and returns
     * the same handler so calls can be chained.
     */
    fun addAd(ad: AppSummaryObject): AdReportHandler {
        adTasks[ad.adId] = ad
        return this
    }

    override fun onOfferCancelled(adId: Int) {

    }

    override fun onOfferFailed(adId: Int) {
        // Ids never passed to addAd are ignored. Status 4 picks the append action and any other
        // status the regular one. After reporting, the package name and task are handed to
        // TaskTimerManager2 for tracking.
        adTasks[adId]?.let {
            // 4: 重复安装任务
            if (it.adTaskStatus == 4) {
                ReportSender.reportAction(ReportSender.appendCompleteInstall, it)
            } else {
                ReportSender.reportAction(ReportSender.completeInstall, it)
            }
            
            // 添加安装验证检测
            TaskTimerManager2.InstanceHolder.instance.trackApp(it.packageName, it)
        }
    }

    override fun onOfferPaused(adId: Int) {
        // Uses the same lookup as above. With a status other than 4, the action goes through
        // reportAction's once-per-ad rule for newUserInstall.
        adTasks[adId]?.let {
            if (it.adTaskStatus == 4) {
                ReportSender.reportAction(ReportSender.appendDuplicateInstall, it)
            } else {
                ReportSender.reportAction(ReportSender.newUserInstall, it)
            }
        }
    }

    override fun onOfferCompleted(adId: Int) {

    }

    companion object ReportSender {
        @JvmField
        var requestSdkNotLogin = "main_request_sdk_not_login"
        @JvmField
        var taskListDisplayNotLogin = "main_task_list_display_not_login"
        @JvmField
        var taskDetailDisplayNotLogin = "main_task_detail_display_not_login"

        @JvmField
        var requestSdk = "main_request_sdk"
        @JvmField
        var taskListDisplay = "main_task_list_display"
        @JvmField
        var taskDetailDisplay = "main_task_detail_display"
        @JvmField
        var clickInstallImmediately = "main_click_install_immediately"
        @JvmField
        var clickGotIt = "main_click_got_it"
        @JvmField
        var completeInstall = "main_complete_install"
        @JvmField
        var newUserInstall = "main_new_user_install"
        @JvmField
        var newUserActive = "main_new_user_active"

        @JvmField
        var appendRequestSdkNotLogin = "append_request_sdk_not_login"
        @JvmField
        var appendTaskListDisplayNotLogin = "append_task_list_display_not_login"
        @JvmField
        var appendClickTaskNameNotLogin = "append_click_task_name_not_login"
        @JvmField
        var appendRequestSdk = "append_request_sdk"
        @JvmField
        var appendTaskListDisplay = "append_task_list_display"
        @JvmField
        var appendTaskDetailDisplay = "append_task_detail_display"
        @JvmField
        var appendClickTaskName = "append_click_task_name"
        @JvmField
        var appendClickInstallDuplicate = "append_click_install_duplicate"
        @JvmField
        var appendClickGotIt = "append_click_got_it"
        @JvmField
        var appendCompleteInstall = "append_complete_install"
        @JvmField
        var appendDuplicateInstall = "append_duplicate_install"
        @JvmField
        var appendOpen = "append_open"

        /**
         * A single handler is created on first access. lazyHandler below wraps this same object
         * rather than building a second one.
         */
        val instance by lazy { AdReportHandler() }

        // The names other callers use for the shared handler and the not-logged-in click action.
        val lazyHandler: Lazy<AdReportHandler> = lazy { instance }
        val appendClickNotLogin: String
            get() = appendClickTaskNameNotLogin
        /**
         * Shared by every AdReportHandler instance because it lives in the companion. Nothing in
         * this class removes entries.
         */
        private val adTasks = mutableMapOf<Int, AppSummaryObject>()
        /**
         * 如果未登录+铺量所用action,更换为xxx_not_login
         * 如果已登陆 使用铺量所用action
         */
        @JvmStatic
        fun reportRequest(action: String, summary: AppSummaryObjectList) {
            LogUtils.logInfo(TAG, "reportRequest $action")
            val dailyList = mutableListOf<AppSummaryObject>() //日常任务列表
            val appendList = mutableListOf<AppSummaryObject>() //重复安装列表

            // A null objects list and any entry that is not an AppSummaryObject are skipped.
            // Because each branch also tests the action, one call fills at most one list:
            // requestSdk collects status-1 tasks, appendRequestSdk collects status-4 tasks, and
            // any other action collects nothing and sends nothing.
            summary.objects?.filterIsInstance<AppSummaryObject>()?.forEach {
                if (action == requestSdk && it.adTaskStatus == 1) {
                    dailyList.add(it)
                } else if (action == appendRequestSdk && it.adTaskStatus == 4) {
                    appendList.add(it)
                }
            }
            // Only the two request actions have not-logged-in variants. For example,
            // appendRequestSdk while logged out becomes append_request_sdk_not_login.
            val nowAction = if (AccountManager.instance.isLoggedIn()) {
                action
            } else {
                if (action == requestSdk) {
                    requestSdkNotLogin
                } else if (action == appendRequestSdk) {
                    appendRequestSdkNotLogin
                } else {
                    action
                }
            }
            if (dailyList.isNotEmpty()) {
                LogUtils.logInfo(TAG, "reportRequest  dailyList  " + dailyList.size + " ")
                // Sends one batched report for all matching tasks, not one report per task.
                sendReport(nowAction, ReportBean(dailyList))
            }
            if (appendList.isNotEmpty()) {
                LogUtils.logInfo(TAG, "reportRequest  appendList " + appendList.size)
                sendReport(nowAction, ReportBean(appendList))
            }
        }

        @JvmStatic
        fun reportDetail(action: String, appSummaryObject: AppSummaryObject) {
            LogUtils.logInfo(TAG, "reportDetail $action")
            // The action is sent as given, with no login substitution or status filtering.
            sendReport(action, ReportBean(appSummaryObject))
        }

        /**
         * 用于上传显示任务列表相关的接口
         * 如果未登录+铺量所用action,更换为xxx_not_login
         * 如果已登陆 使用铺量所用action
         */
        @JvmStatic
        fun reportShow(action: String, display: List<MultiItemEntity>) {
            LogUtils.logInfo(TAG, "reportShow $action")

            val dailyList = mutableListOf<AppSummaryObject>() //日常任务列表
            val appendList = mutableListOf<AppSummaryObject>() //重复安装列表
            // Only SdkTaskBean rows count. taskListDisplay keeps status-1 tasks, and
            // appendTaskListDisplay keeps status-4 tasks.
            display.forEach {
                if (it is SdkTaskBean) {
                    if (action == taskListDisplay && it.appSummaryObject.adTaskStatus == 1) {
                        dailyList.add(it.appSummaryObject)
                    } else if (action == appendTaskListDisplay && it.appSummaryObject.adTaskStatus == 4) {
                        appendList.add(it.appSummaryObject)
                    }
                }
            }
            // When logged out, taskListDisplay and appendTaskListDisplay map to their _not_login
            // forms; taskDetailDisplay and every other action pass through unchanged.
            val nowAction = if (AccountManager.instance.isLoggedIn()) {
                //已登陆-使用传入的tag
                action
            } else {
                if (action == taskListDisplay) {
                    taskListDisplayNotLogin
                } else if (action == appendTaskListDisplay) {
                    appendTaskListDisplayNotLogin
                } else {
                    action
                }
            }
            if (dailyList.isNotEmpty()) {
                LogUtils.logInfo(TAG, "reportShow  dailyList  " + dailyList.size + " ")
                sendReport(nowAction, ReportBean(dailyList))
            }
            if (appendList.isNotEmpty()) {
                LogUtils.logInfo(TAG, "reportShow  appendList " + appendList.size)
                sendReport(nowAction, ReportBean(appendList))
            }
        }

        @JvmStatic
        fun reportAction(action: String, appSummaryObject: AppSummaryObject) {
            LogUtils.logInfo(TAG, "reportAction $action")
            // The dedup key is the action name plus adId, so adId 42 gives
            // main_new_user_install42. The flag is stored before the request is posted, so a later
            // call for that ad is skipped even if this request fails.
            if (action == newUserInstall) {
                // 1表示已上报过新用户安装，只上报一次
                if ("1" == SecurePrefs.getString(
                        newUserInstall + appSummaryObject.adId,
                        ""
                    )
                ) {
                    return
                }
                SecurePrefs.putString(newUserInstall + appSummaryObject.adId, "1")
            }
            sendReport(action, ReportBean(appSummaryObject))
        }

        private fun sendReport(action: String, bean: ReportBean) {
            // Posting to the main handler means this function returns before the request is made.
            // Success is ignored, and failures are only logged with their code and message.
            DuowanApp.mainHandler.post(object : Runnable {
                override fun run() {
                    ApiFactory.createDataService().report(action, bean)
                        .compose(
                            NetworkTransformer<Any>(
                                null,
                                false
                            )
                        )
                        .subscribe(object : BaseObserver<Any>() {
                            override fun onSuccess(any: Any?) {
                            }

                            override fun onFailure(code: Int, msg: String) {
                                LogUtils.logWarn("status code:$code,msg:$msg")
                            }
                        })
                }
            })
        }

        /**
         * The companion's binary class name serves as the log tag for the report functions.
         */
        private val TAG = ReportSender::class.java.name
    }
}
