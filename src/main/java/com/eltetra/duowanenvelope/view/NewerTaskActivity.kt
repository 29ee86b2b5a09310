/*
 * Shows the newcomer task list with a countdown, a total-reward button and a scrolling notice
 * strip, and leads the user through claiming rewards with dialogs and highlight guides. initialize
 * wires the adapter, click handlers and countdown, and asks the presenter for notices. onResume
 * calls loadData, and the presenter answers through loadNewerTaskSuccess or loadNewerTaskFailed.
 * On success the view is filled from the NewerWelfareBean, which is also kept in newerWelfareBean,
 * and a delayed runnable shows the first-visit dialog and guides. Claim callbacks show reward
 * dialogs and reload the list, sharing rewardAmount and specifiedUnreceivedTaskIndex with the
 * guidance dialog callback and showReceiveRewardGuide.
 */
package com.eltetra.duowanenvelope.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.welfare.NewerWelfareBean
import com.eltetra.duowanenvelope.bean.welfare.NoticeBean
import com.eltetra.duowanenvelope.bean.welfare.SurpriseRewardBean
import com.eltetra.duowanenvelope.bean.welfare.WelfareTaskBean
import com.eltetra.duowanenvelope.view.adapter.NewerTaskAdapter
import com.eltetra.duowanenvelope.view.customView.CountDownView
import com.eltetra.duowanenvelope.view.customView.SpaceItemDecoration
import com.eltetra.duowanenvelope.view.customView.marqueeView.MarqueeView
import com.eltetra.duowanenvelope.view.dialog.NewUserGuidanceGetMoreRewardDialog
import com.eltetra.duowanenvelope.view.dialog.NewUserGuidanceGetMoreRewardDialog.OnDialogListener
import com.makeramen.roundedimageview.RoundedImageView

import com.app.hubert.guide.NewbieGuide as GuideLauncher
import com.app.hubert.guide.core.Controller as GuideController
import com.app.hubert.guide.listener.OnGuideChangedListener as GuideStateListener
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighlightOptions
import com.app.hubert.guide.model.RelativeGuide
import app.util.AppUtils
import app.core.main.data.EventLogger
import app.manager.Router
import app.core.main.data.StatKeys
import app.core.main.util.AppConfigManager
import app.main.core.ui.contract.NewerTaskPresenter
import app.main.core.ui.contract.NewerTaskView
import app.main.core.ui.widget.BackgroundSpan
import app.main.core.ui.widget.marquee.ICreateView
import app.main.core.ui.presenter.NewerTaskPresenterImpl

import kotlinx.android.synthetic.main.activity_newer_task.*

/**
 * 新手任务界面
 */
class NewerTaskActivity : DuowanBaseActivity(), NewerTaskView {
    /**
     * 活动剩余时间（秒）
     */
    var remainTimeS: Long = 0
    // Starts as the launch extra and is replaced by getNextRewardAmount after each section claim.
    // findIndexByReward matches rows against it, and GuidanceDialogCallback branches on whether it
    // is zero.
    private var rewardAmount = 0f
    // Read from the launch extra; gates showReceiveRewardGuide both in the runnable and in
    // GuidanceDialogCallback.
    private var showNewUserGuidance = false
    // Each successful load posts a new runnable, and loads repeat on every onResume, so this keeps
    // the runnable's receive-reward guide to one showing per activity instance.
    private var hasShownGuidance = false
    // Assigned in initialize; loadData and every click handler use it, so initialize must run
    // before them.
    override lateinit var presenter: NewerTaskPresenter
    lateinit var newerTaskAdapter: NewerTaskAdapter
    // Holds the last successful load and stays null until the first one; the child click handler
    // and getNewerSectionRewardSuccess skip their work while it is null.
    var newerWelfareBean: NewerWelfareBean? = null
    // Row index that the receive-reward guide targets, and the index that getNextRewardAmount and
    // areOtherTasksReceived skip after a claim.
    private var specifiedUnreceivedTaskIndex = 0

    // The presenter answers through loadNewerTaskSuccess or loadNewerTaskFailed. Called on each
    // resume and after each successful claim, so the list reflects the server state after
    // returning from a task.
    fun loadData() {
        tvErrorTips?.visibility = View.GONE
        presenter.loadNewerTask()
    }

    // Hides the task area and shows the error text in place of the list.
    override fun loadNewerTaskFailed(errMsg: String) {
        mLoadingView?.visibility = View.GONE
        llNewerTask.visibility = View.GONE
        tvErrorTips?.visibility = View.VISIBLE
        tvErrorTips?.text = errMsg
    }

    override fun loadNewerTaskSuccess(bean: NewerWelfareBean) {
        this.newerWelfareBean = bean
        // expiredTime is in epoch seconds, as the subtraction from currentTimeMillis / 1000 below
        // shows.
        AppConfigManager.expiredTime = bean.expiredTime
        // 领取状态 0-未领取 1-已领取
        AppConfigManager.isTotalRewardClaimed = bean.totalRewardStatus == 1
        mLoadingView?.visibility = View.GONE
        ivMaxReward?.visibility = View.VISIBLE
        llTimer?.visibility = View.VISIBLE
        tvMaxReward.text = bean.totalRewardMax
        val welfareRewardList = bean.list
        // The adapter gets the mode first; config 1 hides the progress and total-reward views
        // here, and configs 1 and 3 allow claiming from a row's child view in initialize.
        newerTaskAdapter.setMode(bean.config)
        newerTaskAdapter.setNewData(welfareRewardList)
        val isAllFinish: Boolean
        if (bean.config != 1) {
            tvTaskProgress.visibility = View.VISIBLE
            tvRewardHint.visibility = View.VISIBLE
            tvTotalReward.visibility = View.VISIBLE
            val completeCount = bean.completeCount
            // For example, completeCount 3 with five rows shows 3/5, and the total-reward button
            // is selected only at 5/5.
            tvTaskProgress.text = "当前进度：$completeCount/${welfareRewardList.size}"
            tvTotalReward.isSelected = completeCount == welfareRewardList.size
            tvTotalReward.text = "领取 ??? 元红包"
        } else {
            tvTaskProgress.visibility = View.GONE
            tvRewardHint.visibility = View.GONE
            tvTotalReward.visibility = View.GONE
        }
        isAllFinish = bean.isAllFinish
        // For example, an expiry 90000 seconds ahead gives 90000, and the countdown below starts
        // at 90000 * 1000 milliseconds; a past expiry is clamped to 0.
        remainTimeS = bean.expiredTime - System.currentTimeMillis() / 1000
        if (remainTimeS <= 0) {
            remainTimeS = 0
        }
        // A finished or expired campaign starts no countdown and disables the total-reward button;
        // "已领取" replaces the button text only when totalRewardStatus is 1.
        if (isAllFinish || (remainTimeS <= 0)) {
            llNewerTask.visibility = View.VISIBLE
            AppConfigManager.isAllTasksFinished = true
            tvTimerHint.visibility = View.GONE
            tvCountDown.text = if (isAllFinish) "已完成全部新手任务" else "活动已结束！"
            if (bean.totalRewardStatus == 1) {
                tvTotalReward.text = "已领取"
            }
            tvTotalReward.isEnabled = false
        } else {
            llNewerTask.visibility = View.VISIBLE
            AppConfigManager.isAllTasksFinished = false
            tvTimerHint.visibility = View.VISIBLE
            // The button is clickable only while the total reward is unclaimed (status 0).
            tvTotalReward.isEnabled = bean.totalRewardStatus == 0
            tvCountDown.start(remainTimeS * 1000)
        }
        //首次加载，展示红包弹窗
        mRecyclerView.postDelayed(WelfareRewardRunnable(bean), 500)
    }

    // Captures the bean from this load, so the dialog and guides work on that snapshot even if a
    // later load replaces newerWelfareBean.
    private inner class WelfareRewardRunnable(private val bean: NewerWelfareBean) : Runnable {
        override fun run() {
            //首次加载，展示红包弹窗
            if (!AppConfigManager.hasNewerPopupShown) {
                AppConfigManager.hasNewerPopupShown = true
                //存在新人红包任务时弹窗，否则直接展示做任务指引
                if (hasNewerRedPacketTask(bean)) {
                    confirmed = false
                    // The dialog shows the red packet task's reward and the remaining maximum from
                    // calcRemainingMaxReward.
                    NewUserGuidanceGetMoreRewardDialog.showDialog(
                        supportFragmentManager,
                        getNewerRedPacketReward(bean),
                        "最高还有${String.format("%.2f", calcRemainingMaxReward(bean))}元红包待领取",
                        true, true,
                        object : RewardPopupCallback() {})
                    EventLogger.logEvent("novice_red_envelope_page_novice_red_envelope_popup_show")
                } else {
                    showRedPacketGuide(bean)
                }
            }
            // Shown on the first run of any runnable in this activity, after the first-visit
            // dialog or guide has been requested.
            if (showNewUserGuidance && !hasShownGuidance) {
                hasShownGuidance = true
                showReceiveRewardGuide(bean)
            }
        }

        /**
         * Reset before each dialog; RewardPopupCallback sets it in onConfirm and reads it in
         * onDismissed to pick the event to log.
         */
        private var confirmed = false

        /**
         * Open only so an anonymous subclass can be created; it overrides nothing further.
         */
        private open inner class RewardPopupCallback :
            OnDialogListener {
            override fun onConfirm() {
                confirmed = true
            }

            /**
             * Both a confirm and a mask tap end here, so the toast and the do-task guide follow
             * either way; only the logged event differs.
             */
            override fun onDismissed() {
                AppUtils.showToast("完成新手任务可继续领取新手红包呢~")
                showRedPacketGuide(bean)
                if (confirmed) {
                    EventLogger.logEvent("novice_red_envelope_page_novice_red_envelope_popup_click")
                } else {
                    EventLogger.logEvent("novice_red_envelope_page_novice_red_envelope_popup_mask_click")
                }
            }
        }
    }

    // Returns true when any row is flagged as the red packet task, and false for an empty list.
    fun hasNewerRedPacketTask(welfareBean: NewerWelfareBean): Boolean {
        if (welfareBean.list.isNotEmpty()) {
            for (item in welfareBean.list) {
                if (item.isNewerRedPacketTask) {
                    return true
                }
            }
        }
        return false
    }

    // Highlights the first pending row with a finger layout below it. A tap on the highlight sets
    // tapped, handles the row and removes the guide; removal by any other tap reaches onRemoved
    // with tapped false and handles the row there. So each path handles the row exactly once and
    // logs which target was hit.
    fun showRedPacketGuide(bean: NewerWelfareBean) {
        //首次未领取的新手任务中寻找
        val unreceivedTaskIndex = findFirstPendingTaskIndex(bean)
        if (unreceivedTaskIndex == -1) return
        // Stays null until build below; the click listener reads it only when tapped, by which
        // time it is assigned.
        var controller: GuideController? = null
        var tapped = false
        val overlayBuilder = HighlightOptions.Builder()
        overlayBuilder.setOnClickListener(View.OnClickListener {
            tapped = true
            handleTaskClick(unreceivedTaskIndex)
            controller?.remove()
        })
        overlayBuilder.setRelativeGuide(RelativeGuide(R.layout.layout_finger, Gravity.BOTTOM))
        val overlayComponent = overlayBuilder.build()
        val highlightRequest = GuidePage.newInstance()
        highlightRequest.addHighLight(getTaskItemView(unreceivedTaskIndex), overlayComponent)
        val guideBuilder = GuideLauncher.with(this)
        // alwaysShow is not set here, unlike showReceiveRewardGuide, so the library's default for
        // this label decides whether the guide is shown again.
        guideBuilder.setLabel("doTask")
        guideBuilder.addGuidePage(highlightRequest)
        guideBuilder.setOnGuideChangedListener(object : GuideStateListener {
            override fun onRemoved(controller: GuideController?) {
                if (tapped) {
                    EventLogger.logEvent("novice_red_envelope_page_first_mask_guidance_highlight_click")
                } else {
                    EventLogger.logEvent("novice_red_envelope_page_first_mask_guidance_mask_click")
                }
                if (tapped) return
                handleTaskClick(unreceivedTaskIndex)
            }

            override fun onShowed(controller: GuideController?) {}
        })
        val guideController = guideBuilder.build()
        controller = guideController
        guideController.show()
        EventLogger.logEvent("novice_red_envelope_page_first_mask_guidance_show")
    }

    // Skips the red packet task and returns the first row with no record or with status 10. For
    // example, a red packet task, a row with status 20 and a row with no record give 2. It returns
    // -1 for an empty list or when no row matches.
    fun findFirstPendingTaskIndex(bean: NewerWelfareBean): Int {
        if (bean.list.isNotEmpty()) {
            for (item in bean.list) {
                if (item.isNewerRedPacketTask) continue
                if ((item.appPageRecord == null) || (item.appPageRecord.status == 10)) {
                    return bean.list.indexOf(item)
                }
            }
        }
        return -1
    }

    // A position the adapter has no item for does nothing. Status 20 claims the reward through the
    // presenter; any other state opens the task link.
    fun handleTaskClick(position: Int) {
        val taskItem = newerTaskAdapter.getItem(position) ?: return
        if ((taskItem.appPageRecord != null) && (taskItem.appPageRecord.status == 20)) {
            presenter.receiveTaskReward(taskItem)
        } else {
            Router.open(this@NewerTaskActivity, taskItem.link)
        }
    }


    // A row without a bound view holder, such as one scrolled off screen or not yet laid out,
    // yields the RecyclerView itself, so the highlight then covers the whole list.
    fun getTaskItemView(index: Int): View {
        val rawView =
            mRecyclerView.findViewHolderForAdapterPosition(index)?.itemView ?: return mRecyclerView
        return rawView
    }

    // Targets the claimable row whose reward equals rewardAmount and does nothing when no row
    // matches. The guide flow matches showRedPacketGuide without event logging, and it stores the
    // index in a field, so onRemoved handles whatever index the field holds at removal time.
    fun showReceiveRewardGuide(bean: NewerWelfareBean) {
        //获取指定的未领取奖励任务
        specifiedUnreceivedTaskIndex = findIndexByReward(bean, rewardAmount)
        if (specifiedUnreceivedTaskIndex == -1) return
        mRecyclerView.scrollToPosition(specifiedUnreceivedTaskIndex)
        var controller: GuideController? = null
        var tapped = false
        val hlFingerBuilder = HighlightOptions.Builder()
        hlFingerBuilder.setOnClickListener(View.OnClickListener {
            tapped = true
            handleTaskClick(specifiedUnreceivedTaskIndex)
            controller?.remove()
        })
        hlFingerBuilder.setRelativeGuide(RelativeGuide(R.layout.layout_finger, Gravity.BOTTOM))
        val hlFinger = hlFingerBuilder.build()
        val request = GuidePage.newInstance()
        request.addHighLight(getTaskItemView(specifiedUnreceivedTaskIndex), hlFinger)
        val guideBuilder = GuideLauncher.with(this)
        guideBuilder.setLabel("receiveReward")
        guideBuilder.addGuidePage(request)
        guideBuilder.setOnGuideChangedListener(object : GuideStateListener {
            override fun onRemoved(controller: GuideController?) {
                if (tapped) return
                handleTaskClick(specifiedUnreceivedTaskIndex)
            }

            override fun onShowed(controller: GuideController?) {}
        })
        // Shows this guide on every call, whatever the label's earlier showings.
        guideBuilder.alwaysShow(true)
        val guideController = guideBuilder.build()
        controller = guideController
        guideController.show()
    }

    // Builds one marquee row per notice. Data that is not a NoticeBean leaves the inflated
    // layout's default image and text.
    private object NoticeViewCreator : ICreateView {
        override fun createView(context: Context, data: Any): View {
            val view =
                LayoutInflater.from(context).inflate(R.layout.item_marquee_view, null)
            val ivHead =
                view.findViewById<RoundedImageView>(R.id.ivHeader)
            val tvContent =
                view.findViewById<TextView>(R.id.tvContent)
            if (data is NoticeBean) {
                AppUtils.loadImage(ivHead, data.headImageUrl)
                // For example, showName "A" with content "B" shows "A B".
                val showName = data.showName + " " + data.content
                tvContent.text = showName
            }

            return view
        }
    }

    // The marquee view is cast to the NoticeBean type before the list is handed over.
    override fun getNewerNoticeSuccess(list: List<NoticeBean>) {
        llNotice.visibility = View.VISIBLE
        (mMarqueeView as MarqueeView<NoticeBean>).setMessages(list)
    }

    // Hides the strip and stops scrolling, and the error is not shown to the user.
    override fun getNewerNoticeFailure(code: Int, msg: String) {
        llNotice.visibility = View.GONE
        mMarqueeView.stopFlipping()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_newer_task
    }

    @SuppressLint("SetTextI18n")
    override fun initialize() {
        // Without extras both values keep their defaults, false and 0f, the same values start
        // passes.
        intent.extras?.let {
            showNewUserGuidance = it.getBoolean(IsShowNewUserGuidance, false)
            rewardAmount = it.getFloat(RewardAmount, 0f)
        }
        EventLogger.logEvent("novice_red_envelope_page_show")
        setStatusBarLightMode(this)
        mToolbar.setBlackTitleBack("新手红包")
        // Created before any loadData, which onResume calls after initialization.
        presenter = NewerTaskPresenterImpl(this)
        newerTaskAdapter = NewerTaskAdapter()
        val linearLayoutManager = LinearLayoutManager(this)
        mRecyclerView.run {
            layoutManager = linearLayoutManager
            setHasFixedSize(false)
            adapter = newerTaskAdapter
            isNestedScrollingEnabled = false
            val decoration =
                SpaceItemDecoration(this@NewerTaskActivity)
            decoration.itemSpacing(0.5f)
            decoration.setPaintColor(ContextCompat.getColor(this@NewerTaskActivity, R.color.color_bg))
            addItemDecoration(decoration)
        }
        // A row tap logs its position and opens the task link; it never claims a reward.
        newerTaskAdapter.setOnItemClickListener { adapter, _, position ->
            EventLogger.recordStartValue(StatKeys.newerItemClickStart, position.toString())
            EventLogger.recordEndValue(StatKeys.newerItemClickEnd, position.toString())
            val taskRewardBean = newerTaskAdapter.getItem(position)
            taskRewardBean?.run {
                Router.open(this@NewerTaskActivity, link)
            }
        }
        // In configs 1 and 3 a child tap on a row with status 20 claims its reward. Any other case
        // forwards to the row click listener above, which opens the link. It returns early while
        // the row or the loaded bean is missing.
        newerTaskAdapter.setOnItemChildClickListener { adapter, view, position ->
            val taskRewardBean = newerTaskAdapter.getItem(position) ?: return@setOnItemChildClickListener
            val newerWelfareBean = newerWelfareBean ?: return@setOnItemChildClickListener
            if ((newerWelfareBean.config == 1) || (newerWelfareBean.config == 3)) {
                if ((taskRewardBean.appPageRecord != null) && (taskRewardBean.appPageRecord.status == 20)) {
                    EventLogger.recordStartValue(StatKeys.newerChildClickStart, position.toString())
                    EventLogger.recordEndValue(StatKeys.newerChildClickEnd, position.toString())
                    presenter.receiveTaskReward(taskRewardBean)
                } else {
                    newerTaskAdapter.onItemClickListener?.onItemClick(adapter, view, position)
                }
            } else {
                newerTaskAdapter.onItemClickListener?.onItemClick(adapter, view, position)
            }
        }
        // Whether this is clickable was set in loadNewerTaskSuccess from the claim status and
        // campaign state.
        tvTotalReward.setOnClickListener {
            EventLogger.recordStart(StatKeys.newerTotalClickStart)
            EventLogger.recordEnd(StatKeys.newerTotalClickEnd)
            presenter.receiveTotalReward()
        }
        mMarqueeView.setICreateView(NoticeViewCreator)
        //设置倒计时
        tvCountDown.setSpans(
            BackgroundSpan(
                this,
                4,
                Color.parseColor("#FFFFFF"),
                Color.parseColor("#FA5D65")
            ),
            BackgroundSpan(
                this,
                4,
                Color.parseColor("#FFFFFF"),
                Color.parseColor("#FA5D65")
            ),
            BackgroundSpan(
                this,
                4,
                Color.parseColor("#FFFFFF"),
                Color.parseColor("#FA5D65")
            ),
            BackgroundSpan(
                this,
                4,
                Color.parseColor("#FFFFFF"),
                Color.parseColor("#FA5D65")
            )
        )
        // One unit per span set above, in the same order: days, hours, minutes, seconds.
        tvCountDown.setUnits("天", "时", "分", "秒")
        tvCountDown.setTimeUnitFormat(false)
        tvCountDown.setUnitVisible(true, true, true, true)
        tvCountDown.setOnCountDownListener(object : CountDownView.OnCountDownListener {
            override fun onStart() {}
            // On expiry the task area and countdown are hidden. A later load with remaining time 0
            // makes the task area visible again with the ended text.
            override fun onFinish() {
                llNewerTask.visibility = View.GONE
                tvCountDown.visibility = View.GONE
                tvTimerHint.text = "活动已结束！"
            }
        })
        // Notices load once per activity, while tasks reload on every resume.
        presenter.loadNewerNotice()
    }

    // A nested class holding the activity, so it can read the activity's private fields. It uses
    // the bean snapshot from the claim, not a later reload.
    private class GuidanceDialogCallback
        (
        private val bean: NewerWelfareBean,
        private val activity: NewerTaskActivity
    ) : OnDialogListener {
        // With no further claimable reward, the finger view is shown if every other task is
        // received; otherwise a toast states the remaining maximum. With a claimable reward left,
        // the receive-reward guide follows when the launch asked for guidance. Dismissing does
        // nothing.
        override fun onConfirm() {
            //已无其他可领取奖励的任务
            if (activity.rewardAmount == 0f) {
                if (activity.areOtherTasksReceived(
                        bean,
                        activity.specifiedUnreceivedTaskIndex
                    )
                ) {
                    activity.ivFinger.visibility = View.VISIBLE
                } else {
                    AppUtils.showToast(
                        "最高还有${String.format(
                            "%.2f",
                            activity.calcRemainingMaxReward(bean)
                        )}元新手红包需完成新手任务才能领取呢~"
                    )
                }
            } else {
                //仍有可领取奖励的任务时，按需展示领取指引
                if (activity.showNewUserGuidance) {
                    activity.showReceiveRewardGuide(bean)
                }
            }
        }

        override fun onDismissed() {
        }
    }

    // Shows the claimed row's reward in a dialog whose message depends on what is left, then
    // reloads. The reload runs even when no bean was loaded and replaces newerWelfareBean while
    // the dialog callback keeps the old snapshot.
    override fun getNewerSectionRewardSuccess(item: WelfareTaskBean) {
        val bean = newerWelfareBean
        if (bean != null) {
            // The dialog reports the reward of the item just claimed, not the next one.
            val competedTaskReward = item.reward.toFloat()
            // The bean here is the snapshot from before the claim, so the task just claimed may
            // still read status 20; skipping the claimed item's index keeps its reward from
            // being offered again. The result replaces rewardAmount, which GuidanceDialogCallback
            // and the next showReceiveRewardGuide then read.
            specifiedUnreceivedTaskIndex = bean.list.indexOf(item)
            rewardAmount = getNextRewardAmount(bean, specifiedUnreceivedTaskIndex)
            // For example, a next reward of 1.5 gives "还有1.50元红包可领取". Zero with every other task
            // received gives the surprise text; zero otherwise gives the remaining maximum.
            val message: String =
                if (rewardAmount == 0f) {
                    if (areOtherTasksReceived(
                            bean,
                            specifiedUnreceivedTaskIndex
                        )
                    ) {
                        "还有???元惊喜大红包待领取"
                    } else {
                        "最高还有" +
                                String.format("%.2f", calcRemainingMaxReward(bean)) + "元红包待领取"
                    }
                } else {
                    "还有${String.format("%.2f", rewardAmount)}元红包可领取"
                }
            NewUserGuidanceGetMoreRewardDialog.showDialog(
                supportFragmentManager,
                competedTaskReward,
                message,
                false, false, GuidanceDialogCallback(
                    bean,
                    this
                )
            )
        }
        loadData()
    }

    // Returns the first red packet task's reward, or 0f when the list has none.
    fun getNewerRedPacketReward(welfareBean: NewerWelfareBean): Float {
        if (welfareBean.list.isNotEmpty()) {
            for (item in welfareBean.list) {
                if (item.isNewerRedPacketTask) return item.reward.toFloat()
            }
        }
        return 0f
    }

    // For example, code 500 with message "busy" toasts "500:busy".
    override fun getNewerSectionRewardFailure(code: Int, msg: String) {
        AppUtils.showToast(code.toString() + ":" + msg)
    }

    // Hides the finger shown by GuidanceDialogCallback, shows the surprise reward, and reloads.
    // Confirming opens MainActivity; dismissing does nothing.
    override fun getNewerTotalRewardSuccess(bean: SurpriseRewardBean) {
        EventLogger.recordStart(StatKeys.newerTotalRewardStart)
        EventLogger.recordEnd(StatKeys.newerTotalRewardEnd)
        ivFinger.visibility = View.GONE
        NewUserGuidanceGetMoreRewardDialog.showDialog(
            supportFragmentManager,
            bean.reward.toFloat(),
            "还有海量任务供你赚钱哟~", false, false,
            object : OnDialogListener {
                override fun onConfirm() {
                    MainActivity.start(this@NewerTaskActivity, true)
                }

                override fun onDismissed() {
                }
            }
        )
        loadData()
    }

    // The finger is hidden on failure too, so it does not stay pointing after an error.
    override fun getNewerTotalRewardFailure(code: Int, msg: String) {
        AppUtils.showToast(code.toString() + ":" + msg)
        ivFinger.visibility = View.GONE
    }

    // The marquee restarts only when it has messages and is not already flipping. The reload picks
    // up task progress made elsewhere.
    override fun onResume() {
        super.onResume()
        if (!(mMarqueeView?.messages.isNullOrEmpty()) && !mMarqueeView.isFlipping) {
            mMarqueeView?.startFlipping()
        }
        loadData()
    }

    override fun onPause() {
        super.onPause()
        // Scrolling stops while the page is not visible and resumes in onResume.
        mMarqueeView?.stopFlipping()
    }

    /**
     * 计算剩余可领取的最高红包金额
     */
    fun calcRemainingMaxReward(bean: NewerWelfareBean): Float {
        // totalRewardMax is parsed as text, so a non-numeric value throws NumberFormatException.
        // For example, a max of 10 with a red packet task worth 1 and two tasks worth 2 whose
        // records are not 10 gives 10 - 1 - 2 - 2 = 5. The red packet task is subtracted once,
        // whatever its record.
        var maxReward = bean.totalRewardMax.toFloat()
        if (bean.list.isNotEmpty()) {
            for (item in bean.list) {
                if (item.isNewerRedPacketTask) {
                    maxReward -= item.reward.toFloat()
                } else if ((item.appPageRecord != null) && (item.appPageRecord.status != 10)) {
                    maxReward -= item.reward.toFloat()
                }
            }
        }
        // Nothing clamps the result, so rewards summing above the maximum give a negative value.
        return maxReward
    }

    // Compares floats exactly, so a row whose reward text parses to 1.5 matches a rewardAmount of
    // 1.5f. Only rows with status 20 are considered; the first match wins, and -1 means no match.
    fun findIndexByReward(welfareBean: NewerWelfareBean, reward: Float): Int {
        if (welfareBean.list.isNotEmpty()) {
            for (item in welfareBean.list) {
                if ((item.appPageRecord != null) && (item.appPageRecord.status == 20)) {
                    if (item.reward.toFloat() == reward) {
                        return welfareBean.list.indexOf(item)
                    }
                }
            }
        }
        return -1
    }

    /**
     * 返回除skipIndex外第一个状态为20的任务的奖励金额，没有则返回0
     */
    fun getNextRewardAmount(bean: NewerWelfareBean, skipIndex: Int): Float {
        // For example, rows with status 20 and rewards 1 and 2 with skipIndex 0 give 2; a
        // skipIndex of -1 skips nothing and gives 1. Equal items share the index indexOf reports
        // for the first of them.
        if (bean.list.isNotEmpty()) {
            for (item in bean.list) {
                if (skipIndex == bean.list.indexOf(item)) continue
                if ((item.appPageRecord != null) && (item.appPageRecord.status == 20)) {
                    return item.reward.toFloat()
                }
            }
        }
        return 0f
    }

    /**
     * 除新手红包任务和skipIndex外，其余任务的状态是否都为30
     */
    fun areOtherTasksReceived(bean: NewerWelfareBean, skipIndex: Int): Boolean {
        // An empty list gives false. A list holding only the red packet task and the skipped row
        // gives true, since nothing remains to check. Any other row without a record, or with a
        // status other than 30, gives false.
        if (bean.list.isNotEmpty()) {
            for (item in bean.list) {
                if (item.isNewerRedPacketTask) continue
                if (skipIndex == bean.list.indexOf(item)) continue
                if ((item.appPageRecord != null) && (item.appPageRecord.status == 30)) continue
                return false
            }
            return true
        }
        return false
    }



    companion object {
        /**
         * Intent extra keys, shared by startWithReward and initialize.
         */
        private const val RewardAmount = "rewardAmount"
        private const val IsShowNewUserGuidance = "isShowNewUserGuidance"

        /**
         * Opens the page without the receive-reward guide and with a zero reward amount.
         */
        fun start(context: Context) {
            startWithReward(context, false, 0f)
        }

        /**
         * isShowNewUserGuidance 是否显示新手引导
         * rewardAmount 新手引导的红包金额
         */
        fun startWithReward(context: Context, isShowNewUserGuidance: Boolean, rewardAmount: Float) {
            // The two extras are read back in initialize into showNewUserGuidance and
            // rewardAmount.
            val starter = Intent(context, NewerTaskActivity::class.java)
            starter.putExtra(IsShowNewUserGuidance, isShowNewUserGuidance)
            starter.putExtra(RewardAmount, rewardAmount)
            context.startActivity(starter)
        }
    }
}
