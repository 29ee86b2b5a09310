/*
 * Runs one held app-market search task on a single screen: it shows the task's reward, steps and
 * deadline, and sends each step tap to the market search, the target app, a screenshot upload or
 * the reward claim. The detail comes from the intent or from the presenter, and is kept in task
 * and in TaskManager. Progress rests on the TaskTimerManager record for the task's package: its
 * adKey must match the task, and its isActive flag gates submitting and claiming. Install, start
 * and play-time events, plus every onResume, report stages 1 to 3 through
 * presenter.submitAuditWithType. Step taps 1 and 2 first pass a usage-access check, then
 * TopPkgCallback, then the overlay-permission check, before the open methods run.
 */
package com.eltetra.duowanenvelope.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.EventBusHolder
import app.manager.AsoFloatManager
import app.manager.StatManager
import app.manager.TaskManager
import app.manager.TaskTimerManager
import app.listener.AsoCountDownTimer
import app.listener.AsoFloatOverlayOkAction
import app.listener.AsoInstallHintCancelAction
import app.listener.AsoMarketDownloadAction
import app.listener.AsoOverlayHintAction
import app.listener.AsoOverlayPermissionAction
import app.listener.AsoPermissionCallback
import app.aso.task.adapter.AsoStepAdapter
import app.mvp.contract.AsoDetailView
import app.mvp.contract.AuditCallback
import app.ui.dialog.DismissActionAdapter
import app.ui.dialog.ConfirmActionAdapter
import app.ui.dialog.CommonDialog
import app.ui.dialog.CommonHintDialog
import app.ui.dialog.DismissListener
import app.ui.dialog.PermissionSettingDialog
import app.presenter.AsoPresenter
import app.storage.ClipboardUtil
import app.storage.LogUtils
import app.storage.PermissionHelper
import app.storage.SecurePrefs
import app.storage.StorageUtils
import app.floatwindow.OverlayPermissionChecker
import app.util.AppUtils
import com.google.gson.Gson
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.aso.AsoBean
import com.eltetra.duowanenvelope.bean.aso.AsoDetailBean
import com.eltetra.duowanenvelope.bean.aso.AsoRewardBean
import com.eltetra.duowanenvelope.bean.aso.AsoStepBean
import com.eltetra.duowanenvelope.bean.aso.AsoTaskRecord
import com.eltetra.duowanenvelope.bean.event.ApkDownloadStatusEvent
import com.eltetra.duowanenvelope.bean.event.AsoRefreshEvent
import com.eltetra.duowanenvelope.bean.event.AsoTaskPlayTimeFinishEvent
import com.eltetra.duowanenvelope.bean.event.AsoTaskStartEvent
import com.eltetra.duowanenvelope.bean.event.InstallEvent
import com.eltetra.duowanenvelope.bean.event.SignJumpMainActEvent
import java.io.Serializable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.CommonUtils

class AsoTaskActivity : DuowanBaseActivity(), AsoDetailView, View.OnClickListener,
    AsoStepAdapter.OnStepActionListener {
    /**
     * Request codes that onActivityResult maps to the first and second screenshot path.
     */
    val requestCodeFirstPic = 11
    val requestCodeSecondPic = 22
    /**
     * Only assigned through bindData in the code here, so it must be bound before initViews calls
     * the presenter.
     */
    override lateinit var presenter: AuditCallback
    private lateinit var stepAdapter: AsoStepAdapter
    private lateinit var asoBean: AsoBean
    /**
     * Set only from the KEY_ASO_DETAIL extra; the step logic reads task instead.
     */
    private var detailBean: AsoDetailBean? = null
    private var adKey: String = ""
    private var platform: String = ""
    /**
     * Read by checkOverlayPermission: once true, the overlay hint dialog is skipped and the action
     * runs without the permission.
     */
    var overlayRequested: Boolean = false
    /**
     * Set in showDetail when the deadline has already passed; while true, step and upload taps
     * only show the timeout dialog.
     */
    var taskTimedOut: Boolean = false
    /**
     * The current detail, set in showDetail; most handlers return early or throw while it is null.
     */
    var task: AsoDetailBean? = null

    companion object {
        /**
         * Opens a held search task from the older task lists, whose beans are the bean.orion copies
         * (the same JSON keys as bean.aso's task): the task goes over as this screen's bean, and the
         * screen loads its own detail.
         */
        @JvmStatic
        fun start(context: Context, task: com.eltetra.duowanenvelope.bean.orion.AsoBean,
                  detail: com.eltetra.duowanenvelope.bean.orion.AsoDetailBean?) {
            val intent = Intent(context, AsoTaskActivity::class.java)
            // Copies the bean by a JSON round trip, so only fields with matching keys carry over;
            // initViews reads KEY_ASO back with getParcelableExtra.
            intent.putExtra("KEY_ASO", Gson().fromJson(Gson().toJson(task), AsoBean::class.java))
            context.startActivity(intent)
        }

        fun relayOpenMarketOrDownload(asoTaskActivity: AsoTaskActivity) {
            asoTaskActivity.openMarketOrDownload()
        }

        fun relayOpenTaskApp(asoTaskActivity: AsoTaskActivity) {
            asoTaskActivity.openOrInstallTaskApp()
        }

        /**
         * actionType 1 leads to openMarketOrDownload and 2 to openOrInstallTaskApp; any other
         * value shows the dialog or logs the grant but opens nothing. Returns whether the overlay
         * permission was already held, not whether the action ran.
         */
        fun checkOverlayPermission(
            actAso: AsoTaskActivity,
            activity: FragmentActivity,
            actionType: Int
        ): Boolean {
            val hasPermission: Boolean = OverlayPermissionChecker.hasPermission(activity)
            if (!hasPermission) {
                if (actAso.overlayRequested) {
                    when (actionType) {
                        1 -> actAso.openMarketOrDownload()
                        2 -> actAso.openOrInstallTaskApp()
                    }
                } else {
                    StatManager.getInstance().onEventPvUv(
                        "event_aso_dialog_float_overly_hint_pv",
                        "event_aso_dialog_float_overly_hint_uv"
                    )
                    val dialog: PermissionSettingDialog = PermissionSettingDialog()
                    dialog.setTitle("任务提示")
                    dialog.setMessageStyle(Color.parseColor("#7F7F7F"), 14f, Gravity.CENTER)
                    dialog.setMessage("开启悬浮窗权限，可以更快完成任务，强烈建议您开启~")
                    dialog.setBtnText("去开启")
                    dialog.setShowClose(false)
                    dialog.setBottomText("<u>下次再开启</u>")
                    dialog.setOutsideCancelable(false)
                    dialog.setOkListener(AsoFloatOverlayOkAction(activity))
                    dialog.setDismissListener(DismissListener(AsoOverlayHintAction(actAso)))
                    dialog.setBottomCallback(
                        ConfirmActionAdapter(AsoOverlayPermissionAction(actAso, activity, actionType))
                    )
                    dialog.showDialog(activity.supportFragmentManager)
                }
            } else {
                StatManager.getInstance().onEventPvUv(
                    "event_aso_float_overly_grant_pv",
                    "event_aso_float_overly_grant_uv"
                )
                // Refreshes the float before the action, so the overlay is current when the market
                // or task app comes to the front.
                AsoFloatManager.updateFloat(activity)
                when (actionType) {
                    1 -> actAso.openMarketOrDownload()
                    2 -> actAso.openOrInstallTaskApp()
                }
            }
            return hasPermission
        }

        fun startTaskStep(actAso: AsoTaskActivity, actionType: Int) {
            PermissionHelper.requestPermissions(
                actAso,
                PermissionHelper.storagePermissions,
                AsoPermissionCallback(actAso, actionType)
            )
        }

        /**
         * Kept in the companion, so the picked paths are shared by every instance; onDestroy
         * resets both to "" so the next task starts with none.
         */
        var firstScreenshotPath: String? = ""
        var secondScreenshotPath: String? = ""
    }

    fun bindData(mPresenter: AuditCallback) {
        presenter = mPresenter
    }

    /**
     * Clears the shared detail and posts a refresh so task lists reload before this screen closes.
     */
    fun showCancelSuccess() {
        StatManager.getInstance().onEvent("aso_cancel_task_success_pv")
        StatManager.getInstance().onEventUv("aso_cancel_task_success_uv")
        AsoFloatManager.updateFloat(this)
        TaskManager.getInstance().asoDetailBean = null
        EventBusHolder.getInstance().post(AsoRefreshEvent())
        finish()
    }

    /**
     * Checks in a fixed order: with no market installed it goes back to step 1; with the market
     * but no target app it offers the market; only with both does it launch the app.
     */
    fun openOrInstallTaskApp() {
        var isTaskAppOpenSuccess: Boolean
        val task: AsoDetailBean = this.task!!
        if (!CommonUtils.hasPackage(this, task.marketPn)) {
            onStepActionClick(1)
        } else if (!CommonUtils.hasPackage(this, task.pn)) {
            StatManager.getInstance().onEventPvUv(
                "event_aso_dialog_install_task_app_hint_pv",
                "event_aso_dialog_install_task_app_hint_uv"
            )
            val commonDialog: CommonDialog = CommonDialog()
            commonDialog.setTitle("任务提示")
            commonDialog.setMessage("检测到您手机<font color=\"red\">未安装目标应用</font>，请先前往应用市场下载")
            commonDialog.setBtnText("前往应用市场下载")
            commonDialog.setOkListener {
                onStepActionClick(1)
            }
            val cancelU = AsoInstallHintCancelAction
            commonDialog.setCancelCallback(DismissActionAdapter(cancelU))
            commonDialog.showDialog(supportFragmentManager)
        } else {
            StatManager.getInstance().onEvent("aso_task_open_app_click")
            StatManager.getInstance().onEventUv("aso_task_open_app_click_uv")
            val pkg: String = task.pn
            isTaskAppOpenSuccess = try {
                val pm: PackageManager? = packageManager
                if (pm != null) {
                    val launchIntent: Intent? = pm.getLaunchIntentForPackage(pkg)
                    if (launchIntent != null) {
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(launchIntent)
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            } catch (t: Throwable) {
                LogUtils.logError("util", t)
                false
            }
            // Tracking starts even when the launch fails, so opening the app by hand after the
            // toast still counts toward play time.
            val record: AsoTaskRecord = AsoTaskRecord(task.adkey, task.playTime)
            TaskTimerManager.TaskManagerHolder.INSTANCE.startTracking(task.pn, record)
            if (!isTaskAppOpenSuccess) {
                AppUtils.showShortToast("打开失败，请手动打开应用")
            }
        }
    }

    override fun showLoading() {
        showCancelSuccess()
    }

    override fun showFailure(msg: String) {
        dismissLoading()
        AppUtils.showShortToast(msg)
        finish()
    }

    /**
     * Only stage 3 is handled; any other stepType leaves the screen unchanged.
     */
    override fun showStep(stepType: Int) {
        if (stepType == 3) {
            val task: AsoDetailBean = this.task!!
            StatManager.getInstance().onEvent("aso_task_active_success_pv")
            StatManager.getInstance().onEventUv("aso_task_active_success_uv")
            var record: AsoTaskRecord? = TaskTimerManager.TaskManagerHolder.INSTANCE.getRecord(task.pn)
            // The record is kept only if it belongs to this task's adkey; a record left by another
            // task for the same package is not touched.
            if (record != null && TextUtils.equals(record.adKey, task.adkey)) {
                record.isActive = true
                val pkg: String = task.pn
                // Persists the whole records map as JSON under KEY_ASO_TASK only when the package
                // is already in it, so no new entry is created here.
                if (TaskTimerManager.records.containsKey(pkg)) {
                    TaskTimerManager.records[pkg] = record
                    val json: String = Gson().toJson(TaskTimerManager.records)
                    SecurePrefs.putString("KEY_ASO_TASK", json)
                }
            }
            stepAdapter.notifyDataSetChanged()
            AsoFloatManager.resetFloat()
        }
    }

    override fun showNotice(msg: String) {
        StatManager.getInstance().onEvent("aso_cancel_task_failed_pv")
        StatManager.getInstance().onEventUv("aso_cancel_task_failed_uv")
        AsoFloatManager.updateFloat(this)
        TaskManager.getInstance().asoDetailBean = null
        EventBusHolder.getInstance().post(AsoRefreshEvent())
        finish()
    }

    override fun showWarning(msg: String) {
        findViewById<TextView>(R.id.tvErrorTips).setVisibility(View.VISIBLE)
        findViewById<CardView>(R.id.boxContent).setVisibility(View.GONE)
    }

    override fun showLoadError(msg: String) {
        AppUtils.showShortToast(msg)
    }

    override fun showSubmitError(msg: String) {
        StatManager.getInstance().onEvent("aso_task_active_failed_pv")
        StatManager.getInstance().onEventUv("aso_task_active_failed_uv")
        AppUtils.showShortToast(msg)
    }

    override fun getLayoutId(): Int = R.layout.activity_aso_task

    override fun showDetail(bean: AsoDetailBean) {
        val detailBean = bean
        TaskManager.getInstance().asoDetailBean = detailBean
        task = detailBean
        findViewById<TextView>(R.id.tvErrorTips).visibility = View.GONE
        findViewById<CardView>(R.id.boxContent).visibility = View.VISIBLE
        val tvTaskEarn = findViewById<TextView>(R.id.tvTaskEarn)
        // Two decimals, for example a reward of 1.5 shows as "+1.50元".
        val s = String.format("%.2f", detailBean.reward)
        tvTaskEarn.text = "+" + s + "元"
        if (detailBean.stepInfos != null) {
            stepAdapter.steps.clear()
            val stepInfos = detailBean.stepInfos
            // Tags each step with the actionType that onStepActionClick switches on: 1 install, 2
            // play, 3 screenshot, 4 reward.
            stepInfos?.run {
                stepInstall.actionType = 1
                stepPlay.actionType = 2
                stepScreenShot?.actionType = 3
                stepReward?.actionType = 4
            }
            stepAdapter.steps.add(detailBean.stepInfos.stepInstall)
            stepAdapter.steps.add(detailBean.stepInfos.stepPlay)
            // Exactly one of the screenshot and reward steps is shown: settleType 3 takes the
            // screenshot step, any other value takes the reward step.
            if (detailBean.settleType == 3) {
                stepAdapter.steps.add(detailBean.stepInfos.stepScreenShot)
            } else {
                stepAdapter.steps.add(detailBean.stepInfos.stepReward)
            }
            if (stepAdapter.steps.size > 0) {
                // The first row gets viewType 1, the tips row appended last gets 2, and screenshot
                // rows get 3; for settleType 3 the list is install(1), play, screenshot(3),
                // tips(2).
                stepAdapter.steps[0].viewType = 1
            }
            stepAdapter.detail = detailBean
            val tips: AsoStepBean = AsoStepBean()
            tips.tips = detailBean.precautions
            tips.viewType = 2
            stepAdapter.steps.add(tips)
            for (step in stepAdapter.steps) {
                if (step.actionType == 3) {
                    step.viewType = 3
                }
            }
            stepAdapter.notifyDataSetChanged()
        }
        // Cancels any earlier countdown so a repeat call to showDetail never leaves two timers
        // running.
        countDownTimer?.cancel()
        if (detailBean.timeOut <= 0) {
            findViewById<View>(R.id.tvTaskTimeRemaining).setVisibility(View.INVISIBLE)
        } else {
            findViewById<View>(R.id.tvTaskTimeRemaining).setVisibility(View.VISIBLE)
            // timeOut is a deadline in epoch seconds; for a deadline 600 s ahead, mill is 600,000
            // ms and the timer is built from it with a 1000 ms step.
            val endTime: Long = detailBean.timeOut * 1000
            if (endTime <= System.currentTimeMillis()) {
                val tvTaskTimeRemaining =
                    findViewById<TextView>(R.id.tvTaskTimeRemaining)
                tvTaskTimeRemaining.text = "已超时,请重新申请任务"
                taskTimedOut = true
            } else {
                val mill: Long = endTime - System.currentTimeMillis()
                countDownTimer = AsoCountDownTimer(this, mill, 1000, mill, 1000).apply { start() }
            }
        }
    }

    private var countDownTimer: CountDownTimer? = null

    override fun onDemoPicClick(url: String) {
        ImagePreViewActivity.start(this, url)
    }

    override fun showToast(msg: String) {
        dismissLoading()
        AppUtils.showShortToast(msg)
        finish()
    }

    /**
     * After a successful submit the task is saved for audit with the screen's platform and adKey.
     */
    override fun showSubmitSuccess() {
        StatManager.getInstance().onEvent("aso_task_submit_success_pv")
        StatManager.getInstance().onEventUv("aso_task_submit_success_uv")
        presenter.saveAudit(platform, adKey)
    }

    override fun showDialog(msg: String) {
        dismissLoading()
        StatManager.getInstance().onEvent("aso_task_submit_failed_pv")
        StatManager.getInstance().onEventUv("aso_task_submit_failed_uv")
        AppUtils.showErrorToast(msg)
    }

    /**
     * Clears every tracked record, not only this task's, and blanks the persisted copy, so no old
     * play time carries into the next task.
     */
    override fun showReward(bean: AsoRewardBean) {
        dismissLoading()
        AsoFloatManager.updateFloat(this)
        // Throws if no detail was ever shown, before any state is cleared.
        task!!
        TaskTimerManager.records.clear()
        SecurePrefs.putString("KEY_ASO_TASK", "")
        TaskManager.getInstance().asoDetailBean = null
        EventBusHolder.getInstance().post(AsoRefreshEvent())
        AppUtils.showShortToast("领奖成功")
        finish()
    }

    /**
     * Clears the same state as showReward, then asks whether to open the review screen; either
     * choice closes this screen.
     */
    override fun hideLoading() {
        dismissLoading()
        AsoFloatManager.updateFloat(this)
        task!!
        TaskTimerManager.records.clear()
        SecurePrefs.putString("KEY_ASO_TASK", "")
        TaskManager.getInstance().asoDetailBean = null
        EventBusHolder.getInstance().post(AsoRefreshEvent())
        val commonHintDialog = CommonHintDialog()
        commonHintDialog.setTitle("已提交审核")
        commonHintDialog.setContent(getString(R.string.aso_submit_hint), 16)
        commonHintDialog.setNegativeText("继续赚钱")
        commonHintDialog.setPositiveText("查看进度")
        commonHintDialog.setResultListener { _, confirm ->
            if (confirm) {
                TaskReviewActivity.start(this)
                // Also posts SignJumpMainActEvent(5) alongside opening the review screen.
                EventBusHolder.getInstance().post(SignJumpMainActEvent(5))
            }
            finish()
        }
        commonHintDialog.show(supportFragmentManager)
    }

    /**
     * The adapter must exist before showDetail runs, since showDetail fills stepAdapter. A missing
     * KEY_ASO extra throws. The detail extra is shown at once; without it the presenter is asked
     * for the detail. EventBus registration comes last, so events posted before it are not
     * received here.
     */
    override fun initViews() {
        AsoPresenter(this)
        stepAdapter = AsoStepAdapter(this)
        val layoutManager: LinearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvSteps).run {
            setHasFixedSize(true)
            this.layoutManager = layoutManager
            this.adapter = stepAdapter
        }
        asoBean = intent.getParcelableExtra("KEY_ASO")!!
        val serExtra: Serializable? = intent.getSerializableExtra("KEY_ASO_DETAIL")
        adKey = asoBean.adkey
        platform = asoBean.platform
        if (serExtra != null) {
            detailBean = serExtra as AsoDetailBean
            showDetail(serExtra)
        } else {
            presenter.submitAudit(platform, adKey)
        }
        EventBusHolder.getInstance().register(this)
    }

    /**
     * Returns silently until a detail is shown. Steps 3 and 4 may call this method again with 1 or
     * 2, and those branches never recurse, so the chain always ends.
     */
    override fun onStepActionClick(actionType: Int) {
        val task: AsoDetailBean = task ?: return
        if (taskTimedOut) {
            showTaskTimeoutDialog()
            return
        }
        when (actionType) {
            1 -> {
                // Usage access is checked first; TopPkgCallback then runs checkOverlayPermission
                // with the same actionType, which opens the market (1) or the task app (2).
                TaskTimerManager.checkUsageAccess(
                    this,
                    TopPkgCallback(MODE_OPEN_MARKET_OR_DOWNLOAD, actionType, this)
                )
            }
            2 -> {
                TaskTimerManager.checkUsageAccess(
                    this,
                    TopPkgCallback(MODE_OPEN_TASK_APP, actionType, this)
                )
            }
            3 -> {
                // A screenshot submit needs both apps installed; a missing one sends the user back
                // to that step first.
                if (!CommonUtils.hasPackage(this, task.marketPn)) {
                    onStepActionClick(1)
                } else if (!CommonUtils.hasPackage(this, task.pn)) {
                    onStepActionClick(2)
                } else {
                    val record: AsoTaskRecord? = TaskTimerManager.TaskManagerHolder.INSTANCE.getRecord(task.pn)
                    // Submitting needs the record for this adkey to be active, that is, play time
                    // already confirmed through showStep(3).
                    if (record != null && TextUtils.equals(
                            record.adKey,
                            task.adkey
                        ) && record.isActive
                    ) {
                        val stepScreenShot = task.stepInfos.stepScreenShot
                        /**
                         * With no audit pictures configured, no upload is needed and the task goes
                         * straight to saveAudit.
                         */
                        if (!(stepScreenShot != null && stepScreenShot.auditPics?.isNotEmpty() == true)) {
                            StatManager.getInstance().onEvent("aso_task_submit_task_click")
                            StatManager.getInstance().onEventUv("aso_task_submit_task_click_uv")
                            presenter.saveAudit(platform, adKey)
                        } else {
                            val paths: MutableList<String> = mutableListOf()
                            // With two or more audit pictures both paths are needed, otherwise
                            // only the first; at most two paths are sent, so a list of 3 pictures
                            // still gets [first, second].
                            if (stepScreenShot.auditPics.size >= 2) {
                                if (TextUtils.isEmpty(firstScreenshotPath) || TextUtils.isEmpty(
                                        secondScreenshotPath
                                    )
                                ) {
                                    AppUtils.showShortToast(getString(R.string.please_upload_screenshot))
                                    return
                                }
                                paths.add(firstScreenshotPath!!)
                                paths.add(secondScreenshotPath!!)
                            } else {
                                if (TextUtils.isEmpty(firstScreenshotPath)) {
                                    AppUtils.showShortToast(getString(R.string.please_upload_screenshot))
                                    return
                                }
                                paths.add(firstScreenshotPath!!)
                            }
                            StatManager.getInstance().onEvent("aso_task_submit_task_click")
                            StatManager.getInstance().onEventUv("aso_task_submit_task_click_uv")
                            // uploadType 1 and 2 send the same pictures and paths through two
                            // presenter calls; any other type only shows a toast.
                            when (task.uploadInfo.uploadType) {
                                1 -> {
                                    showLoading("上传中...")
                                    presenter.submitAuditPics(
                                        task.stepInfos.stepScreenShot.auditPics,
                                        paths
                                    )
                                }
                                2 -> {
                                    showLoading("上传中...")
                                    presenter.saveAuditPics(
                                        task.stepInfos.stepScreenShot.auditPics,
                                        paths
                                    )
                                }
                                else -> AppUtils.showShortToast("暂不支持该上传方式，请检查软件是否为最新版本")
                            }
                        }
                    } else {
                        showPlayTimeDialog()
                    }
                }
            }
            4 -> {
                // The reward step is claimed with cancelAudit only once play time is confirmed.
                // With no record at all, the user is sent back to step 1 or 2 depending on whether
                // the market is installed.
                val record: AsoTaskRecord? = TaskTimerManager.TaskManagerHolder.INSTANCE.getRecord(task.pn)
                if (record != null) {
                    if (!record.isActive) {
                        showPlayTimeDialog()
                    } else {
                        StatManager.getInstance().onEvent("aso_task_submit_task_click")
                        StatManager.getInstance().onEventUv("aso_task_submit_task_click_uv")
                        showLoading("")
                        presenter.cancelAudit(platform, adKey)
                    }
                } else {
                    if (!CommonUtils.hasPackage(this, task.marketPn)) {
                        onStepActionClick(1)
                    } else {
                        onStepActionClick(2)
                    }
                }
            }
        }
    }

    /**
     * A storage permission request comes first; AsoPermissionCallback receives the actionType once
     * it resolves.
     */
    override fun onUploadClick(actionType: Int) {
        if (taskTimedOut) {
            showTaskTimeoutDialog()
            return
        }
        PermissionHelper.requestPermissions(
            this, PermissionHelper.storagePermissions,
            AsoPermissionCallback(this, actionType)
        )
    }

    /**
     * With an empty keyword nothing happens at all, and no tracking starts. Tracking starts before
     * the market opens, so time spent in the market counts.
     */
    fun openMarketOrDownload() {
        val task: AsoDetailBean = this.task!!
        if (!task.keyword.isNullOrEmpty()) {
            StatManager.getInstance().onEvent("aso_task_download_or_open_market_pv")
            StatManager.getInstance().onEventUv("aso_task_download_or_open_market_uv")
            val record: AsoTaskRecord = AsoTaskRecord(task.adkey, task.playTime)
            TaskTimerManager.TaskManagerHolder.INSTANCE.startTracking(task.pn, record)
            val marketPn: String = task.marketPn
            if (CommonUtils.hasPackage(this, marketPn)) {
                StatManager.getInstance().onEvent("aso_task_open_market_pv")
                StatManager.getInstance().onEventUv("aso_task_open_market_uv")
                // First try the market's keyword search, then fall back to its start page.
                val searchOpened: Boolean = try {
                    // The keyword is copied before the search opens, so it stays on the clipboard
                    // even when the search intent fails.
                    ClipboardUtil.copyToClipboard(task.keyword)
                    val intent: Intent = Intent(Intent.ACTION_VIEW)
                    // The keyword is URI-encoded, so "a b" becomes q=a%20b; setPackage limits the
                    // intent to this market app.
                    intent.setData(Uri.parse("market://search?q=" + Uri.encode(task.keyword)))
                    intent.setPackage(marketPn)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // startActivity throws when the market has no matching activity, and the catch
                    // turns that into the fallback.
                    startActivity(intent)
                    true
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
                if (!searchOpened) {
                    val detailsOpened: Boolean = try {
                        val intent: Intent = Intent(Intent.ACTION_VIEW)
                        intent.setData(Uri.parse("market://details"))
                        intent.setPackage(marketPn)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val msg: String = "${Build.BRAND} $marketPn ${e.message}"
                        // Only the second failure is reported, with brand, market package and
                        // message, because by then the market cannot be opened at all.
                        StatManager.getInstance().reportError(IllegalStateException(msg))
                        false
                    }
                    if (!detailsOpened) {
                        AppUtils.showLongToast("打开失败，请手动打开，并搜索关键字")
                    } else {
                        ClipboardUtil.copyToClipboard(task.keyword)
                        AppUtils.showLongToast("关键字已复制到剪贴板，请粘贴到搜索框")
                    }
                }
            } else {
                val keyword: String = task.keyword
                if (!keyword.isNullOrEmpty()) {
                    val marketPn = task.marketPn
                    StatManager.getInstance().onEvent("aso_task_not_install_market_pv")
                    StatManager.getInstance().onEventUv("aso_task_not_install_market_uv")
                    val dialog: CommonDialog = CommonDialog()
                    dialog.setTitle("缺少应用市场")
                    // The market name comes from asoBean, the intent bean, not from the detail.
                    dialog.setHtmlMessage("手机中未检测到<font color=\"red\">${asoBean.marketName}</font><br>为了赚取更多的钱<br>请点击下载应用市场<br>便于完成任务")
                    dialog.setOkListener(AsoMarketDownloadAction(this, task, marketPn))
                    dialog.setBtnText("下载应用市场并打开")
                    dialog.setShowClose(true)
                    dialog.showDialog(supportFragmentManager)
                }
            }
        }
    }

    /**
     * Modes passed to TopPkgCallback, which accepts only 0 and 1.
     */
    private val MODE_OPEN_MARKET_OR_DOWNLOAD = 0
    private val MODE_OPEN_TASK_APP = 1

    fun showPlayTimeDialog() {
        StatManager.getInstance().onEventPvUv(
            "event_aso_dialog_play_time_app_hint_pv",
            "event_aso_dialog_play_time_app_hint_uv"
        )
        val commonDialog: CommonDialog = CommonDialog()
        commonDialog.setTitle("任务提示")
        commonDialog.setMessage("未达到要求的试玩时长，请继续打开App试玩")
        commonDialog.setBtnText("打开App试玩")
        commonDialog.setOkListener {
            StatManager.getInstance().onEventPvUv(
                "event_aso_dialog_play_time_hint_ok_pv",
                "event_aso_dialog_play_time_hint_ok_uv"
            )
            // Confirming goes through the overlay check with action 2, which leads to reopening
            // the task app.
            checkOverlayPermission(this@AsoTaskActivity, this@AsoTaskActivity,  2)
        }
        val cancelU = PlayTimeCancelAction
        commonDialog.setCancelCallback(DismissActionAdapter(cancelU))
        commonDialog.showDialog(supportFragmentManager)
    }

    fun showTaskTimeoutDialog() {
        StatManager.getInstance().onEventPvUv(
            "event_aso_dialog_time_out_hint_pv",
            "event_aso_dialog_time_out_hint_uv"
        )

        val commonDialog: CommonDialog = CommonDialog()
        commonDialog.setTitle("任务超时")
        commonDialog.setMessage("任务已超时,请重新申请或更换其他任务")
        commonDialog.setBtnText("确认")
        commonDialog.setOkListener {
            StatManager.getInstance().onEventPvUv(
                "event_aso_dialog_time_out_hint_ensure_pv",
                "event_aso_dialog_time_out_hint_ensure_uv"
            )
            finish()
        }
        commonDialog.showDialog(supportFragmentManager)
    }

    /**
     * Only RESULT_OK results are handled; a null result URI throws. The path is resolved from the
     * URI and the step rows are rebound.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                requestCodeFirstPic -> {
                    val imageUri = data?.data ?: throw NullPointerException()
                    firstScreenshotPath = StorageUtils.getPathFromUri(this, imageUri)
                    stepAdapter.notifyDataSetChanged()
                }
                requestCodeSecondPic -> {
                    val imageUri = data?.data ?: throw NullPointerException()
                    secondScreenshotPath = StorageUtils.getPathFromUri(this, imageUri)
                    stepAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApkDownloadStatusChange(statusEvent: ApkDownloadStatusEvent) {
        // Neither the progress nor the market check is used for any UI update.
        val progress: String = String.format(
            "%.2f",
            if (statusEvent.totalSizeBytes > 0)
                statusEvent.bytesDownloadedSoFar * 100.0 / statusEvent.totalSizeBytes
            else 0.0
        )
        // Returns when no detail is loaded; otherwise the event changes no state.
        val task: AsoDetailBean = task ?: return
        if (task.keyword != null) {
            task.marketPn == statusEvent.tag
        }
    }

    /**
     * Only the install of the target package reports stage 1 and restarts tracking.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppInstalled(installEvent: InstallEvent) {
        // Install stats are logged for every package, before the filter below.
        LogUtils.logInfo("onAppInstalled= ${installEvent.packageName}")
        StatManager.getInstance().onEvent("aso_task_install_app_pv")
        StatManager.getInstance().onEventUv("aso_task_install_app_uv")
        val task: AsoDetailBean = task ?: return
        if (!TextUtils.equals(installEvent.packageName, task.pn)) return
        presenter.submitAuditWithType(platform, adKey, 1)
        // A fresh record with the task's adkey and playTime is tracked from the moment of install.
        val record: AsoTaskRecord = AsoTaskRecord(task.adkey, task.playTime)
        TaskTimerManager.TaskManagerHolder.INSTANCE.startTracking(task.pn, record)
    }

    override fun onClick(v: View) {
    }

    /**
     * super is never called, so the screen closes only through the cancel paths or other finish
     * calls.
     */
    override fun onBackPressed() {
        StatManager.getInstance().onEvent("aso_cancel_task_dialog_pv")
        StatManager.getInstance().onEventUv("aso_cancel_task_dialog_uv")
        val dialog: CommonHintDialog = CommonHintDialog()
        dialog.setTitle("任务提示")
        dialog.setContent("确定要放弃此任务吗？", 16)
        dialog.setHint("注意：任务一旦放弃，很可能无法重新获取，请谨慎考虑！")
        dialog.setNegativeText("放弃")
        dialog.setPositiveText("继续做任务")
        // confirm is false for the negative button "放弃", which is the give-up path; the positive
        // button just keeps the task.
        dialog.setResultListener { _, confirm ->
            if (!confirm) {
                StatManager.getInstance().onEvent("aso_cancel_task_pv")
                StatManager.getInstance().onEventUv("aso_cancel_task_uv")
                val task: AsoDetailBean? = this.task
                if (task != null) {
                    // A server-side delete is asked for only when the task has an adkey; it passes
                    // the screen's adKey taken from the intent bean.
                    if (!task.adkey.isNullOrEmpty()) {
                        presenter.deleteAudit(platform, adKey)
                    } else {
                        showCancelSuccess()
                    }
                } else {
                    showCancelSuccess()
                }
            } else {
                StatManager.getInstance().onEvent("aso_cancel_task_quit_pv")
                StatManager.getInstance().onEventUv("aso_cancel_task_quit_uv")
            }
        }
        dialog.show(supportFragmentManager)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it cannot act on a destroyed screen.
        countDownTimer?.cancel()
        firstScreenshotPath = ""
        secondScreenshotPath = ""
        AsoFloatManager.updateFloat(this)
        EventBusHolder.getInstance().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Re-checks play time on each return to this screen, since the user comes back from the
        // task app.
        onTaskPlayTimeFinish(AsoTaskPlayTimeFinishEvent())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskPlayTimeFinish(asoTaskPlayTimeFinishEvent: AsoTaskPlayTimeFinishEvent) {
        val task: AsoDetailBean = task ?: return
        val record: AsoTaskRecord = TaskTimerManager.TaskManagerHolder.INSTANCE.getRecord(task.pn) ?: return
        // Stage 3 is reported only for a matching record that is not yet active and has reached
        // playTime; with playTime 60, timeS 45 returns and timeS 60 submits. Once showStep(3)
        // marks the record active, later calls stop here.
        if (!TextUtils.equals(
                record.adKey,
                task.adkey
            ) || record.isActive || record.timeS < task.playTime
        ) return
        presenter.submitAuditWithType(platform, adKey, 3)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskStart(startEvent: AsoTaskStartEvent) {
        val task: AsoDetailBean = task ?: return
        val startRecord: AsoTaskRecord = TaskTimerManager.TaskManagerHolder.INSTANCE.getRecord(task.pn) ?: return
        if (!TextUtils.equals(
                startRecord.adKey,
                task.adkey
            )
        ) return
        // Stage 2 is reported for every start event whose record matches this task's adkey,
        // without an active or time check.
        presenter.submitAuditWithType(platform, adKey, 2)
    }
}
