/*
 * Shows one tab's task list, chosen by the integer task type that newInstance puts into the
 * arguments, and turns taps on its rows into login checks, stat reports, task applications and
 * screen launches. initLazyViews reads the type and builds the presenter and adapter. loadData
 * then asks the presenter for that type's tasks, and the presenter answers through the
 * TaskListView callbacks, which fill the adapter and report exposure. Event-bus subscribers,
 * registered in initLazyViews and unregistered in onDestroyView, reload or patch the list only for
 * the types each event concerns. For type 1, loadData keeps in tickDisposable the Disposable whose
 * consumer is OnGoingTicker, and onDestroyView disposes it.
 */
package com.eltetra.duowanenvelope.view.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.support.base.event.MoGuRefreshEvent
import app.support.base.util.Logger
import app.support.base.util.ToastUtil
import app.support.core.manager.AppDownloadManager
import app.support.core.manager.CpaPlatformHelper
import app.support.core.manager.EventLogger
import app.support.core.manager.MoguManager
import app.support.core.manager.RewardVideoManager
import app.support.core.manager.Router
import app.support.core.manager.StatKeys
import app.support.core.manager.UserManager
import app.support.core.mvp.contract.TaskListPresenter
import app.support.core.mvp.contract.TaskListView
import app.support.core.mvp.listener.ActionListener
import app.support.core.mvp.presenter.TaskListPresenterImpl
import app.support.core.util.AppConfigManager
import app.support.core.util.AppInstaller
import app.support.core.util.HtmlTextSetter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.BaseRefreshFragment
import com.eltetra.duowanenvelope.bean.adapter.GameTaskItem
import com.eltetra.duowanenvelope.bean.event.AllListRefreshEvent
import com.eltetra.duowanenvelope.bean.event.ApplyAsoEvent
import com.eltetra.duowanenvelope.bean.event.ApplyGaoeEvent
import com.eltetra.duowanenvelope.bean.event.AsoRefreshEvent
import com.eltetra.duowanenvelope.bean.event.BannerRefreshEvent
import com.eltetra.duowanenvelope.bean.event.GaoeRefreshEvent
import com.eltetra.duowanenvelope.bean.event.OnGoingRefreshEvent
import com.eltetra.duowanenvelope.bean.event.RemoveAsoEvent
import com.eltetra.duowanenvelope.bean.event.SdkFansRefreshEvent
import com.eltetra.duowanenvelope.bean.event.SdkRefreshEvent
import com.eltetra.duowanenvelope.bean.event.SignTaskRefreshEvent
import com.eltetra.duowanenvelope.bean.gaoe.GaoeBean
import com.eltetra.duowanenvelope.bean.gaoe.GaoeDetailBean
import com.eltetra.duowanenvelope.bean.orion.AsoBean
import com.eltetra.duowanenvelope.bean.orion.AsoDetailBean
import com.eltetra.duowanenvelope.bean.orion.CpaBean
import com.eltetra.duowanenvelope.bean.orion.CpaDetailBean
import com.eltetra.duowanenvelope.bean.tasks.FansTaskBean
import com.eltetra.duowanenvelope.bean.tasks.MoguASOBean
import com.eltetra.duowanenvelope.bean.tasks.MoguGaoeBean
import com.eltetra.duowanenvelope.bean.tasks.SdkTaskBean
import com.eltetra.duowanenvelope.bean.tasks.TaskCustomBean
import com.eltetra.duowanenvelope.bean.tasks.TaskTitleBean
import com.eltetra.duowanenvelope.bean.tasks.TaskType
import com.eltetra.duowanenvelope.bean.tasks.WeChatTaskBean
import com.eltetra.duowanenvelope.bean.welfare.NewUserRewardPopupBean
import com.eltetra.duowanenvelope.bean.welfare.NewUserRewardProgressBean
import com.eltetra.duowanenvelope.event.DuowanEvent
import com.eltetra.duowanenvelope.manager.AdsManager
import com.eltetra.duowanenvelope.manager.VideoAdType
import com.eltetra.duowanenvelope.manager.XianyuManager
import com.eltetra.duowanenvelope.manager.YmReportManager
import com.eltetra.duowanenvelope.view.AsoTaskActivity
import com.eltetra.duowanenvelope.view.CpaTaskActivity
import com.eltetra.duowanenvelope.view.CplGameWebActivity
import com.eltetra.duowanenvelope.view.GaoeActivity
import com.eltetra.duowanenvelope.view.NewerTaskActivity
import com.eltetra.duowanenvelope.view.SdkFansActivity
import com.eltetra.duowanenvelope.view.SdkTaskDetailActivity
import com.eltetra.duowanenvelope.view.TaskListActivity
import com.eltetra.duowanenvelope.view.adapter.TaskAdapter
import com.eltetra.duowanenvelope.view.customView.SpaceLinearDecoration
import com.eltetra.duowanenvelope.view.dialog.ChangeTaskDialog
import com.eltetra.duowanenvelope.view.dialog.CommonDialog
import com.eltetra.duowanenvelope.view.dialog.CommonHintDialog
import com.eltetra.duowanenvelope.view.dialog.NewUserGuidanceGetRewardDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_task_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tracking.task.core.api.report.TaskReporter
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class TaskListFragment : BaseRefreshFragment(), TaskListView, BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Set only for type 1. loadData replaces it only when it is null or already disposed, so a
     * repeated load doesn't stack a second ticker. onDestroyView disposes it.
     */
    private var tickDisposable: Disposable? = null

    /**
     * Created in initLazyViews with the task type; it is lateinit, so any callback that touches it
     * before then throws.
     */
    private lateinit var taskAdapter: TaskAdapter
    /**
     * Assigned in initLazyViews. Every load and apply request goes through it, and the results
     * come back through the TaskListView overrides below.
     */
    override lateinit var presenter: TaskListPresenter

    // 任务类型: 2、3 每日, 4 搜索, 6 高额, 7 游戏
    private var taskType: Int = 1

    /**
     * Read fresh on every access, so a login finished elsewhere is seen on the next tap.
     */
    private val isLoggedIn: Boolean
        get() = UserManager.getInstance().isLogin()

    /**
     * Used only in the reward progress label. Types 1 and 5 and any unknown value fall back to the
     * generic label.
     */
    private val taskTitle: String
        get() {
            return when (taskType) {
                2, 3 -> "每日任务"
                4 -> "搜索任务"
                6 -> "高额任务"
                7 -> "游戏任务"
                else -> "任务"
            }
        }

    override fun getLayoutId(): Int {
        return R.layout.fragment_task_list
    }

    override fun initLazyViews() {
        // Registered first so the subscribers below can receive events; this is paired with
        // unregister in onDestroyView.
        DuowanEvent.getInstance().register(this)

        // Requires the arguments that newInstance sets; a fragment built without them throws here.
        // A missing key gives type 1.
        taskType = arguments!!.getInt(KEY_TASK_TYPE, 1)

        presenter = TaskListPresenterImpl(this)

        // The adapter gets the same type value as the fragment.
        taskAdapter = TaskAdapter(taskType)
        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Change animations are turned off on the line above, so the repeated
        // notifyItemRangeChanged calls from onGoingRefresh rebind rows without a cross-fade.
        mRecyclerView.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = taskAdapter
            addItemDecoration(SpaceLinearDecoration(this@TaskListFragment.context).apply { startSpacing(20f) })
            val viewPool = RecyclerView.RecycledViewPool()
            // View type 0 may keep up to 12 recycled holders in this fragment's own pool, instead
            // of the pool default of 5.
            viewPool.setMaxRecycledViews(0, 12)
            setRecycledViewPool(viewPool)
        }
        taskAdapter.setOnItemClickListener(this)
        taskAdapter.setOnItemChildClickListener(this)

        bindViews(mRefreshLayout, mRecyclerView)
    }

    /**
     * Picks the presenter request by task type. The progress kind sent per type matches onVisible:
     * 2 and 3 send 1, 4 sends 3, 6 sends 4 and 7 sends 6. Types 1 and 5 request no progress, and
     * unknown types show the empty state.
     */
    override fun loadData() {
        when (taskType) {
            1 -> {
                // Starts a ticker when none exists or the previous one was disposed, for example
                // by onDestroyView before a later reload. A reload while one is still running
                // keeps that one.
                if (tickDisposable != null) {
                    if (tickDisposable!!.isDisposed) {
                        tickDisposable = r.a.i.a(0L, 1L, TimeUnit.SECONDS)
                            .a(AndroidSchedulers.mainThread()).c(OnGoingTicker)
                    }
                } else {
                    tickDisposable = r.a.i.a(0L, 1L, TimeUnit.SECONDS)
                        .a(AndroidSchedulers.mainThread()).c(OnGoingTicker)
                }

                // Assumes this fragment is a child of TaskFragment, so the cast throws otherwise.
                // That parent's tabs are passed with the home task request.
                presenter.loadHomeTasks(baseActivity, (parentFragment as TaskFragment).getTaskTabs())
            }
            2 -> {
                presenter.loadAppendTasks(currentPage, pageSize)

                // The progress prompt is skipped in audit or review mode; the same guard wraps
                // every new-user reward call in this fragment.
                if (!AppConfigManager.isAuditMode() && !AppConfigManager.isReviewMode()) {
                    presenter.loadNewUserRewardProgress(1)
                }
            }
            3 -> {
                // Daily tasks use pages of 20. showPagedTaskList compares the returned total with
                // this number to decide whether more pages remain.
                pageSize = 20
                presenter.loadDailyTasks(currentPage, pageSize)

                if (!AppConfigManager.isAuditMode() && !AppConfigManager.isReviewMode()) {
                    presenter.loadNewUserRewardProgress(1)
                }
            }
            4 -> {
                presenter.loadSearchTasks()

                if (!AppConfigManager.isAuditMode() && !AppConfigManager.isReviewMode()) {
                    presenter.loadNewUserRewardProgress(3)
                }
            }
            5 -> {
                presenter.loadWeChatTasks(baseActivity)
            }
            6 -> {
                presenter.loadHighTasks()

                if (!AppConfigManager.isAuditMode() && !AppConfigManager.isReviewMode()) {
                    presenter.loadNewUserRewardProgress(4)
                }
            }
            7 -> {
                presenter.loadGameTasks()

                if (!AppConfigManager.isAuditMode() && !AppConfigManager.isReviewMode()) {
                    presenter.loadNewUserRewardProgress(6)
                }
            }
            else -> {
                // An empty message selects the default hint in showEmpty for non-home types.
                showEmptyList("")
            }
        }

        // The popup is requested for every type, including the empty-state case above.
        if (!AppConfigManager.isAuditMode() && !AppConfigManager.isReviewMode()) {
            presenter.loadNewUserRewardPopup()
        }
    }

    override fun onVisible() {
        super.onVisible()

        // Reports the shown rows each time the tab becomes visible; reportExposure itself checks
        // isAdded and visibility.
        reportExposure()

        if (!AppConfigManager.isAuditMode() && !AppConfigManager.isReviewMode()) {
            presenter.loadNewUserRewardPopup()

            // Same type-to-kind mapping as loadData; for example, type 4 asks for progress kind 3.
            // Types 1 and 5 fall to 0, a kind that loadData never sends.
            val rewardType = when (taskType) {
                2, 3 -> 1
                4 -> 3
                6 -> 4
                7 -> 6
                else -> 0
            }
            presenter.loadNewUserRewardProgress(rewardType)
        }
    }

    override fun scrollToTop() {
        super.scrollToTop()

        // Scrolling to the top also posts a BannerRefreshEvent for whatever subscribes to it.
        DuowanEvent.getInstance().post(BannerRefreshEvent(""))
    }

    override fun loadData2() {
        // Reloads with the same per-type dispatch as loadData.
        loadData()
    }

    /**
     * Ignored messages are dropped without any feedback in the UI.
     */
    override fun onMessageIgnored(code: Int, msg: String) {

    }

    /**
     * 赚钱前必须要有帐号哟
     */
    private fun ensureLoggedIn(): Boolean {
        if (isLoggedIn) {
            return true
        }
        // Opens the login screen and returns false, so the caller stops handling the tap.
        toLoginActivity()
        return false
    }

    override fun showRefreshedTaskList(list: List<MultiItemEntity>) {
        mLoadingView?.visibility = View.GONE

        setAdapterData(taskAdapter, list)
    }

    /**
     * Cached and fresh lists are shown the same way; only showTaskListAndReport and
     * showPagedTaskList also report exposure.
     */
    override fun showCachedTaskList(list: List<MultiItemEntity>) {
        mLoadingView?.visibility = View.GONE

        setAdapterData(taskAdapter, list)
    }

    /**
     * 显示列表和上报
     */
    override fun showTaskListAndReport(list: MutableList<MultiItemEntity>) {
        mLoadingView?.visibility = View.GONE

        setAdapterData(taskAdapter, list)
        reportExposure()
    }

    /**
     * Reports only while added and visible, and only for types 1, 2 and 3. Type 1 reports the same
     * adapter data under both the main and the append display keys; other types report nothing.
     */
    private fun reportExposure() {
        if (isAdded && isUserVisible) {
            when (taskType) {
                1 -> {
                    YmReportManager.reportShow(
                        YmReportManager.getMainTaskListDisplay(),
                        taskAdapter.data
                    )
                    YmReportManager.reportShow(
                        YmReportManager.getAppendTaskListDisplay(),
                        taskAdapter.data
                    )
                }
                2 -> {
                    YmReportManager.reportShow(
                        YmReportManager.getAppendTaskListDisplay(),
                        taskAdapter.data
                    )
                }
                3 -> {
                    YmReportManager.reportShow(
                        YmReportManager.getMainTaskListDisplay(),
                        taskAdapter.data
                    )
                }
            }
        }
    }

    /**
     * 显示分页列表和上报
     */
    override fun showPagedTaskList(list: List<MultiItemEntity>, total: Int) {
        mLoadingView?.visibility = View.GONE

        // Only daily tasks (type 3) page. A total of 20 with pageSize 20 signals that more can
        // load, while a total of 12 marks the last page. Other types bind the list as a whole.
        if (taskType == 3) {
            updateAdapter(taskAdapter, list, total >= pageSize)
        } else {
            bindListData(taskAdapter, list)
        }

        reportExposure()
    }

    override fun showMoreTaskList(list: List<MultiItemEntity>) {
        mLoadingView?.visibility = View.GONE

        setAdapterData(taskAdapter, list)
    }

    override fun onLoadError(errorCode: Int, msg: String) {
        // Calls refresh() on any load error. It then shows the code and message joined by a colon,
        // for example 500:timeout, but only when a message is present.
        refresh()

        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showError(errorCode.toString() + ":" + msg)
        }
    }

    override fun showEmptyList(msg: String) {
        mLoadingView?.visibility = View.GONE

        // Clears the adapter before the hint is shown, so stale rows don't stay under it.
        taskAdapter.setNewData(null)
        finishRefreshAndLoad()
        showEmpty(true, msg)
    }

    override fun showEmpty(b: Boolean, msg: String) {
        // Returns before touching any views when the fragment is not attached.
        if (!isAdded) return

        tvEmptyTips.visibility = if (b) View.VISIBLE else View.GONE
        if (!b) return
        // Type 1 only toggles visibility and never sets the hint text. Other types show the
        // default hint for an empty message; otherwise they show the message itself and also toast
        // it.
        if (taskType != 1) {
            if (TextUtils.isEmpty(msg)) {
                HtmlTextSetter.setHtml(tvEmptyTips, "暂无任务，每天<font color=\"#FF2B65\"><b>下午4点</b></font>大量任务上线~")
            } else {
                tvEmptyTips.text = msg
                ToastUtil.show(tvEmptyTips.text.toString())
            }
        }
    }

    override fun playRewardVideo() {
        RewardVideoManager.instance.show(baseActivity, VideoAdType.NORMAL, null)
    }

    /**
     * Each subscriber below runs on the main thread and acts only for the types its event
     * concerns. Type 1 (home tasks) responds to every one of them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun videoRefresh(allListRefreshEvent: AllListRefreshEvent) {
        if (taskType == 1) {
            refresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshApplyAso(applyAsoEvent: ApplyAsoEvent) {
        if (taskType == 1 || taskType == 4) {
            refresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshRemoveAso(removeAsoEvent: RemoveAsoEvent) {
        if (taskType == 1 || taskType == 4) {
            // Removes the matching ASO row in place by the event's ad key instead of reloading the
            // whole list.
            taskAdapter.removeAso(removeAsoEvent.aid)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun applyGaoeTask(event: ApplyGaoeEvent) {
        if (taskType == 1 || taskType == 6) {
            refresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sdkRefresh(event: SdkRefreshEvent) {
        if (taskType == 1 ||
            taskType == 2 ||
            taskType == 3
        ) {
            refresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sdkFansRefresh(event: SdkFansRefreshEvent) {
        if (taskType == 1 || taskType == 3) {
            refresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun asoRefresh(event: AsoRefreshEvent) {
        if (taskType == 1 || taskType == 4) {
            refresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gaoeRefresh(event: GaoeRefreshEvent) {
        if (taskType == 1 || taskType == 6) {
            refresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshMoGuSDK(event: MoGuRefreshEvent) {
        // Only the two action strings listed trigger a reload; any other action is ignored.
        when (event.action) {
            "Refresh_ALL_ASO" -> {
                if (taskType == 1 || taskType == 4) {
                    refresh()
                }
            }
            "Refresh_ALL_GAOE" -> {
                if (taskType == 1 || taskType == 6) {
                    refresh()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Handles a row tap in three steps: stats that are logged even for logged-out users, then the
     * login gate, then the real action chosen by item type.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Nullable cast: a null item matches no branch below, so only the login check runs.
        val data = taskAdapter.getItem(position) as MultiItemEntity?

        // 登录检查前的点击统计
        when (data?.itemType) {
            90 -> {
                data as TaskCustomBean
                val link = data.link
                // Sign-in and invite rows are told apart by comparing the link with the configured
                // host URLs. Jump type 5 is also logged as a video task in either case.
                if (link == Router.getHostUrl(context, R.string.hostDailySign)) {
                    EventLogger.logEvent(StatKeys.signTaskClickEvent())
                    EventLogger.logStat(StatKeys.signTaskClickStat())
                } else if (link == Router.getHostUrl(context, R.string.hostShareInvite)) {
                    EventLogger.logEvent(StatKeys.inviteTaskClickEvent())
                    EventLogger.logStat(StatKeys.inviteTaskClickStat())
                }
                if (data.jumpType == 5) {
                    EventLogger.logEvent(StatKeys.videoTaskClickEvent())
                    EventLogger.logStat(StatKeys.videoTaskClickStat())
                }
            }
            // Listed so these types log no stats before login; their action is in the second when
            // below.
            TaskType.TYPE_ITEM_THIRD_PARTY_SDK_GAOE, TaskType.TYPE_ITEM_THIRD_PARTY_SDK_ASO -> {
            }
            // Taps on SDK rows by logged-out users report the app summary before the login screen
            // opens.
            TaskType.TYPE_ITEM_DAILY -> {
                if (!isLoggedIn) {
                    data as SdkTaskBean
                    YmReportManager.reportAction(YmReportManager.getDailyClickUnlogged(), data.appSummaryObject)
                }
            }
            TaskType.TYPE_ITEM_APPEND -> {
                if (!isLoggedIn) {
                    data as SdkTaskBean
                    YmReportManager.reportAction(YmReportManager.getAppendClickUnlogged(), data.appSummaryObject)
                }
            }
        }

        // Everything below needs a logged-in user.
        if (!ensureLoggedIn()) return

        when (data?.itemType) {
            90 -> {
                data as TaskCustomBean

                when (data.jumpType) {
                    5 -> {
                        // With no videos left today, only a toast is shown. Otherwise the video is
                        // requested when there is no cooldown or the cooldown end time has passed.
                        // For example, a videoLimitTime 10 s in the past gives availableTime
                        // -10000 and allows it, while a future time with a cooldown above 0 does
                        // nothing.
                        if (data.videoLimitAvailable <= 0) {
                            ToastUtil.show("今天的视频赚钱任务已做完啦，请明天再来做哟~")
                        } else {
                            val availableTime = data.videoLimitTime - System.currentTimeMillis()
                            if (data.videoLimitCooldown <= 0 || availableTime <= 0) {
                                presenter.requestRewardVideo()
                            }
                        }
                    }
                    // Jump types 1 and 2 open the link through Router; other jump types do
                    // nothing.
                    1, 2 -> Router.open(baseActivity, data.link)
                    else -> {
                    }
                }
            }
            TaskType.TYPE_ITEM_XCX -> {
                // Mini-program rows are WeChatTaskBean and do nothing here; any other item of this
                // type starts XianyuManager.
                if (data is WeChatTaskBean) {
                    // 微信小程序
                } else {
                    XianyuManager.getInstance().start(context)
                }
            }
            800 -> {
                data as GameTaskItem
                CplGameWebActivity.start(context, data.title, data.url)
            }
            TaskType.TYPE_ITEM_FANS -> {
                data as FansTaskBean
                SdkFansActivity.start(context, data)
            }
            TaskType.TYPE_ITEM_APPEND -> {
                data as SdkTaskBean
                SdkTaskDetailActivity.start(context, data)
            }
            TaskType.TYPE_ITEM_DAILY -> {
                data as SdkTaskBean
                SdkTaskDetailActivity.start(context, data)
            }
            // Append CPA rows open directly by ad key and platform, without the apply flow used
            // for TYPE_ITEM_CPA.
            TaskType.TYPE_ITEM_CPA_APPEND -> {
                data as CpaBean
                val adkey = data.adkey
                val platform = data.platform
                CpaTaskActivity.open(context, adkey, platform)
            }
            TaskType.TYPE_ITEM_CPA, 70 -> {
                data as CpaBean

                // Only the platform string listed goes to CpaPlatformHelper by ad key; every other
                // platform takes the apply flow in cpaItemClick.
                when (data.platform) {
                    "Yuwan" -> CpaPlatformHelper.getInstance().openTask(context, data.adkey)
                    else -> cpaItemClick(data, position)
                }
            }
            TaskType.TYPE_ITEM_ASO, 50 -> {
                data as AsoBean
                asoItemClick(data, position)
            }
            // This type check skips an item of the wrong class, where the hard casts in other
            // branches would throw.
            TaskType.TYPE_ITEM_ASO_MOGU -> {
                if (data is MoguASOBean) {
                    MoguManager.getInstance().openTask(context, data.data.taskDataId)
                }
            }
            // These types were skipped in the stats step; here they open their link.
            TaskType.TYPE_ITEM_THIRD_PARTY_SDK_GAOE, TaskType.TYPE_ITEM_THIRD_PARTY_SDK_ASO -> {
                data as TaskCustomBean
                Router.open(baseActivity, data.link)
            }
            TaskType.TYPE_ITEM_GAOE, 60 -> {
                if (data is GaoeBean) {
                    gaoeItemClick(data, position)
                }
            }
            TaskType.TYPE_ITEM_GAOE_MOGU -> {
                if (data is MoguGaoeBean) {
                    MoguManager.getInstance().openTask(context, data.data.taskDataId)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Child-view taps require login before anything else, unlike row taps, which log stats first.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (!ensureLoggedIn()) return

        val taskBean = taskAdapter.getItem(position) as MultiItemEntity?

        when (view?.id) {
            R.id.llMore -> {
                // The More button sits on a section title row; that row's content type picks the
                // list that TaskListActivity opens.
                val taskTitleBean = taskBean as TaskTitleBean
                TaskListActivity.start(context, taskTitleBean.contentType)
            }
            R.id.tvDetail -> {
                taskBean as SdkTaskBean

                // If the app is installed, an extra task with status 1 registers the app with the
                // download manager and launches it directly; any other status, or no extra task,
                // opens the detail screen. If the app is not installed, a dialog asks first.
                if (AppInstaller.isInstalled(context, taskBean.appSummaryObject.packageName)) { // 已经安装
                    val curExtraTask = taskBean.curExtraTask

                    if (curExtraTask != null) {
                        if (curExtraTask.status == 1) { // 直接启动
                            AppDownloadManager.getInstance().register(taskBean.appSummaryObject.packageName, taskBean.appSummaryObject)
                            AppInstaller.start(baseActivity, taskBean.appSummaryObject)

                            YmReportManager.reportAction(YmReportManager.getAppendOpen(), taskBean.appSummaryObject)
                        } else {
                            SdkTaskDetailActivity.start(context, taskBean)
                        }
                    } else {
                        SdkTaskDetailActivity.start(context, taskBean)
                    }
                } else {
                    CommonDialog.showInstallDialog(childFragmentManager, object :
                        ActionListener {
                        // Runs only when the install dialog's action fires. The report is
                        // submitted before AppInstaller.start.
                        override fun onAction() {
                            YmReportManager.reportAction(YmReportManager.getAppendClickGotIt(), taskBean.appSummaryObject)
                            val reporter = TaskReporter.with(context)
                            val manager = YmReportManager.create()
                            manager.addAppSummary(taskBean.appSummaryObject)
                            reporter.submit(manager)
                            AppInstaller.start(baseActivity, taskBean.appSummaryObject)
                        }
                    })
                }

                // Logged for every detail tap, whichever branch above ran, and before the dialog
                // action, which fires later.
                YmReportManager.reportAction(YmReportManager.getAppendClickTaskName(), taskBean.appSummaryObject)
            }
        }
    }

    /**
     * Status 0 applies at once. Status 100 shows the swap dialog when AdsManager holds a current
     * high-value task, otherwise it applies. Other statuses do nothing. Unlike the ASO and CPA
     * flows, any stored task brings up the dialog, with no timeout check.
     */
    private fun gaoeItemClick(task: GaoeBean, position: Int) {
        when (task.status) {
            0 -> {
                showLoadingDialog2()

                presenter.applyGaoeTask(task)
            }
            100 -> {
                val adsBean = AdsManager.getInstance().currentGaoeTask()

                if (adsBean != null) {
                    val dialog = ChangeTaskDialog()
                    dialog.setTasks(adsBean, task)
                    // Applies only when the result flag is true; false sends nothing.
                    dialog.setOnResultListener { _, z ->
                        if (z) {
                            showLoadingDialog3("申请中...")

                            presenter.applyGaoeTask(task)
                        }
                    }
                    dialog.showDialog(childFragmentManager)
                } else {
                    showLoadingDialog3("申请中...")

                    presenter.applyGaoeTask(task)
                }
            }
        }
    }

    /**
     * Success and failure both post ApplyGaoeEvent, so types 1 and 6 reload their lists either
     * way.
     */
    override fun onApplyGaoeTaskSuccess(bean: GaoeBean, detailBean: GaoeDetailBean?) {
        hideLoadingDialog2()

        GaoeActivity.start(context, bean, detailBean)
        DuowanEvent.getInstance().post(ApplyGaoeEvent())
    }

    override fun onApplyGaoeTaskFailed(errorMessage: String) {
        hideLoadingDialog2()

        ToastUtil.showError(errorMessage)
        DuowanEvent.getInstance().post(ApplyGaoeEvent())
    }

    /**
     * Same shape as gaoeItemClick, but the swap dialog appears only while the stored ASO task has
     * not timed out. A timeOut 5 s ahead of now shows the dialog; an expired one applies directly.
     */
    private fun asoItemClick(task: AsoBean, position: Int) {
        when (task.status) {
            0 -> presenter.applyAsoTask(task, position)
            100 -> {
                val adsBean = AdsManager.getInstance().currentAsoTask()

                if (adsBean != null && adsBean.timeOut > System.currentTimeMillis()) {
                    val dialog = ChangeTaskDialog()
                    dialog.setTasks(adsBean, task)
                    dialog.setOnResultListener { _, z ->
                        if (z) {
                            showLoadingDialog3("申请中...")

                            presenter.applyAsoTask(task, position)
                        }
                    }
                    dialog.showDialog(childFragmentManager)
                } else {
                    showLoadingDialog3("申请中...")

                    presenter.applyAsoTask(task, position)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Delay in milliseconds before a failed ASO row's RemoveAsoEvent is posted.
     */
    private val retryDelay = 2000L

    override fun onAsoApplySuccess(task: AsoBean, position: Int, detailBean: AsoDetailBean) {
        EventLogger.logEvent(StatKeys.asoApplySuccessEvent())
        EventLogger.logStat(StatKeys.asoApplySuccessStat())

        hideLoadingDialog2()

        // Stored through AdsManager; asoItemClick reads currentAsoTask from the same manager when
        // it decides on the swap dialog.
        AdsManager.getInstance().saveAsoTask(task)

        AsoTaskActivity.start(context, task, detailBean)

        // Makes types 1 and 4 reload through refreshApplyAso.
        DuowanEvent.getInstance().post(ApplyAsoEvent(task))

        ToastUtil.show("任务申请成功")
    }

    /**
     * After a failure, RemoveAsoEvent can be posted in two ways. Confirming the dialog posts it at
     * once, and a one-shot Timer posts it again after retryDelay (2000 ms), whatever happens to
     * the dialog.
     */
    override fun onApplyTaskFailed(task: AsoBean, position: Int, msg: String) {
        hideLoadingDialog2()

        Logger.log("任务申请失败")

        CommonHintDialog().apply {
            setTitle("任务申请失败")
            setContent(msg)
            setPositiveLabel("确认")
            setResultListener { _, result ->
                if (result) {
                    DuowanEvent.getInstance().post(RemoveAsoEvent(task.adkey))
                }
            }
        }.showDialog(childFragmentManager)

        // A new Timer is made for each failure. Cancelling it in finally after its single run lets
        // its background thread end.
        val removeTimer = Timer()
        removeTimer.schedule(object : TimerTask() {
            override fun run() {
                try {
                    // run() is called directly on the Timer thread; RemoveAsoTask itself passes
                    // the post to DuowanApp's handler.
                    RemoveAsoTask(task).run()
                } finally {
                    removeTimer.cancel()
                }
            }
        }, retryDelay)

        EventLogger.logEvent(StatKeys.asoApplyFailEvent())
        EventLogger.logStat(StatKeys.asoApplyFailStat())
    }

    /**
     * Mirrors asoItemClick for CPA rows, with the same timeout check on the stored CPA task.
     */
    private fun cpaItemClick(bean: CpaBean, position: Int) {
        when (bean.status) {
            0 -> presenter.applyCpaTask(bean, position)
            100 -> {
                val adsBean = AdsManager.getInstance().currentCpaTask()

                if (adsBean != null && adsBean.timeOut > System.currentTimeMillis()) {
                    val dialog = ChangeTaskDialog()
                    dialog.setTasks(adsBean, bean)
                    dialog.setOnResultListener { _, z ->
                        if (z) {
                            showLoadingDialog3("申请中...")

                            presenter.applyCpaTask(bean, position)
                        }
                    }
                    dialog.showDialog(childFragmentManager)
                } else {
                    showLoadingDialog3("申请中...")

                    presenter.applyCpaTask(bean, position)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Success and failure both post SdkRefreshEvent, so types 1, 2 and 3 reload.
     */
    override fun onCpaApplySuccess(bean: CpaBean, detailBean: CpaDetailBean?) {
        hideLoadingDialog2()

        AdsManager.getInstance().saveCpaTask(bean)

        CpaTaskActivity.start(context, bean, detailBean)
        DuowanEvent.getInstance().post(SdkRefreshEvent())
    }

    override fun onApplyCpaTaskFailed(errorMessage: String) {
        hideLoadingDialog2()

        ToastUtil.showError(errorMessage)
        DuowanEvent.getInstance().post(SdkRefreshEvent())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun signTaskRefresh(event: SignTaskRefreshEvent) {
        if (taskType == 1) {
            // Type 1 updates its sign-in rows inside the adapter without a full reload.
            taskAdapter.refreshSignItems()
        }
    }

    override fun showNewUserReward(newUserRewardPopupBean: NewUserRewardPopupBean) {
        NewUserGuidanceGetRewardDialog.showDialog(
            childFragmentManager,
            newUserRewardPopupBean.reward,
            object : NewUserGuidanceGetRewardDialog.OnDialogClickListener {
                override fun onConfirm() {
                    // Confirming opens the newcomer task screen with the popup's reward.
                    NewerTaskActivity.start(context, true, newUserRewardPopupBean.reward)
                }
            })
    }

    /**
     * Fills the progress prompt. For example, totalCount 5, completedCount 2 and reward 1.5 show a
     * count of 5 with the tab label, an amount of 1.50 and progress 2/5, with the bar at 2 of 5.
     */
    override fun loadNewUserRewardProgressSuccess(newUserRewardProgressBean: NewUserRewardProgressBean) {
        tvRewardName.text = "完成${newUserRewardProgressBean.totalCount}个$taskTitle"
        tvRewardContentMiddlePart.text = String.format("%.2f", newUserRewardProgressBean.reward)
        tvProgress.text =
            "当前进度：${newUserRewardProgressBean.completedCount}/${newUserRewardProgressBean.totalCount}"
        pbProgress.max = newUserRewardProgressBean.totalCount
        pbProgress.progress = newUserRewardProgressBean.completedCount
        clProgressPrompt.visibility = View.VISIBLE
    }

    override fun loadNewUserRewardProgressFailed(statusCode: Int, msg: String) {
        // Any failure hides the prompt, so progress from an earlier load does not stay on screen.
        clProgressPrompt.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Stops the ticker. The field keeps the disposed object, which the isDisposed check in
        // loadData then replaces.
        if (tickDisposable != null) {
            if (!tickDisposable!!.isDisposed) {
                tickDisposable!!.dispose()
            }
        }

        DuowanEvent.getInstance().unregister(this)
    }

    override fun showTaskList(list: List<MultiItemEntity>) {
        mLoadingView?.visibility = View.GONE

        setAdapterData(taskAdapter, list)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoingRefresh(event: OnGoingRefreshEvent) {
        // OnGoingTicker events reach every registered instance, so lists of types 4 and 6 also
        // respond while a type 1 ticker runs, but only when visible.
        if (!isUserVisible) return

        if (taskType == 1 ||
            taskType == 4 ||
            taskType == 6
        ) {
            val size = taskAdapter.itemCount
            // Rebinds at most the first 8 rows. For example, 5 rows give the range 0 to 4, and 30
            // rows give 0 to 7.
            val min = Math.min(8, size)
            taskAdapter.notifyItemRangeChanged(0, min)
        }
    }

    companion object {
        @JvmField
        var KEY_TASK_TYPE = "KEY_TASK_TYPE"

        /**
         * Sets the type argument that initLazyViews reads; without it the type defaults to 1.
         */
        @JvmStatic
        fun newInstance(taskType: Int): TaskListFragment {
            return TaskListFragment().apply {
                arguments = Bundle().apply { putInt(KEY_TASK_TYPE, taskType) }
            }
        }
    }
}
