/*
 * Shows the detail screen for one SDK task, which arrives as a serialized SdkTaskBean in the
 * intent, and renders its rewards, its main and append task rows, and an install/open button.
 * initialize reads the bean and finishes if it is missing; otherwise it builds the presenter and
 * adapter, registers listeners on DiyOfferWallClient, wires the clicks, then calls updateViews,
 * which derives every text, visibility and the button state from sdkTask. Offer callbacks filter
 * by adId and adjust the progress row and the button. Later resumes ask the presenter for reward
 * status, and the answer arrives in showRewarded. onDestroy unregisters this activity from
 * OfferListenerRegistry.
 */
package com.eltetra.duowanenvelope.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.Formatter
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.event.SdkRefreshEvent
import com.eltetra.duowanenvelope.bean.tasks.SdkTaskBean
import com.eltetra.duowanenvelope.view.adapter.AppendTaskAdapter
import com.eltetra.duowanenvelope.view.customView.TitleLayout

import ebz.lsds.qamj.os.df.AppExtraTaskObject
import ebz.lsds.qamj.os.df.AppSummaryObject

import app.mvp.contract.IndexCallback
import app.mvp.contract.SwitchView
import app.listener.SdkTaskDetailClickListener
import app.presenter.StatusPresenter
import app.manager.AdReportHandler
import app.manager.StatManager
import app.storage.LogUtils
import app.util.AppUtils
import app.event.EventBusHolder
import app.sign.widget.RoundBackgroundSpan
import app.sign.widget.SpaceItemDecoration

import app.offers.proxy.callback.DiyOfferWallClient
import app.offers.proxy.callback.OfferEventListener
import app.offers.proxy.callback.OfferListenerRegistry

import unnamed.TaskDetailClickListener

import java.util.ArrayList

/**
 * Acts as SwitchView so the presenter can report back through showRewarded, and as
 * OfferEventListener to receive download callbacks keyed by offer id.
 */
class SdkTaskDetailActivity : DuowanBaseActivity(), SwitchView, OfferEventListener {
    /**
     * Assigned in initialize; reading it before then throws, since it is lateinit.
     */
    override lateinit var presenter: IndexCallback
    /**
     * Stays true until the end of the first onResume, so the reward check runs only on later
     * resumes.
     */
    private var firstResume = true
    /**
     * Always taskBean.appSummaryObject; both are set once in initialize and never replaced.
     */
    lateinit var sdkTask: AppSummaryObject
    private lateinit var taskBean: SdkTaskBean
    private lateinit var appendAdapter: AppendTaskAdapter
    /**
     * True when adTaskStatus is 4; it picks the updateViews branch, the display report, the button
     * labels and whether onResume polls for rewards.
     */
    var isOpenTask = false
    /**
     * Set only in showRewarded once the presenter reports a reward.
     */
    var rewardClaimed = false

    override fun getLayoutId(): Int {
        return R.layout.activity_sdk_task_detail
    }

    override fun initialize() {
        // A missing extra finishes the activity before any lateinit field is set, so nothing below
        // runs.
        val bean = intent.getSerializableExtra(EXTRA_TASK_KEY)
        if (bean == null) {
            finish()
            return
        }
        presenter = StatusPresenter(this)
        // Any Serializable of another type under this key throws ClassCastException here.
        taskBean = bean as SdkTaskBean
        sdkTask = taskBean.appSummaryObject
        // Computed once, so later updateViews calls keep the mode chosen at start.
        isOpenTask = sdkTask.adTaskStatus == 4
        appendAdapter = AppendTaskAdapter(isOpenTask)
        with(findViewById<RecyclerView>(R.id.rvAppendTask)) {
            // Layout manager that never scrolls vertically
            layoutManager = object : LinearLayoutManager(this@SdkTaskDetailActivity) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            val spaceItemDecoration = SpaceItemDecoration(context)
            // Draws 0.5-spacing dividers in #EEEEEE between append rows.
            spaceItemDecoration.setSpacing(0.5f)
            spaceItemDecoration.paint.color = Color.parseColor("#EEEEEE")
            addItemDecoration(spaceItemDecoration)
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            adapter = appendAdapter
        }
        // Two listeners go on the shared client: this activity and AdReportHandler's lazy handler
        // after sdkTask is added to it; onDestroy removes only this one.
        val client = DiyOfferWallClient.getInstance(applicationContext)
        client.addListener(this)
        client.addListener(AdReportHandler.lazyHandler.value.apply {
            addAd(sdkTask)
        })
        // The same listener class handles both rows; the title bar passes 0 and the
        // customer-service row passes 1.
        findViewById<TitleLayout>(R.id.tlBack).setOnClickListener(
            TaskDetailClickListener(
                0,
                this
            )
        )
        findViewById<LinearLayout>(R.id.llCustomerService).setOnClickListener(
            TaskDetailClickListener(
                1,
                this
            )
        )
        findViewById<Button>(R.id.btnInstallOrOpen).setOnClickListener(
            SdkTaskDetailClickListener(
                this
            )
        )
        // Views are filled before the display report, so the report fires only for a screen that
        // was drawn.
        updateViews()
        if (isOpenTask) {
            AdReportHandler.reportDetail(AdReportHandler.appendTaskDetailDisplay, sdkTask)
        } else {
            AdReportHandler.reportDetail(AdReportHandler.taskDetailDisplay, sdkTask)
        }
    }

    /**
     * Rebuilds the screen from sdkTask; it runs from initialize and again from onOfferPaused for
     * open tasks.
     */
    fun updateViews() {
        findViewById<FrameLayout>(R.id.mScrollView).visibility = View.VISIBLE
        AppUtils.loadImageWithDefault(findViewById(R.id.ivIcon), sdkTask.iconUrl)
        findViewById<TextView>(R.id.tvTitle).text = sdkTask.appName
        findViewById<TextView>(R.id.tvSubTitle).text =
            "今天已有${sdkTask.rewardsCount}人获得奖励"
        // Points are in hundredths: totalPoints 150 becomes 1.50, shown as "+1.50元".
        findViewById<TextView>(R.id.tvTotalReward).text =
            "+${String.format("%.2f", taskBean.totalPoints * 0.01f)}元"
        findViewById<TextView>(R.id.tvPrecautions).text =
            "1.务必按照步骤要求操作，否则无法领奖\n2.严禁非正常试玩行为，包括但不限于刷机，\n外挂等，违者冻结账户并封号处理"
        // May be null, and then the open-task branch hides the current row and the button is
        // disabled.
        val curAppendTask = SdkTaskBean.getCurExtraTask(sdkTask)
        val list = sdkTask.extraTaskList?.tasks
        // A null or empty list leaves the append title and the adapter data as they already were.
        if (null != list && list.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.llAppendTitle).visibility = View.VISIBLE
            val dataList = ArrayList<Any?>()
            list.forEach { item ->
                dataList.add(item)
            }
            appendAdapter.setNewData(dataList)
        }

        // In open-task mode the current row shows the append task, and the main row shows the main
        // reward with an "已完成" badge after the steps.
        if (isOpenTask) {
            if (null != curAppendTask) {
                findViewById<LinearLayout>(R.id.llCurTask).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCurTaskTitle).text = "追加任务"
                findViewById<TextView>(R.id.tvCurTaskTips).text =
                    curAppendTask.adText
                findViewById<TextView>(R.id.tvCurTaskReward).text =
                    "+${String.format("%.2f", curAppendTask.points * 0.01f)}元"
            } else {
                findViewById<LinearLayout>(R.id.llCurTask).visibility = View.GONE
            }
            findViewById<TextView>(R.id.tvAppendTitle).text = "更多追加奖励"

            findViewById<LinearLayout>(R.id.llMainTask).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvMainTaskReward).text =
                "+${String.format("%.2f", sdkTask.points * 0.01f)}元"
            findViewById<TextView>(R.id.tvMainTaskTips).text = buildFinishedText(
                sdkTask.taskSteps
            )
        } else {
            // In main-task mode the current row carries the main reward and the main row is
            // hidden.
            findViewById<TextView>(R.id.tvCurTaskReward).text =
                "+${String.format("%.2f", sdkTask.points * 0.01f)}元"
            // With adTaskStatus 2 the steps get the badge and go to tvMainTaskTips; otherwise the
            // plain steps go to tvCurTaskTips.
            if (sdkTask.adTaskStatus == 2) {
                findViewById<TextView>(R.id.tvMainTaskTips).text = buildFinishedText(
                    sdkTask.taskSteps
                )
            } else {
                findViewById<TextView>(R.id.tvCurTaskTips).text =
                    sdkTask.taskSteps
            }
            findViewById<TextView>(R.id.tvCurTaskTitle).text = "主任务"
            findViewById<TextView>(R.id.tvAppendTitle).text = "追加任务"
            findViewById<LinearLayout>(R.id.llMainTask).visibility = View.GONE
        }

        // Each branch of the label expression below sets this before returning its text.
        var isEnable = false
        // The label comes from the install state first, then the mode or the download status; the
        // button's enabled state comes from the same branch.
        val installOrOpenText = run {
            AppUtils.isPackageInstalled(
                this@SdkTaskDetailActivity,
                sdkTask.packageName
            )
        }.let { installed ->
            if (installed) {
                if (isOpenTask) {
                    curAppendTask?.let {
                        // startTimeStamp is compared in seconds: a start of 1000 against now at
                        // 1500 enables "马上开始", and a start of 0 counts as not started.
                        if (it.startTimeStamp > 0 && it.startTimeStamp <= System.currentTimeMillis() / 1000) {
                            isEnable = true
                            "马上开始"
                        } else {
                            isEnable = false
                            "未开始"
                        }
                    } ?: run {
                        isEnable = false
                        "未开始"
                    }
                } else {
                    isEnable = true
                    getString(R.string.open_app_now)
                }
            } else {
                // A download status of 2 on an uninstalled app shows the progress row and keeps
                // the button disabled.
                if (sdkTask.adDownloadStatus == 2) {
                    isEnable = false
                    findViewById<LinearLayout>(R.id.llProgress).visibility = View.VISIBLE
                    getString(R.string.app_loading)
                } else {
                    isEnable = true
                    // An uninstalled app in open-task mode gets a reinstall label instead of the
                    // install string.
                    if (isOpenTask) {
                        "应用被卸载了，重新安装"
                    } else {
                        getString(R.string.install_now)
                    }
                }
            }
        }
        findViewById<Button>(R.id.btnInstallOrOpen).run {
            this.isEnabled = isEnable
            text = installOrOpenText
        }
    }

    /**
     * Logs every progress event, even for other offers, before the id filter.
     */
    override fun onOfferProgress(
        offerId: Int,
        downloadSize: Long,
        totalSize: Long,
        progress: Int,
        speed: Long
    ) {
        LogUtils.logInfo("onDownloadProgressUpdate $progress")
        // Each offer callback ignores ids other than sdkTask.adId, because the client reports
        // every offer.
        if (sdkTask.adId != offerId) {
            return
        }
        findViewById<ProgressBar>(R.id.mProgress).progress = progress
        // formatFileSize turns bytes per second into a readable size, followed by the percentage.
        findViewById<TextView>(R.id.tvProgress).text = "下载速度${
            Formatter.formatFileSize(
                applicationContext,
                speed
            )
        }/s，已下载${progress}%"
    }

    /**
     * Shows the progress row and locks the button with the loading label; it does not call
     * updateViews.
     */
    override fun onOfferCompleted(offerId: Int) {
        if (sdkTask.adId != offerId) {
            return
        }
        findViewById<LinearLayout>(R.id.llProgress).visibility = View.VISIBLE

        findViewById<Button>(R.id.btnInstallOrOpen).run {
            text = getString(R.string.app_loading)
            isEnabled = false
        }
    }

    /**
     * Open tasks redraw everything through updateViews; main tasks only re-enable the button with
     * the open label.
     */
    override fun onOfferPaused(offerId: Int) {
        if (sdkTask.adId != offerId) {
            return
        }
        findViewById<LinearLayout>(R.id.llProgress).visibility = View.GONE

        if (isOpenTask) {
            updateViews()
        } else {
            findViewById<Button>(R.id.btnInstallOrOpen).run {
                text = getString(R.string.open_app_now)
                isEnabled = true
            }
        }
    }

    /**
     * Hides progress and leaves the button disabled with a retry message.
     */
    override fun onOfferCancelled(offerId: Int) {
        if (sdkTask.adId != offerId) {
            return
        }
        findViewById<LinearLayout>(R.id.llProgress).visibility = View.GONE

        findViewById<Button>(R.id.btnInstallOrOpen).run {
            text = "下载失败，请稍后重试"
            isEnabled = false
        }
    }

    /**
     * Hides progress and enables the button with an install message.
     */
    override fun onOfferFailed(offerId: Int) {
        if (sdkTask.adId != offerId) {
            return
        }
        findViewById<LinearLayout>(R.id.llProgress).visibility = View.GONE

        findViewById<Button>(R.id.btnInstallOrOpen).run {
            text = "下载完成，请安装"
            isEnabled = true
        }
    }

    /**
     * The loading dialog from onResume is dismissed whatever the result; on false nothing else
     * changes.
     */
    override fun showRewarded(status: Boolean) {
        dismissLoading()
        if (status) {
            rewardClaimed = true
            findViewById<Button>(R.id.btnInstallOrOpen).text = "领取奖励"
            // Other screens listening on the bus get a SdkRefreshEvent, and the button keeps its
            // current enabled state.
            EventBusHolder.instance.post(SdkRefreshEvent())
        }
    }

    override fun onResume() {
        super.onResume()
        // The first resume is skipped because initialize has just drawn the views. On a later
        // return, only main tasks ask the presenter for status, and showRewarded receives the
        // result.
        if (!firstResume && !isOpenTask) {
            showLoading("")
            presenter.checkRewarded(sdkTask.adId)
        }
        firstResume = false

    }

    /**
     * Any Throwable from unregistering is swallowed, so teardown always completes.
     */
    override fun onDestroy() {
        super.onDestroy()
        DiyOfferWallClient.getInstance(applicationContext)
        try {
            OfferListenerRegistry.getInstance().fetchListeners().remove(this)
        } catch (e: Throwable) {
            // Failures while unregistering are ignored
        }
    }

    companion object {
        /**
         * start writes and initialize reads this key, so both must use the same constant.
         */
        const val EXTRA_TASK_KEY = "KEY_TASK"
        /**
         * Tracks a page-view event on every call and a daily event, then launches with the bean as
         * a Serializable extra.
         */
        fun start(context: Context, sdkTask: SdkTaskBean) {
            StatManager.getInstance().trackEvent("sdk_task_detail_pv")
            StatManager.getInstance().trackDailyEvent("sdk_task_detail_uv")
            context.startActivity(Intent(context, SdkTaskDetailActivity::class.java).apply {
                putExtra(EXTRA_TASK_KEY, sdkTask)
            })
        }
    }

    /**
     * Appends a styled "已完成" badge after the given text; a null text becomes the literal "null"
     * through Kotlin's toString.
     */
    fun buildFinishedText(text: String?): SpannableStringBuilder {
        return SpannableStringBuilder(text.toString()).apply {
            val taskProgressStrPart = SpannableString("已完成").apply {
                // The span covers the whole badge, and the exclusive flags keep it from spreading
                // to text appended next to it.
                setSpan(
                    RoundBackgroundSpan(
                        this@SdkTaskDetailActivity,
                        Color.parseColor("#B4D951"),
                        Color.parseColor("#FFFFFF")
                    ), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            append(taskProgressStrPart)
        }
    }
}
