/*
 * Runs the detail screen for one CPA task and drives it from apply through install, open, play
 * time and reward claim. It reads the ad key and platform from the intent, then takes a
 * CpaDetailBean either from the extras or from the presenter. initView turns that bean into the
 * reward cards and the action button's text and enabled state. Network results come back through
 * the CpaTaskView callbacks, and install, start and play-time events from the event bus send
 * status reports 1, 2 and 3. Each successful report moves the TaskRecordManager record's
 * actionStatus forward, and refreshActionStatus reads that status back to show the play-time
 * countdown or to claim the reward.
 */
package com.eltetra.duowanenvelope.view

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.download.DownloadBean
import com.eltetra.duowanenvelope.bean.event.InstallEvent
import com.eltetra.duowanenvelope.bean.event.SdkRefreshEvent
import com.eltetra.duowanenvelope.bean.event.TaskPlayTimeFinishEvent
import com.eltetra.duowanenvelope.bean.event.TaskStartEvent
import com.eltetra.duowanenvelope.bean.orion.CpaBean
import com.eltetra.duowanenvelope.bean.orion.CpaDetailBean
import com.eltetra.duowanenvelope.bean.orion.CpaRewardBean
import com.eltetra.duowanenvelope.bean.orion.TaskSeqBean
import com.eltetra.duowanenvelope.bean.welfare.NewUserRewardProgressBean
import com.eltetra.commonlib.eventbus.DuowanEvent
import com.eltetra.duowanenvelope.manager.AdsManager
import com.eltetra.duowanenvelope.manager.FloatManager
import com.eltetra.duowanenvelope.view.adapter.CpaSeqTaskAdapter
import app.ui.dialog.CommonDialog
import app.ui.dialog.CommonHintDialog
import app.ui.dialog.DisableMarketDialog
import app.ui.dialog.RewardDialog as GetRewardDialog

import lib.core.common.util.ToastUtil
import app.core.common.log.Logger
import app.core.main.data.StatKeys
import lib.core.app.manager.DownloadManager2 as DownloadManager
import app.core.main.data.EventLogger
import app.manager.TaskRecordManager
import app.manager.ApkInstaller
import app.core.main.util.AppConfigManager
import app.common.util.format.TimeFormatter
import app.storage.PermissionHelper
import app.common.util.format.HtmlTextSetter
import internal.core.app.ui.contract.CpaTaskPresenter
import internal.core.app.ui.contract.CpaTaskView
import app.ui.dialog.ConfirmCallback as ActionListener
import internal.core.app.ui.presenter.CpaTaskPresenterImpl

import java.io.File

import kotlinx.android.synthetic.main.activity_cap_task.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import thirdparty.android.app.common.utils.AppUtils
import app.ui.task.ActivityChecks as PackageUtils

/**
 * Serves as the presenter's view and as a download listener, but it only joins the download
 * listeners once startCpaDownload runs; onDestroy removes it again.
 */
class CpaTaskActivity : DuowanBaseActivity(), CpaTaskView, DownloadManager.DownloadListener {

    /**
     * Deadline timer for main (non-append) tasks. startCountdown cancels any earlier timer before
     * it creates a new one.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Current task detail, null until it arrives from the intent extra or from
     * onTaskDetailSuccess. Most handlers below do nothing while it is null.
     */
    private var detailBean : CpaDetailBean ?= null
    /**
     * Together with platform, this is sent with every presenter call. initialize closes the screen
     * if either is empty.
     */
    private var adKey : String = ""
    private var platform : String = ""
    /**
     * initView sets this from detail.isAppendTask() on every render. onBackPressed and
     * onAppInstalled read it to choose their branch.
     */
    private var isAppend = false
    /**
     * Set when the deadline has passed. After that, a click on the action button only shows the
     * timeout dialog.
     */
    private var isTimedOut = false
    override lateinit var presenter : CpaTaskPresenter
    private lateinit var appendAdapter: CpaSeqTaskAdapter

    /**
     * Lets onResume skip its first call, since initialize has already rendered the page at that
     * point.
     */
    private var isFirstResume = true
    /**
     * Each counter grows by one per retry and goes back to zero only once TRY_MAX_COUNT is reached
     * in onStatusReportFailed.
     */
    var installTryCount = 0//安装上报重试次数
    var openTryCount = 0//打开上报重试次数
    var finishTryCount = 0//完成上报重试次数
    val TRY_MAX_COUNT = 3//最大重试次数

    /**
     * Tracks whether the screen is in the foreground, so onStatusReportSuccess claims the reward
     * at once only while it is visible. Otherwise onResume claims it.
     */
    private var isResumed : Boolean = false

    companion object {
        const val CODE_TASK_NOT_FINISH = 12203//任务未完成异常code
        const val CODE_WAIT_CALLBACK = 12009// 等待广告主回调，稍后重试code
        const val CODE_REWARD = 12006 //已领取奖励code

        const val KEY_AD_KEY = "KEY_AD_KEY"
        const val KEY_PLATFORM = "KEY_PLATFORM"
        const val KEY_DETAIL = "KEY_DETAIL"

        /**
         * Putting the detail in as a Serializable extra lets initialize render straight away
         * without a network load. With a null detail the screen loads it through the presenter.
         */
        fun start(context: Context,bean: CpaBean,detail: CpaDetailBean?) {
            val intent = Intent(context, CpaTaskActivity::class.java)
            intent.putExtra(KEY_AD_KEY,bean.adkey)
            intent.putExtra(KEY_PLATFORM,bean.platform)
            if (detail != null) {
                intent.putExtra(KEY_DETAIL,detail)
            }
            context.startActivity(intent)
        }

        /**
         * Starts the screen without a detail, so initialize always loads it through the presenter.
         */
        fun start(context: Context, adKey:String, platform: String) {
            val intent = Intent(context, CpaTaskActivity::class.java)
            intent.putExtra(KEY_AD_KEY,adKey)
            intent.putExtra(KEY_PLATFORM,platform)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cap_task
    }

    /**
     * Setup order matters: the keys are checked before anything else, then the bus is registered
     * and the presenter is built. Both must exist before a detail is rendered or the button is
     * clicked.
     */
    override fun initialize() {
        EventLogger.reportEvent(StatKeys.cpaTaskPageEvent())
        EventLogger.reportCustomEvent(StatKeys.cpaTaskPageCustomEvent())
        adKey = intent.getStringExtra(KEY_AD_KEY) ?: ""
        platform = intent.getStringExtra(KEY_PLATFORM) ?: ""
        // Without both keys no task can be addressed. The screen posts a refresh event and closes
        // before any view or presenter setup.
        if (adKey.isEmpty() || platform.isEmpty()) {
            DuowanEvent.getDefault().post(SdkRefreshEvent())
            finish()
            return
        }
        // Registers this object for the three @Subscribe handlers below.
        DuowanEvent.getDefault().register(this)
        setStatusBarLightMode(this)
        mToolbar.setBlackTitleBack("任务详情")
        mToolbar.setMenuText("客服帮助", View.OnClickListener {
            ServiceHelpActivity.start(this)
        })
        presenter = CpaTaskPresenterImpl(this)
        // isAppend is still false at this point. initView later passes the real value through
        // setAppendTask.
        appendAdapter = CpaSeqTaskAdapter(isAppend)
        rvAppendTask.layoutManager = object : LinearLayoutManager(this) {
            //禁止RecyclerView滚动，这样外层ScrollView就可以正常滚动了
            override fun canScrollVertically(): Boolean = false
        }
        // Nested scrolling is off so the list, which cannot scroll by itself, shows fully inside
        // the outer scroll container.
        rvAppendTask.isNestedScrollingEnabled = false
        rvAppendTask.setHasFixedSize(true)
        rvAppendTask.adapter = appendAdapter
        bindInstallButton()
        // A detail from the extras is rendered at once through the same success path that the
        // presenter uses.
        val bean = intent.getSerializableExtra(KEY_DETAIL)
        if (bean != null) {
            detailBean = bean as CpaDetailBean
            onTaskDetailSuccess(detailBean!!)
        } else {
            presenter.loadTaskDetail(platform,adKey)
        }
        // The new-user progress prompt is only requested outside audit mode and while that reward
        // is unfinished. Otherwise clProgressPrompt keeps its layout state.
        if (!AppConfigManager.isAuditMode() && !AppConfigManager.isNewUserRewardDone()) {
            presenter.loadNewUserRewardProgress(1)
        }
    }

    /**
     * Renders the whole page from detailBean in this order: visibility, countdown, header, the
     * sorted task sequence, the current-task and main-task cards, and finally the button text and
     * enabled state.
     */
    fun initView() {
        val detail = detailBean
        if (detail == null) {
            llContent.visibility = View.GONE
            return
        }
        llContent.visibility = View.VISIBLE
        isAppend = detail.isAppendTask()
        // Only main tasks have a deadline countdown. Append tasks leave llTimeRemain as it is.
        if (!isAppend) {
            startCountdown(detail)
        }
        app.util.AppUtils.loadImage(ivIcon, detail.icon)
        tvTitle.text = detail.name
        tvTotalReward.text = String.format("%.2f", detail.getTotalReward())
        tvTotalUnit.text = detail.currency
        HtmlTextSetter.setHtmlText(tvPrecautions,detail.precautions)
        // The taskSeq map's values are sorted by day, ascending. A null map gives a null list,
        // which is passed to the adapter unchanged.
        val appendList = detail.taskSeq?.values?.toList()?.sortedWith(TaskSeqComparator())
        appendAdapter.setAppendTask(isAppend)
        appendAdapter.setCurrentDay(detail.inDay)
        appendAdapter.setNewData(appendList)
        if (!appendList.isNullOrEmpty()) {
            llAppendTitle.visibility = View.VISIBLE
        }
        val curTask = detail.getCurSeqTask()
        // Joins the notice lines with a full-width comma. A null notice gives an empty tips
        // string.
        val tips = android.text.TextUtils.join("，", detail.notice ?: emptyList<String>())
        // For an append task, the top card shows the current sequence task and the second card
        // shows the main reward. For a main task, the top card shows the main reward and the
        // second card is hidden.
        if (isAppend) {
            if (curTask != null) {
                llCurTask.visibility = View.VISIBLE
                tvCurTaskTitle.text = "追加任务"
                tvCurTaskTips.text = curTask.label
                tvCurTaskReward.text = String.format("%.2f", curTask.price)
                tvUnit.text = curTask.currency
            } else {
                llCurTask.visibility = View.GONE
            }
            tvAppendTitle.text = "更多追加奖励"
            llMainTask.visibility = View.VISIBLE
            tvMainTaskReward.text = String.format("%.2f", detail.reward)
            tvMainTaskTips.text = tips
        } else {
            tvCurTaskTitle.text = "主任务"
            tvAppendTitle.text = "追加任务"
            tvCurTaskReward.text = String.format("%.2f",detail.reward)
            tvUnit.text = detail.currency
            tvCurTaskTips.text = tips
            llMainTask.visibility = View.GONE
        }
        val isInstalled = PackageUtils.isInstalled(this,detail.pn)
        btnInstallOrOpen.isEnabled = true
        var btnText = "马上开始"
        if (isAppend) {
            // Append tasks take the button state from the current task's status. For status 0 the
            // button is enabled only when inDay equals that task's day and is not 1. For example,
            // inDay 3 with day 3 leaves "马上开始", while inDay 1 is caught by the first branch and
            // disabled. A null curTask falls to else.
            when(curTask?.taskStatus) {
                0 -> {
                    when(detail.inDay){
                        1-> {
                            btnInstallOrOpen.isEnabled = false
                            btnText = "未开始"
                        }
                        curTask?.day -> {
                            btnInstallOrOpen.isEnabled = true
                        }
                        else -> {
                            btnInstallOrOpen.isEnabled = false
                            btnText = "未开始"
                        }
                    }
                }
                10 -> {
                    btnInstallOrOpen.isEnabled = true
                }
                20 -> {//	可领取
                    btnInstallOrOpen.isEnabled = true
                    btnText = "领取奖励"
                }
                30 -> {//	已完成
                    btnInstallOrOpen.isEnabled = false
                    btnText = "今日已完成"
                }
                else -> {
                    btnInstallOrOpen.isEnabled = false
                    btnText = "未开始"
                }
            }
        } else {
            btnText = getString(R.string.open_app_now)
        }
        // Runs only when the button is still enabled and the app is missing. If the link is
        // already downloading, it shows progress and disables the button; otherwise it offers an
        // install. For example, an append task with status 10 and the app uninstalled shows the
        // reinstall text.
        if (btnInstallOrOpen.isEnabled && !isInstalled) {
            if (DownloadManager.getInstance().isDownloading(detail.link)) {
                btnInstallOrOpen.isEnabled = false
                llProgress.visibility = View.VISIBLE
                btnText = getString(R.string.app_loading)
            } else {
                btnText = if (isAppend) "应用被卸载了，重新安装" else getString(R.string.install_now)
            }
        }
        btnInstallOrOpen.text = btnText
    }

    /**
     * Acts only on downloads tagged "cpa", the tag that startCpaDownload passes, and only while
     * the screen is alive. pr is the percentage that goes into both the text and the bar.
     */
    override fun progress(
        bean: DownloadBean,
        pr: Int,
        speed: Int
    ) {
        if (!isDestroyed && bean.platform == "cpa") {
            llProgress.visibility = View.VISIBLE
            btnInstallOrOpen.text = getString(R.string.app_loading)
            btnInstallOrOpen.isEnabled = false
            tvProgress.text = String.format("已下载%d%%",pr)
            mProgressBar.progress = pr
        }
    }

    /**
     * Starts the system installer for the finished APK and resets the progress UI. A successful
     * install shows up later through onAppInstalled.
     */
    override fun completed(
        bean: DownloadBean,
        apkPath: String
    ) {
        if (!isDestroyed && bean.platform == "cpa") {
            EventLogger.reportEvent(StatKeys.cpaDownloadCompleteEvent())
            EventLogger.reportCustomEvent(StatKeys.cpaDownloadCompleteCustomEvent())
            ToastUtil.show("下载已完成")
            ApkInstaller.installApk(this,File(apkPath))
            llProgress.visibility = View.GONE
            btnInstallOrOpen.text = "下载完成，请安装"
            btnInstallOrOpen.isEnabled = true
            tvProgress.text = String.format("%d%%",0)
            mProgressBar.progress = 0
        }
    }

    override fun paused(bean: DownloadBean) {
    }

    /**
     * Re-enables the button so that another click restarts the download, and logs an error
     * carrying the package name and URL.
     */
    override fun error(bean: DownloadBean, e: Throwable?) {
        if (!isDestroyed && bean.platform == "cpa") {
            EventLogger.reportEvent(StatKeys.cpaDownloadErrorEvent())
            EventLogger.reportCustomEvent(StatKeys.cpaDownloadErrorCustomEvent())
            llProgress.visibility = View.GONE
            btnInstallOrOpen.text = "下载失败，请稍后重试"
            btnInstallOrOpen.isEnabled = true
            ToastUtil.show("下载失败，请稍候重试")
            Logger.log("下载失败:${e?.message}")
            EventLogger.reportError(RuntimeException("CPA下载失败：pkgName=${bean.pkgName} url=${bean.url}  ${e?.message}"))
        }
    }

    override fun loadNewUserRewardProgressFailed(statusCode: Int, msg: String) {
        clProgressPrompt.visibility = View.GONE
    }

    /**
     * Fills the new-user reward prompt. The bar's max is the total count and its progress is the
     * completed count, so 2 of 5 shows a 40% bar.
     */
    override fun loadNewUserRewardProgressSuccess(newUserRewardProgressBean: NewUserRewardProgressBean) {
        tvRewardName.text = "完成${newUserRewardProgressBean.totalCount}个每日任务"
        tvRewardContentMiddlePart.text = String.format("%.2f", newUserRewardProgressBean.reward)
        tvProgress.text = "当前进度：${newUserRewardProgressBean.completedCount}/${newUserRewardProgressBean.totalCount}"
        pbProgress.max = newUserRewardProgressBean.totalCount
        pbProgress.progress = newUserRewardProgressBean.completedCount
        clProgressPrompt.visibility = View.VISIBLE
    }

    override fun onTaskDetailFailed(msg: String) {
        tvErrorTips.text = msg
        tvErrorTips.visibility = View.VISIBLE
        llContent.visibility = View.GONE
    }

    /**
     * Publishes the detail to AdsManager before rendering, then swaps the error text for the
     * content.
     */
    override fun onTaskDetailSuccess(item: CpaDetailBean) {
        AdsManager.getInstance().setCurrentCpaDetail(item)
        detailBean = item
        initView()
        tvErrorTips.visibility = View.GONE
        llContent.visibility = View.VISIBLE
    }

    override fun onApplyCpaTaskFailed(errorMessage: String) {
        ToastUtil.showError(errorMessage)
    }

    /**
     * Marks the task as applied, so the next click skips applyTask and a back press shows the
     * give-up dialog.
     */
    override fun onApplyCpaTaskSuccess(detailBean: CpaDetailBean) {
        detailBean.isApply = true
        onTaskDetailSuccess(detailBean)
    }

    /**
     * Does the same cleanup as onTaskCancelSuccess: hides the float, drops the local record,
     * clears the current CPA, asks for a refresh and closes the screen.
     */
    override fun onTaskCancelFailed(msg: String) {
        FloatManager.dismissFloat(this,adKey)
        TaskRecordManager.getInstance().removeRecord(detailBean?.pn)
        AdsManager.getInstance().setCurrentCpa(null)
        DuowanEvent.getDefault().post(SdkRefreshEvent())
        finish()
    }

    override fun onTaskCancelSuccess() {
        FloatManager.dismissFloat(this,adKey)
        TaskRecordManager.getInstance().removeRecord(detailBean?.pn)
        AdsManager.getInstance().setCurrentCpa(null)
        DuowanEvent.getDefault().post(SdkRefreshEvent())
        finish()
    }

    fun onTaskCancelWait(msg: String) {
        ToastUtil.show(msg)
    }

    /**
     * Acts only when the local record for the package belongs to this ad key. It maps each
     * reported status to a record status: 1→2, 2→4, 3→6. After status 3 it reads the record back,
     * and if that shows 6 it claims the reward now when resumed, or later in onResume.
     */
    override fun onStatusReportSuccess(status: Int) {
        detailBean?.let {
            val isUploaded = TaskRecordManager.getInstance().getRecord(it.pn)
            if (isUploaded != null && TextUtils.equals(isUploaded.adKey,it.adkey)) {
                EventLogger.reportEventValue(StatKeys.cpaStatusReportSuccessEvent(),status.toString())
                EventLogger.reportCustomEventValue(StatKeys.cpaStatusReportSuccessCustomEvent(),status.toString())
                when (status) {
                    1 -> {
                        TaskRecordManager.getInstance().updateStatus(it.pn, 2)
                    }
                    2 -> {
                        TaskRecordManager.getInstance().updateStatus(it.pn, 4)
                    }
                    3 -> {
                        TaskRecordManager.getInstance().updateStatus(it.pn, 6)
                        val upload = TaskRecordManager.getInstance().getRecord(it.pn)
                        if (upload != null && upload.actionStatus == 6) {
                            btnInstallOrOpen.text = "领取奖励"
                            if(isResumed) {
                                refreshActionStatus()
                            }
                        }
                    }
                }
                FloatManager.refreshFloat(adKey)
            }
        }
    }

    /**
     * Retries statuses 1 to 3 on the main handler after 1 s, 2 s and then 3 s. For example, the
     * fourth failure of status 1 finds installTryCount at 3, resets it to 0 and falls through to
     * logging and a toast. Any other status is logged at once.
     */
    override fun onStatusReportFailed(status: Int, msg: String, isAppend: Boolean) {
        when(status) {
            1 -> {//安装失败重试
                if (installTryCount < TRY_MAX_COUNT) {
                    installTryCount++
                    DuowanApp.getMainHandler().postDelayed({
                        presenter.reportStatus(platform,adKey,status,isAppend)
                    },1000L * installTryCount)
                    return
                }
                installTryCount = 0
            }
            2 -> {//打开失败重试
                if (openTryCount < TRY_MAX_COUNT) {
                    openTryCount++
                    DuowanApp.getMainHandler().postDelayed({
                        presenter.reportStatus(platform,adKey,status,isAppend)
                    },1000L * openTryCount)
                    return
                }
                openTryCount = 0
            }
            3 -> {//完成失败重试
                if (finishTryCount < TRY_MAX_COUNT) {
                    finishTryCount++
                    DuowanApp.getMainHandler().postDelayed({
                        presenter.reportStatus(platform,adKey,status,isAppend)
                    },1000L * finishTryCount)
                    return
                }
                finishTryCount = 0
            }
        }
        EventLogger.reportEventValue(StatKeys.cpaStatusReportFailedEvent(),status.toString())
        EventLogger.reportCustomEventValue(StatKeys.cpaStatusReportFailedCustomEvent(),status.toString())
        ToastUtil.show(msg)
    }

    /**
     * Sets the record to 7 and then removes it. The dialog shows the amount currently in
     * tvCurTaskReward, and confirming it closes the screen.
     */
    override fun onRewardSuccess(data: CpaRewardBean?) {
        hideLoadingDialog()
        FloatManager.dismissFloat(this,adKey)
        AdsManager.getInstance().setCurrentCpa(null)
        DuowanEvent.getDefault().post(SdkRefreshEvent())
        detailBean?.let {
            EventLogger.reportEventValue(StatKeys.cpaRewardSuccessEvent(),it.inDay.toString())
            EventLogger.reportCustomEventValue(StatKeys.cpaRewardSuccessCustomEvent(),it.inDay.toString())
            TaskRecordManager.getInstance().updateStatus(it.pn, 7)
            TaskRecordManager.getInstance().removeRecord(it.pn)
            GetRewardDialog.showReward(supportFragmentManager,tvCurTaskReward.text.toString(),it.currency, object : ActionListener {
                override fun onConfirm() {
                    finish()
                }
            })
        }
    }

    override fun onRewardFailed(code: Int, msg: String) {
        hideLoadingDialog()
        ToastUtil.show("$code:$msg")
        detailBean?.let{
            EventLogger.reportEventValue(StatKeys.cpaRewardFailedEvent(),it.inDay.toString())
            EventLogger.reportCustomEventValue(StatKeys.cpaRewardFailedCustomEvent(),it.inDay.toString())
        }
    }

    /**
     * The hint dialog appears only for settleType 2. For other types the user sees only the hidden
     * loading dialog and the dismissed float.
     */
    override fun onRewardWait(code: Int) {
        hideLoadingDialog()
        FloatManager.dismissFloat(this,adKey)
        detailBean?.let {
            EventLogger.reportEventValue(StatKeys.cpaRewardWaitEvent(),it.inDay.toString())
            EventLogger.reportCustomEventValue(StatKeys.cpaRewardWaitCustomEvent(),it.inDay.toString())
            if (it.settleType == 2) {
                val dialog = CommonHintDialog()
                dialog.setTitle("任务提示")
                dialog.setContentWithGravity("此任务需广告主回调才能完成，请稍等几分钟再尝试领取奖励~", Gravity.CENTER_VERTICAL)
                dialog.setPositiveLabel("我知道了")
                dialog.setResultListener { _, _ -> }
                dialog.showDialog(supportFragmentManager)
            }
        }
    }

    /**
     * Sends status report 3 only when this ad key's local record says the play time is complete.
     * refreshActionStatus also calls it directly when the record is at 5.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskPlayTimeFinish(event: TaskPlayTimeFinishEvent) {
        detailBean?.let {
            val isUploaded = TaskRecordManager.getInstance().getRecord(it.pn)
            if (isUploaded != null && TextUtils.equals(isUploaded.adKey,it.adkey)) {
                if (!isUploaded.isCompletedPlayTime()) {
                    return
                }
                EventLogger.reportEventValue(StatKeys.cpaPlayTimeFinishEvent(),it.inDay.toString())
                EventLogger.reportCustomEventValue(StatKeys.cpaPlayTimeFinishCustomEvent(),it.inDay.toString())
                EventLogger.reportEventValue(StatKeys.cpaStatusReportEvent(),"3")
                EventLogger.reportCustomEventValue(StatKeys.cpaStatusReportCustomEvent(),"3")
                presenter.reportStatus(platform,adKey,3,it.isAppendTask())
            }
        }
    }

    /**
     * Sends status report 2 for this ad key's record. onInstallClick also calls it directly after
     * it opens the app.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskStart(event: TaskStartEvent) {
        detailBean?.let {
            val isUploaded = TaskRecordManager.getInstance().getRecord(it.pn)
            if (isUploaded != null && TextUtils.equals(isUploaded.adKey,it.adkey)) {
                EventLogger.reportEventValue(StatKeys.cpaTaskStartEvent(),it.inDay.toString())
                EventLogger.reportCustomEventValue(StatKeys.cpaTaskStartCustomEvent(),it.inDay.toString())
                EventLogger.reportEventValue(StatKeys.cpaStatusReportEvent(),"2")
                EventLogger.reportCustomEventValue(StatKeys.cpaStatusReportCustomEvent(),"2")
                presenter.reportStatus(platform,adKey,2,it.isAppendTask())
            }
        }
    }

    /**
     * Ignores installs of other packages. updateTask stores the task record first, so later record
     * lookups find it. Only main tasks report status 1 from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppInstalled(event: InstallEvent) {
        Logger.log("onAppInstalled= ${event.packageName}")
        detailBean?.let {
            if (!TextUtils.equals(event.packageName,it.pn)) {
                return
            }
            TaskRecordManager.getInstance().updateTask(detailBean)
            EventLogger.reportEventValue(StatKeys.cpaInstalledEvent(),it.inDay.toString())
            EventLogger.reportCustomEventValue(StatKeys.cpaInstalledCustomEvent(),it.inDay.toString())
            if (!it.isAppendTask()) {//非追加任务时主动上报一次安装
                EventLogger.reportEventValue(StatKeys.cpaStatusReportEvent(),"1")
                EventLogger.reportCustomEventValue(StatKeys.cpaStatusReportCustomEvent(),"1")
                presenter.reportStatus(platform,adKey,1,false)
            }
            llProgress.visibility = View.GONE
            // Append tasks re-render so that the button state follows the task status. Main tasks
            // switch straight to the open-app label.
            if (isAppend) {
                initView()
            } else {
                btnInstallOrOpen.text = getString(R.string.open_app_now)
                btnInstallOrOpen.isEnabled = true
            }
        }
    }

    /**
     * Append tasks, and tasks that need applying but are not applied yet, leave at once. All
     * others first see the give-up dialog.
     */
    override fun onBackPressed() {
        //如果是追加任务，则不显示弹窗
        if (isAppend || (detailBean?.applyType == 1 && detailBean?.isApply == false)) {
            super.onBackPressed()
            return
        }
        EventLogger.reportEvent(StatKeys.cpaGiveUpDialogEvent())
        EventLogger.reportCustomEvent(StatKeys.cpaGiveUpDialogCustomEvent())
        val dialog = CommonHintDialog()
        dialog.setTitle("任务提示")
        dialog.setContentWithGravity("确定要放弃此任务吗？", Gravity.CENTER)
        dialog.setNegativeLabel("放弃")
        dialog.setPositiveLabel("继续做任务")
        // A false result cancels the task on the server, or cleans up locally through
        // onTaskCancelSuccess when there is no ad key. A true result only logs that the user
        // continued.
        dialog.setResultListener { d, result ->
            if (!result) {
                EventLogger.reportEvent(StatKeys.cpaGiveUpEvent())
                EventLogger.reportCustomEvent(StatKeys.cpaGiveUpCustomEvent())
                if (detailBean != null && !detailBean?.adkey.isNullOrEmpty()) {
                    presenter.cancelTask(platform, adKey)
                } else {
                    onTaskCancelSuccess()
                }
            } else {
                EventLogger.reportEvent(StatKeys.cpaContinueEvent())
                EventLogger.reportCustomEvent(StatKeys.cpaContinueCustomEvent())
            }
        }
        dialog.showDialog(supportFragmentManager)
    }

    /**
     * On return from the played app, re-reads the record to update the play-time text or to claim
     * the reward.
     */
    override fun onResume() {
        super.onResume()
        isResumed = true
        if (!isFirstResume) {
            refreshActionStatus()
        }
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    /**
     * Cancels the deadline timer and this task's download. It also leaves the bus and the download
     * listeners, so later events do not reach a destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        FloatManager.dismissFloat(this,adKey)
        DuowanEvent.getDefault().unregister(this)
        DownloadManager.getInstance().cancelDownload(detailBean?.link)
        DownloadManager.getInstance().removeListener(this)
    }

    /**
     * The click is handled in this order: timeout dialog, apply when applyType is 1 and not
     * applied, reward claim when the record is at 6 for this ad key, and otherwise permissions,
     * then the float window, then install or open.
     */
    fun bindInstallButton() {
        btnInstallOrOpen.setOnClickListener {
            if (isTimedOut) {
                showTimeoutDialog()
                return@setOnClickListener
            }
            detailBean?.let {
                if (it.applyType == 1 && !it.isApply) {
                    presenter.applyTask(platform,adKey)
                } else {
                    TaskRecordManager.getInstance().updateTask(detailBean)//更新任务状态
                    val isUploaded = TaskRecordManager.getInstance().getRecord(it.pn)
                    if (isUploaded != null && isUploaded.actionStatus == 6
                        && TextUtils.equals(isUploaded.adKey,it.adkey)) {
                        refreshActionStatus()
                    } else {
                        PermissionHelper.requestPermission(this, object : PermissionHelper.Callback {
                            override fun onResult(granted: Boolean) {
                                if (granted) {
                                    showFloatWindow(this@CpaTaskActivity)
                                }
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * The install or open step runs from onFinished, so it does not depend on onGranted, which
     * only shows the task float.
     */
    fun showFloatWindow(activity: FragmentActivity) {
        FloatManager.requestFloatPermission(this,object : FloatManager.PermissionListener{
            override fun onGranted() {
                FloatManager.showCpaFloat(activity,detailBean)
            }

            override fun onFinished() {
                onInstallClick()
            }
        })
    }

    /**
     * Does nothing when there is no link or the same link is already downloading. It registers as
     * a listener before starting, tagged "cpa", the tag that the progress callbacks filter on.
     */
    @Synchronized
    fun startCpaDownload() {
        if (detailBean?.link.isNullOrEmpty()) {
            ToastUtil.show("操作失败，链接不可用")
            return
        }
        if (DownloadManager.getInstance().isDownloading(detailBean?.link)) {
            return
        }
        EventLogger.reportEvent(StatKeys.cpaDownloadStartEvent())
        EventLogger.reportCustomEvent(StatKeys.cpaDownloadStartCustomEvent())
        DownloadManager.getInstance().addListener(this)
        DownloadManager.getInstance().startDownload("cpa",detailBean?.link)
    }

    /**
     * If the app is installed and the record's actionStatus is below 2, it asks for an uninstall
     * first. If installed with a higher status, it opens the app and reports the start. If not
     * installed, the market dialog leads to a download or a link. For example, status 0 leads to
     * the uninstall prompt and status 2 opens the app.
     */
    fun onInstallClick() {
        detailBean?.let {
            val isInstalled = PackageUtils.isInstalled(this, it.pn)
            val taskRecord = TaskRecordManager.getInstance().getRecord(it.pn)

            if (isInstalled && taskRecord.actionStatus < 2) {
                EventLogger.reportEvent(StatKeys.cpaReinstallHintEvent())
                EventLogger.reportCustomEvent(StatKeys.cpaReinstallHintCustomEvent())
                showUninstallDialog()
            } else if (isInstalled) {
                EventLogger.reportEvent(StatKeys.cpaOpenAppEvent())
                EventLogger.reportCustomEvent(StatKeys.cpaOpenAppCustomEvent())
                if (!ApkInstaller.openApp(this, it.pn)) {
                    ToastUtil.show("打开失败，请手动打开")
                } else {
                    onTaskStart(TaskStartEvent())
                }
            } else {
                DisableMarketDialog.show(supportFragmentManager, OpenAppListener(it, this))
            }
        }
    }

    /**
     * Confirming closes the screen, because a timed-out task cannot go on here.
     */
    fun showTimeoutDialog() {
        val dialog = CommonDialog()
        dialog.setTitle("任务超时")
        dialog.setContent("任务已超时,请重新申请或更换其他任务")
        dialog.setPositiveLabel("确认")
        dialog.setOnPositiveListener {
            finish()
        }
        dialog.showDialog(supportFragmentManager)
    }

    /**
     * Status 4 or 5 shows the remaining play time, play_time minus timeS, and status 5 also sends
     * report 3. Status 6 claims the main or the append reward. Any other status leaves the button
     * unchanged.
     */
    fun refreshActionStatus() {
        if (detailBean != null) {
            val taskRecord = TaskRecordManager.getInstance().getRecord(detailBean!!.pn)
            taskRecord?.let {
                Logger.logTag("taskRecord", it.toString())
                when(it.actionStatus) {
                    4,5 -> {
                        if (taskRecord.actionStatus == 5) {
                            onTaskPlayTimeFinish(TaskPlayTimeFinishEvent())
                        }
                        btnInstallOrOpen.text = "试玩倒计时 " + TimeFormatter.formatTime(taskRecord.play_time - taskRecord.timeS)
                    }
                    6 ->{
                        EventLogger.reportEventValue(StatKeys.cpaGetRewardEvent(),detailBean!!.inDay.toString())
                        EventLogger.reportCustomEventValue(StatKeys.cpaGetRewardCustomEvent(),detailBean!!.inDay.toString())
                        btnInstallOrOpen.text = "领取奖励"
                        showLoadingDialog()
                        if(!detailBean!!.isAppendTask()) {
                            presenter.getReward(platform,adKey)
                        } else {
                            presenter.getAppendReward(platform,adKey)
                        }
                    }
                }
            }
        } else {
            ToastUtil.show("领取失败")
        }
    }

    fun showUninstallDialog() {
        val dialog = CommonHintDialog()
        dialog.setTitle("温馨提示")
        dialog.setContentWithGravity("检测到您已安装该应用，请卸载后重新安装？", Gravity.CENTER)
        dialog.setNegativeLabel("取消")
        dialog.setPositiveLabel("卸载")
        dialog.setResultListener { _, result ->
            if (result) {
                val isUninstalled = AppUtils.uninstall(this, detailBean?.pn ?: "")
                if (!isUninstalled) {
                    ToastUtil.show("卸载失败，请手动卸载")
                }
            }
        }
        dialog.showDialog(supportFragmentManager)
    }

    /**
     * timeOut is an epoch time in seconds, made into milliseconds to compare with the clock. A
     * value of zero or less hides the row, and a past deadline marks the task timed out without
     * starting a timer.
     */
    fun startCountdown(detail: CpaDetailBean) {
        countDownTimer?.cancel()
        if (detail.timeOut <= 0L) {
            llTimeRemain.visibility = View.GONE
            return
        }
        llTimeRemain.visibility = View.VISIBLE
        tvTimeRemain.visibility = View.VISIBLE
        val timeEnd = detail.timeOut * 1000
        if (timeEnd <= System.currentTimeMillis()) {
            isTimedOut = true
            tvTimeRemain.text = "已超时，请重新申请任务"
            return
        }
        val remainTime = timeEnd - System.currentTimeMillis()
        // The timer keeps its own count, 1000 ms less per tick. With 2500 ms left, the ticks leave
        // 1500 and then 500, and the third tick reaches -500 and calls onFinish directly.
        countDownTimer = object : CountDownTimer(remainTime, 1000) {
            var countDownTime = remainTime

            override fun onFinish() {
                tvTimeRemain.text = "已超时，请重新申请任务"
                FloatManager.dismissFloat(this@CpaTaskActivity,adKey)
                isTimedOut = true
                EventLogger.reportEvent(StatKeys.cpaTimeoutEvent())
                EventLogger.reportCustomEvent(StatKeys.cpaTimeoutCustomEvent())
            }

            override fun onTick(millisUntilFinished: Long) {
                countDownTime -= 1000L
                if (countDownTime <= 0) {
                    cancel()
                    onFinish()
                    return
                }
                tvTimeRemain.text = "剩余时间: ${TimeFormatter.formatTime(countDownTime / 1000)}"
            }

        }
        countDownTimer?.start()
    }

    /**
     * Handles confirmation in the market dialog. openType 1 downloads the APK in the app, and any
     * other openType opens the task link outside the app.
     */
    private class OpenAppListener(private val bean: CpaDetailBean, private val activity: CpaTaskActivity) : ActionListener {
        override fun onConfirm() {
            EventLogger.reportEvent(StatKeys.cpaMarketConfirmEvent())
            EventLogger.reportCustomEvent(StatKeys.cpaMarketConfirmCustomEvent())
            if (bean.openType == 1) {
                activity.startCpaDownload()
            } else {
                if (!AppUtils.openLink(activity, bean.link)) {
                    ToastUtil.show("操作失败，链接不可用")
                }
            }
        }
    }

    /**
     * Orders sequence tasks by day, ascending, so that day 1 comes before day 2 in the list.
     */
    private class TaskSeqComparator : Comparator<TaskSeqBean> {
        override fun compare(o1: TaskSeqBean, o2: TaskSeqBean): Int {
            return compareValues(o1.day, o2.day)
        }
    }
}
