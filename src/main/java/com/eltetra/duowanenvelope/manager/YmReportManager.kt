/*
 * Reports ad-offer events to a data service under fixed action keys. The download and install
 * callbacks find the summary that addAppSummary stored in the shared appSummaries map. Each picks
 * a main or append key by adTaskStatus, where 4 means append. All reports go through send, which
 * posts a ReportRunnable to DuowanApp.handler; that runnable calls the service and logs any
 * failure. An adId that addAppSummary never stored gets no report from these callbacks.
 */
package com.eltetra.duowanenvelope.manager

import app.manager.AccountManager
import app.manager.TaskTimerManager2
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import app.core.common.log.Logger
import app.storage.SecurePrefs as SpUtil
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.bean.request.ReportBean
import com.eltetra.duowanenvelope.bean.tasks.SdkTaskBean
import ebz.lsds.qamj.os.df.AppSummaryObject
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import m.a.a.d.c.b
import report.core.net.data.post.AppReport

class YmReportManager : b {
    override fun onDownloadStart(adId: Int) {

    }

    override fun onDownloadProgressUpdate(
        adId: Int,
        currentSize: Long,
        totalSize: Long,
        percent: Int,
        speed: Long
    ) {

    }


    /**
     * Reports a complete install, using the append key for status 4 and the main key otherwise. It
     * then passes the package name and summary to TaskTimerManager2.trackApp.
     */
    override fun onDownloadSuccess(adId: Int) {
        val append = appSummaries[adId];
        if (append != null) {
            if (append.adTaskStatus == 4) {
                reportAction(appendCompleteInstall, append)
            } else {
                reportAction(mainCompleteInstall, append)
            }
            //存储包名
            TaskTimerManager2.getInstance().trackApp(append.packageName, append)
        }
    }

    override fun onDownloadFailed(adId: Int) {

    }

    /**
     * The main branch goes through reportAction's once-per-ad check, so repeated installs of one
     * adId send mainNewUserInstall only once.
     */
    override fun onInstallSuccess(adId: Int) {
        val append = appSummaries[adId];
        if (append != null) {
            if (append.adTaskStatus == 4) {
                reportAction(appendDuplicateInstall, append)
            } else {
                reportAction(mainNewUserInstall, append)
            }
        }
    }


    companion object {
        @JvmField
        val TAG = javaClass.name


        /**
         * 未登录上报key
         */
        //请求sdk数据
        val mainRequestSdkNotLogin = "main_request_sdk_not_login"
        var mainTaskListDisplayNotLogin = "main_task_list_display_not_login"
        var mainTaskDetailDisplayNotLogin = "main_task_detail_display_not_login"

        /**
         * 获取追金
         */
        //新用户请求sdk数据
        val mainRequestSdk = "main_request_sdk"
        var mainTaskListDisplay = "main_task_list_display"
        var mainTaskDetailDisplay = "main_task_detail_display"
        var mainClickInstallImmediately = "main_click_install_immediately"
        var mainClickGotIt = "main_click_got_it"
        var mainCompleteInstall = "main_complete_install"
        var mainNewUserInstall = "main_new_user_install"//新用户安装
        var mainNewUserActive = "main_new_user_active"//新用户打开

        //老用户请求sdk数据
        val appendRequestSdkNotLogin = "append_request_sdk_not_login"
        var appendTaskListDisplayNotLogin = "append_task_list_display_not_login"
        var appendClickTaskNameNotLogin = "append_click_task_name_not_login"

        val appendRequestSdk = "append_request_sdk"
        var appendTaskListDisplay = "append_task_list_display"
        var appendTaskDetailDisplay = "append_task_detail_display"
        var appendClickTaskName = "append_click_task_name"
        var appendClickInstallDuplicate = "append_click_install_duplicate"
        var appendClickGotIt = "append_click_got_it"
        var appendCompleteInstall = "append_complete_install"
        var appendDuplicateInstall = "append_duplicate_install"//老用户安装
        //点击打开的上报方式
        val appendDuplicateInstallOpen = "append_duplicate_install_open"//老用户打开
        var appendOpen = "append_open"//老用户打开


        /**
         * Shared by every instance and keyed by adId. A second addAppSummary with the same adId
         * replaces the first, and this code never removes entries.
         */
        val appSummaries = mutableMapOf<Int, AppSummaryObject>()
        val instance: YmReportManager by lazy {
            YmReportManager()
        }

        @JvmStatic
        fun report(bean: AppSummaryObject) {
            reportByStatus(bean)
        }

        /**
         * Keeps only SdkTaskBean items. mainTaskListDisplay keeps status-1 summaries and
         * appendTaskListDisplay keeps status-4 ones, so one call fills at most one list and sends
         * at most once. Any other action sends nothing. Example: statuses 1, 4, 1 with
         * mainTaskListDisplay give a two-entry dailyList and one send.
         */
        @JvmStatic
        fun reportShow(action: String, list: List<MultiItemEntity>) {
            var showAction = action
            Logger.debug(TAG, "reportShow $showAction")
            val dailyList = mutableListOf<AppSummaryObject>()
            val appendList = mutableListOf<AppSummaryObject>()
            for (v in list) {
                if (v is SdkTaskBean) {//全量任务列表
                    if (showAction == mainTaskListDisplay) {
                        val bean = v;
                        if (bean.appSummaryObject.adTaskStatus == 1) {
                            dailyList.add(bean.appSummaryObject)
                        }
                    } else if (showAction == appendTaskListDisplay) {
                        val bean = v;
                        if (bean.appSummaryObject.adTaskStatus == 4) {
                            appendList.add(bean.appSummaryObject)
                        }
                    }
                }
            }
            // The guest key is swapped in only after filtering, because the filter compares
            // against the logged-in keys.
            if (!AccountManager.instance.isLoggedIn()) {
                if (showAction == mainTaskListDisplay) {
                    showAction = mainTaskListDisplayNotLogin;
                } else if (showAction == appendTaskListDisplay) {
                    showAction = appendTaskListDisplayNotLogin;
                }
            }


            if (dailyList.isNotEmpty()) {
                //任务列表展示上报
                Logger.debug(TAG, "reportShow  dailyList  " + dailyList.size + " ")
                send(showAction, ReportBean(dailyList))
            }
            if (appendList.isNotEmpty()) {
                Logger.debug(TAG, "reportShow  appendList " + appendList.size)
                send(showAction, ReportBean(appendList))
            }

        }


        /**
         * The home task list's names of the actions: its install dialog's confirm, the open of an
         * installed app's extra task, a tap on an append task, and guests' taps on a daily or an
         * append task (no key names a guest's tap on a daily task; its detail's is taken).
         */
        @JvmStatic
        fun installConfirmEvent() = mainClickGotIt

        @JvmStatic
        fun extraTaskOpenEvent() = appendDuplicateInstallOpen

        @JvmStatic
        fun detailClickEvent() = appendClickTaskName

        @JvmStatic
        fun guestDailyClickEvent() = mainTaskDetailDisplayNotLogin

        @JvmStatic
        fun guestClickEvent() = appendClickTaskNameNotLogin

        @JvmStatic
        fun report(action: String, bean: AppSummaryObject) = reportAction(action, bean)

        /** The offers SDK's own report of an offer, posted through its ReportPoster. */
        @JvmStatic
        fun newReport() = AppReport()

        /**
         * Unlike reportAction, this has no once-only check and sends the action exactly as given.
         */
        @JvmStatic
        fun reportDetail(action: String, bean: AppSummaryObject) {
            Logger.debug(TAG, "reportDetail $action")
            send(action, ReportBean(bean))
        }

        /**
         * Only mainNewUserInstall is deduplicated. Its flag key is the action plus adId, e.g. adId
         * 42 gives "main_new_user_install42". The flag is written before send is called, so a
         * failed request is not tried again.
         */
        @JvmStatic
        fun reportAction(action: String, bean: AppSummaryObject) {

            Logger.debug(TAG, "reportAction $action")
            if (action == mainNewUserInstall) {
                // the new-user install is reported only once per ad
                val an = SpUtil.getString(mainNewUserInstall + bean.adId, "")
                if ("1" == an) {
                    return
                }
                SpUtil.putString(mainNewUserInstall + bean.adId, "1")
            }
            send(action, ReportBean(bean))
        }

        /**
         * Status 1 sends mainNewUserActive and status 4 sends appendOpen. Every other status sends
         * nothing.
         */
        @JvmStatic
        fun reportByStatus(bean: AppSummaryObject) {
            if (bean.adTaskStatus == 1) {
                reportAction(mainNewUserActive, bean)
            } else if (bean.adTaskStatus == 4) {
                reportAction(appendOpen, bean)
            }
        }

        /**
         * Carries the action and payload to the handler, so the request is built when the runnable
         * runs rather than when send is called.
         */
        class ReportRunnable(val action: String, val bean: ReportBean) : Runnable {
            override fun run() {
                ApiFactory.createDataService().report(action, bean)
                    .compose(NetworkTransformer<Any>(null, false))
                    .subscribe(ReportCallback())
            }

            /**
             * A success result is ignored; a failure only logs the status code and message.
             */
            class ReportCallback : BaseObserver<Any>() {
                override fun onSuccess(t: Any?) {

                }

                override fun onFailure(code: Int, msg: String?) {
                    Logger.error("status code:$code,msg:$msg")
                }
            }
        }

        /**
         * Posts the request instead of running it, so the call is queued on DuowanApp.handler and
         * returns at once.
         */
        fun send(action: String, bean: ReportBean) {
            DuowanApp.handler.post(
                ReportRunnable(
                    action, bean
                )
            )
        }
    }

    /**
     * Returns this so calls can be chained. It must run before this adId's download or install
     * callbacks, or they find nothing to report.
     */
    fun addAppSummary(bean: AppSummaryObject) : YmReportManager{
        appSummaries[bean.adId] = bean
        return this
    }

}
