/*
 * Displays task cards in a pull-to-refresh list and routes taps on them to the right task flow.
 * The tabType field selects the list: loadData asks a TaskPresenter for it, and the presenter
 * answers through the TaskView callbacks here, which fill the shared TaskCardAdapter. The fragment
 * also listens on the DuowanEvent bus and reloads only for the tabs each event concerns. For the
 * home tab it keeps a one-second ticker that posts OnGoingRefreshEvent so visible cards can
 * update. initLazyViews must run first because it registers with the bus and creates the presenter
 * and adapter, and onDestroyView stops the ticker and unregisters.
 */
package com.eltetra.duowanenvelope.view.fragment

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.BaseRefreshFragment
import com.eltetra.duowanenvelope.bean.adapter.GameTaskItem
import com.eltetra.duowanenvelope.bean.event.AllListRefreshEvent
import com.eltetra.duowanenvelope.bean.event.ApplyAsoEvent
import com.eltetra.duowanenvelope.bean.event.ApplyGaoeEvent
import com.eltetra.duowanenvelope.bean.event.AsoRefreshEvent
import com.eltetra.duowanenvelope.bean.event.BannerRefreshEvent
import com.eltetra.duowanenvelope.bean.event.ClickSmartTaskImageEvent
import com.eltetra.duowanenvelope.bean.event.GaoeRefreshEvent
import com.eltetra.duowanenvelope.bean.event.OnGoingRefreshEvent
import com.eltetra.duowanenvelope.bean.event.RedPacketItemEvent
import com.eltetra.duowanenvelope.bean.event.RemoveAsoEvent
import com.eltetra.duowanenvelope.bean.event.SdkFansRefreshEvent
import com.eltetra.duowanenvelope.bean.event.SdkRefreshEvent
import com.eltetra.duowanenvelope.bean.event.ShowRedPacketDialogEvent
import com.eltetra.duowanenvelope.bean.event.SignJumpMainActEvent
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
import com.eltetra.duowanenvelope.bean.tasks.TaskCardBean
import com.eltetra.duowanenvelope.bean.tasks.TaskCustomBean
import com.eltetra.duowanenvelope.bean.tasks.TaskTitleBean
import com.eltetra.duowanenvelope.bean.tasks.TaskType
import com.eltetra.duowanenvelope.bean.tasks.WeChatTaskBean
import com.eltetra.duowanenvelope.bean.welfare.NewUserRewardPopupBean
import com.eltetra.duowanenvelope.bean.welfare.NewUserRewardProgressBean
import com.eltetra.commonlib.eventbus.DuowanEvent
import com.eltetra.duowanenvelope.manager.AdsManager
import com.eltetra.duowanenvelope.manager.VideoAdType
import com.eltetra.duowanenvelope.manager.XianyuManager
import com.eltetra.duowanenvelope.manager.YmReportManager
import com.eltetra.duowanenvelope.view.AsoTaskActivity
import com.eltetra.duowanenvelope.view.CpaTaskActivity
import com.eltetra.duowanenvelope.view.CplGameWebActivity
import com.eltetra.duowanenvelope.view.GaoeActivity
import com.eltetra.duowanenvelope.view.SdkFansActivity
import com.eltetra.duowanenvelope.view.SdkTaskDetailActivity
import com.eltetra.duowanenvelope.view.TaskListActivity
import com.eltetra.duowanenvelope.view.adapter.TaskCardAdapter
import com.eltetra.duowanenvelope.view.customView.SpaceLinearDecoration
import com.eltetra.duowanenvelope.view.dialog.ChangeTaskDialog
import app.ui.dialog.CommonDialog
import app.ui.dialog.CommonHintDialog
import app.invite.TaskFragment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_task_list.*

import report.core.net.data.post.ReportPoster

import app.base.core.manager.AdLauncher
import app.core.main.data.EventLogger
import shared.core.app.manager.MoguTaskManager
import app.manager.TaskTimerManager2 as PendingTaskManager
import app.manager.Router
import app.core.main.data.StatKeys
import app.manager.AccountManager as UserManager
import shared.core.app.manager.YuwanManager
import app.ui.dialog.ConfirmCallback as ActionListener
import shared.core.app.mvp.contract.TaskPresenter
import shared.core.app.mvp.contract.TaskView
import shared.core.app.mvp.presenter.HomeTaskPresenter
import app.core.main.util.AppConfigManager
import app.common.util.format.HtmlTextSetter
import app.util.AppUtils as InstallUtils
import shared.core.base.event.MoguRefreshEvent
import app.core.common.log.Logger
import lib.core.common.util.ToastUtil

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements TaskView so the presenter can push results back, and the adapter's two listener
 * interfaces so card and child taps arrive in onTaskClick and onTaskChildClick.
 */
class HomeTaskListFragment : BaseRefreshFragment(), TaskView,
    TaskCardAdapter.TaskClickListener, TaskCardAdapter.TaskChildClickListener {

    /**
     * Assigned in initLazyViews; loadData or any click path that runs before that throws, because
     * the lateinit property is still unset.
     */
    override lateinit var presenter: TaskPresenter

    /**
     * Holds every kind of card the tabs show; it is set up in initLazyViews and read by
     * checkRedPacketPopup and the click handlers.
     */
    private lateinit var cardAdapter: TaskCardAdapter

    /**
     * Chooses what loadData fetches and which bus events trigger a reload. By the presenter calls
     * in loadData, 1 is home, 2 is SDK, 3 is fans, 4 is ASO, 5 is CPA and 6 is Gaoe; any other
     * value shows the empty state.
     */
    var tabType = 1
    /**
     * Handle of the one-second ticker that loadData starts for the home tab. It is kept so that a
     * reload does not start a second ticker, and so that onDestroyView can stop it.
     */
    private var refreshDisposable: Disposable? = null

    companion object {
        @JvmStatic
        fun newInstance(): HomeTaskListFragment {
            // No arguments are set, so tabType stays at its default of 1 unless the caller changes
            // it.
            val fragment = HomeTaskListFragment()
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_task_list
    }

    override fun initLazyViews() {
        // Pairs with the unregister in onDestroyView; the @Subscribe methods below fire only while
        // the fragment is registered.
        DuowanEvent.getInstance().register(this)

        presenter = HomeTaskPresenter(this)

        // Change animations are turned off on the next line so that item change notifications,
        // such as the per-second refreshItems calls, redraw cards in place instead of
        // cross-fading.
        cardAdapter = TaskCardAdapter()
        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = cardAdapter
        val recycledViewPool = RecyclerView.RecycledViewPool()
        // Lets this pool keep up to 12 scrapped views of view type 0 instead of the default of 5,
        // so long runs of that card type reuse more views.
        recycledViewPool.setMaxRecycledViews(0, 12);
        mRecyclerView.setRecycledViewPool(recycledViewPool)
        mRecyclerView.addItemDecoration(SpaceLinearDecoration(context).apply {
            itemSpacing(10f)
            startSpacing(10f)
            endSpacing(27f)
        })
        // Whole-card taps through the adapter's standard listener. Only item type 10000 acts, and
        // it opens the full task list without a tab.
        cardAdapter.setOnItemClickListener { _, _, position ->
            if (!checkLogin()) return@setOnItemClickListener
            val item = cardAdapter.getItem(position) as TaskCardBean
            when (item.itemType) {
                10000 -> {
                    TaskListActivity.start(context)
                }
            }
        }
        cardAdapter.setOnItemChildClickListener { _, view, position ->
            if (!checkLogin()) return@setOnItemChildClickListener
            val item = cardAdapter.getItem(position) as TaskCardBean
            when (view.id) {
                R.id.llMore -> {
                    when (item.itemType) {
                        // Cards of type 80 and 90 hold TaskCustomBean entries. Their More button
                        // posts SignJumpMainActEvent with 2 instead of opening a list.
                        80, 90 -> {
                            DuowanEvent.getInstance()
                                .post(SignJumpMainActEvent(2))
                        }
                        else -> {
                            // getItemSpan maps the card type to a list tab. A result of 0 or less
                            // means there is no list, so the tap is ignored.
                            val tab = cardAdapter.getItemSpan(item.itemType)
                            if (tab > 0) {
                                TaskListActivity.start(context, tab)
                            }
                        }
                    }
                }
            }
        }
        // These route the adapter's own callbacks to onTaskClick and onTaskChildClick, separately
        // from the two standard listeners above.
        cardAdapter.setItemClickListener(this)
        cardAdapter.setItemChildClickListener(this)

        bindViews(mRefreshLayout, mRecyclerView)
    }

    override fun loadData() {
        when (tabType) {
            1 -> {
                // The ticker runs only for logged-in users, so a logged-out home tab gets no
                // periodic card refresh.
                if (isLoggedIn()) {
                    // A ticker is created only when none exists or the previous one was disposed,
                    // so repeated loads keep a single stream. interval(0, 1, SECONDS) fires at
                    // once and then every second, and observeOn delivers each tick on the main
                    // thread.
                    if (refreshDisposable != null) {
                        if (refreshDisposable?.isDisposed!!) {
                            refreshDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(OnGoingRefreshConsumer)
                        }
                    } else {
                        refreshDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(OnGoingRefreshConsumer)
                    }
                }

                // Requires the parent fragment to be a TaskFragment, or the cast throws. The home
                // load runs whether or not the user is logged in.
                presenter.loadHomeTasks(
                    hostActivity(), (parentFragment as TaskFragment).getTaskTabs()
                )
            }
            2 -> {
                presenter.loadSdkTasks(page, pageSize)
            }
            3 -> {
                // Fans pages are fixed at 20 items, and showPagedTasks compares its
                // needScrollToTop value against this pageSize.
                pageSize = 20
                presenter.loadFansTasks(page, pageSize)
            }
            4 -> {
                presenter.loadAsoTasks()
            }
            5 -> {
                presenter.loadCpaTasks(hostActivity())
            }
            6 -> {
                presenter.loadGaoeTasks()
            }
            else -> {
                // Unknown tab values clear the list and show the empty state with the default
                // hint.
                showEmptyState("")
            }
        }
    }

    override fun loadPage() {
        loadData()
    }

    /**
     * A singleton object holds no reference to the fragment, so the running interval cannot keep a
     * destroyed fragment alive. Each tick only posts an event, which onGoingRefresh then handles.
     */
    private object OnGoingRefreshConsumer : Consumer<Long> {
        override fun accept(t: Long) {
            DuowanEvent.getInstance().post(OnGoingRefreshEvent())
        }
    }

    override fun onVisible() {
        super.onVisible()
        onListUpdated()
    }

    override fun scrollToTop() {
        super.scrollToTop()
        // After the list scrolls back up, this also asks the banner to refresh, passing an empty
        // argument.
        DuowanEvent.getInstance().post(BannerRefreshEvent(""))
    }

    private fun postClickSmartTaskImage() {
        DuowanEvent.getInstance().post(ClickSmartTaskImageEvent())
    }

    /**
     * Returns true for a logged-in user. Otherwise it opens the login screen and returns false so
     * that the caller stops.
     */
    private fun checkLogin(): Boolean {
        return if (!isLoggedIn()) {
            toLoginActivity()
            false
        } else {
            true
        }
    }

    private fun isLoggedIn(): Boolean = UserManager.getInstance().isLoggedIn()

    private fun onListUpdated() {
    }

    private fun checkRedPacketPopup() {
        val isDelNew =
            AppConfigManager.isDelComplianceNew() && UserManager.getInstance().userInfo.isNew == 1
        val isLoginFirst = !UserManager.getInstance().isLoggedIn()
        // Traced through, this returns only when the user is logged in and isDelNew is false. A
        // logged-out user, or a logged-in user with isNew 1 while isDelComplianceNew() is true,
        // goes on to the scan.
        if (!isLoginFirst && !(!isLoginFirst && isDelNew)) return
        val data = cardAdapter.data
        // Only cards of type 80 or 90 are scanned, and inside them only TaskCustomBean entries.
        for (item in data) {
            if (item.itemType != 80 && item.itemType != 90) {
                continue
            }

            val list = (item as TaskCardBean).list
            for (i in list) {
                if (i !is TaskCustomBean) {
                    continue
                }

                // The event is posted only for a logged-out user and an entry with jumpType 4. The
                // method stops at the first such entry, so at most one event is sent per call, and
                // a logged-in user never triggers one.
                if (!isLoggedIn() && i.jumpType == 4) {
                    DuowanEvent.getInstance().post(RedPacketItemEvent(i))
                    return
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gaoeRefresh(event: GaoeRefreshEvent) {
        // Reloads only the home tab and the Gaoe tab; every other tab ignores the event.
        when (tabType) {
            1, 6 -> refresh()
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sdkRefresh(event: SdkRefreshEvent) {
        // SDK changes reload the home, SDK and fans tabs (1, 2 and 3) but not the CPA tab 5.
        when (tabType) {
            1, 2, 3 -> refresh()
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sdkFansRefresh(event: SdkFansRefreshEvent) {
        // Fans changes reload the home tab and the fans tab.
        when (tabType) {
            1, 3 -> refresh()
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshApplyAso(event: ApplyAsoEvent) {
        // onApplyAsoTaskSuccess posts this event, so a successful ASO apply reloads the home and
        // ASO tabs here.
        when (tabType) {
            1, 4 -> refresh()
            else -> {
            }
        }
    }

    /**
     * This fragment takes no action on RemoveAsoEvent, including the ones it posts itself in
     * onApplyTaskFailed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshRemoveAso(event: RemoveAsoEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun asoRefresh(event: AsoRefreshEvent) {
        when (tabType) {
            1, 4 -> refresh()
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun videoRefresh(event: AllListRefreshEvent) {
        when (tabType) {
            // Only the home tab reloads for AllListRefreshEvent.
            1 -> refresh()
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoingRefresh(event: OnGoingRefreshEvent) {
        // Skips work while the fragment is not visible to the user, so hidden tabs do not rebind
        // cards every second.
        if (!isUserVisible) return
        when (tabType) {
            // Only tab 1 starts a ticker in loadData, so tabs 4 and 6 update only when this event
            // arrives from another poster on the bus.
            1, 4, 6 -> cardAdapter.refreshItems()
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun signTaskRefresh(event: SignTaskRefreshEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun applyGaoeTask(event: ApplyGaoeEvent) {
        // Both onApplyGaoeTaskSuccess and onApplyGaoeTaskFailed post this event, so either outcome
        // reloads the home and Gaoe tabs.
        when (tabType) {
            1, 6 -> refresh()
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshMoGuSDK(event: MoguRefreshEvent) {
        // The Mogu SDK names the list that changed. Refresh_ALL_GAOE reloads tabs 1 and 6,
        // Refresh_ALL_ASO reloads tabs 1 and 4, and any other value is ignored.
        when (event.refreshType) {
            "Refresh_ALL_GAOE" -> {
                when (tabType) {
                    1, 6 -> refresh()
                    else -> {
                    }
                }
            }
            "Refresh_ALL_ASO" -> {
                when (tabType) {
                    1, 4 -> refresh()
                    else -> {
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun showVideoAd() {
        AdLauncher.launch(hostActivity(), VideoAdType.NORMAL, null)
    }

    /**
     * This callback and the similar single-list callbacks below pass the list unchanged to the
     * base class's setAdapterData.
     */
    override fun showTasks(tasks: List<MultiItemEntity>) {
        setAdapterData(cardAdapter, tasks)
    }

    override fun showTaskItems(tasks: List<MultiItemEntity>) {
        setAdapterData(cardAdapter, tasks)
    }

    override fun showTaskEntities(tasks: List<MultiItemEntity>) {
        setAdapterData(cardAdapter, tasks)
    }

    /**
     * The data is set before checkRedPacketPopup runs, because that method scans cardAdapter.data
     * for red packet entries.
     */
    override fun showHomeTasks(tasks: MutableList<MultiItemEntity>) {
        // mLoadingView may be null, hence the safe call.
        mLoadingView?.visibility = View.GONE
        setAdapterData(cardAdapter, tasks)
        onListUpdated()
        checkRedPacketPopup()
    }

    override fun showTaskData(tasks: List<MultiItemEntity>) {
        setAdapterData(cardAdapter, tasks)
    }

    /**
     * Only the fans tab calls updateAdapter with a flag, which is true when needScrollToTop is at
     * least pageSize. With pageSize 20, a value of 20 gives true and 19 gives false. All other
     * tabs use bindListData.
     */
    override fun showPagedTasks(tasks: List<MultiItemEntity>, needScrollToTop: Int) {
        if (tabType == 3) {
            updateAdapter(cardAdapter, tasks, needScrollToTop >= pageSize)
        } else {
            bindListData(cardAdapter, tasks)
        }
        onListUpdated()
    }

    override fun showEmptyState(errMsg: String) {
        // Clears the list before the hint is shown, so stale cards never sit beside the empty
        // message.
        cardAdapter.setNewData(null)
        finishRefreshAndLoad()
        showEmpty(true, errMsg)
    }

    override fun showEmpty(showEmpty: Boolean, emptyDesc: String) {
        // Presenter callbacks can arrive after the fragment is detached, and returning here keeps
        // the code away from the synthetic view, which is unavailable then.
        if (!isAdded) {
            return
        }
        tvEmptyTips.visibility = if (showEmpty) View.VISIBLE else View.GONE
        if (!showEmpty) {
            return
        }
        // The home tab makes the tips view visible but keeps whatever text it already holds.
        if (tabType == 1) {
            return
        }

        // An empty description shows the default HTML hint, in which one phrase is bold and
        // coloured. A given description replaces the text and is also shown as a toast.
        if (TextUtils.isEmpty(emptyDesc)) {
            HtmlTextSetter.setHtmlText(
                tvEmptyTips,
                "暂无任务，每天<font color=\"#FF2B65\"><b>下午4点</b></font>大量任务上线~"
            )
        } else {
            tvEmptyTips.text = emptyDesc
            ToastUtil.showInfo(tvEmptyTips.text.toString())
        }
    }

    /**
     * Posting ApplyGaoeEvent makes applyGaoeTask reload tabs 1 and 6, so the list reflects the
     * failed apply.
     */
    override fun onApplyGaoeTaskFailed(errorMessage: String) {
        hideLoadingDialog()
        ToastUtil.show(errorMessage)
        DuowanEvent.getInstance().post(ApplyGaoeEvent())
    }

    /**
     * Posting SdkRefreshEvent reloads tabs 1, 2 and 3 through sdkRefresh.
     */
    override fun onApplyCpaTaskFailed(errorMessage: String) {
        hideLoadingDialog()
        ToastUtil.show(errorMessage)
        DuowanEvent.getInstance().post(SdkRefreshEvent())
    }

    override fun onTaskChildClick(
        taskCardBean: TaskCardBean?,
        i: Int,
        view: View?,
        t: MultiItemEntity?,
        i1: Int
    ) {
        // Every child tap requires login; a logged-out user is sent to the login screen first.
        if (!checkLogin()) return

        when (view?.id) {
            R.id.llMore -> {
                (t as TaskTitleBean).apply {
                    // Here t must be a TaskTitleBean, and its contentType picks the list tab to
                    // open.
                    TaskListActivity.start(context, contentType)
                }
            }
            R.id.tvDetail -> {
                // Only SDK append items act on tvDetail; taps on CPA append items do nothing.
                when (t?.itemType) {
                    TaskType.TYPE_ITEM_APPEND -> {
                        onSdkItemClick(t)
                    }
                    TaskType.TYPE_ITEM_CPA_APPEND -> {
                    }
                }
            }
        }
    }

    /**
     * Handles the detail button of an SDK task. If the app is missing, it asks to install it. If
     * the app is installed, it either tracks and opens the app or shows the task detail screen.
     */
    private fun onSdkItemClick(t: MultiItemEntity?) {
        (t as SdkTaskBean).apply {
            val status = InstallUtils.isPackageInstalled(context, appSummaryObject.packageName)
            // When the package is not installed, the work waits for confirmation in the dialog. If
            // the dialog is dismissed, nothing is reported except the detail click below.
            if (!status) {
                CommonDialog.show(childFragmentManager, object : ActionListener {
                    override fun onConfirm() {
                        YmReportManager.report(
                            YmReportManager.installConfirmEvent()
                            , appSummaryObject
                        )
                        // Besides the YmReportManager event, a separate report carrying the app is
                        // posted through ReportPoster before the app detail page opens.
                        val poster = ReportPoster.getInstance(context)
                        val report = YmReportManager.newReport()
                        report.setApp(appSummaryObject)
                        poster.post(report)
                        InstallUtils.openAppDetail(hostActivity(), appSummaryObject)
                    }
                })
            } else {
                // With the app installed, an extra task with status 1 has its package tracked by
                // PendingTaskManager and the app detail opened directly. Any other status, or no
                // extra task at all, opens SdkTaskDetailActivity.
                when {
                    curExtraTask != null -> {
                        when (curExtraTask!!.status) {
                            1 -> {
                                PendingTaskManager.getInstance()
                                    .trackApp(
                                        appSummaryObject.packageName,
                                        appSummaryObject
                                    )
                                InstallUtils.openAppDetail(hostActivity(), appSummaryObject)

                                YmReportManager.report(
                                    YmReportManager.extraTaskOpenEvent()
                                    , appSummaryObject
                                )
                            }
                            else -> {
                                SdkTaskDetailActivity.start(context, this)
                            }
                        }
                    }
                    else -> {
                        SdkTaskDetailActivity.start(context, this)
                    }
                }
            }
            // This runs on every path after the branch, so a detail click is reported even when
            // only the install dialog appears.
            YmReportManager.report(
                YmReportManager.detailClickEvent()
                , appSummaryObject
            )
        }
    }

    /**
     * Works in two passes. The first logs analytics for every tap, whether or not the user is
     * logged in. The second requires login and dispatches on item type, so any type not listed in
     * the second pass is only logged.
     */
    override fun onTaskClick(
        taskCardBean: TaskCardBean?,
        view: View?,
        t: MultiItemEntity?,
        i1: Int
    ) {
        when (t?.itemType) {
            80, 90 -> {
                // For custom cards, i1 is logged as the event value, and type 80 and type 90 use
                // separate stat keys.
                if (t?.itemType == 80) {
                    EventLogger.logEventValue(StatKeys.customItemClick(), i1.toString())
                    EventLogger.trackEventValue(StatKeys.customItemClickTrack(), i1.toString())
                } else if (t?.itemType == 90) {
                    EventLogger.logEventValue(StatKeys.secondCustomItemClick(), i1.toString())
                    EventLogger.trackEventValue(StatKeys.secondCustomItemClickTrack(), i1.toString())
                }
                (t as TaskCustomBean).apply {
                    // The link is compared with the host URLs for daily sign and share invite, so
                    // that those two destinations get their own click events.
                    when {
                        link == Router.hostUrl(
                            context,
                            R.string.hostDailySign
                        ) -> {
                            EventLogger.logEvent(StatKeys.dailySignClick())
                            EventLogger.trackEvent(StatKeys.dailySignClickTrack())
                        }
                        link == Router.hostUrl(
                            context,
                            R.string.hostShareInvite
                        ) -> {
                            EventLogger.logEvent(StatKeys.shareInviteClick())
                            EventLogger.trackEvent(StatKeys.shareInviteClickTrack())
                        }
                    }
                    when (jumpType) {
                        5 -> {
                            EventLogger.logEvent(StatKeys.videoTaskClick())
                            EventLogger.trackEvent(StatKeys.videoTaskClickTrack())
                        }
                        // jumpType 4 ends the whole method here. A logged-in user only gets a
                        // toast, while a logged-out user gets ShowRedPacketDialogEvent, and
                        // neither reaches the login check below.
                        4 -> {
                            if (isLoggedIn()) {
                                ToastUtil.showInfo("您已经领取过")
                                return
                            } else {
                                DuowanEvent.getInstance()
                                    .post(ShowRedPacketDialogEvent(t as TaskCustomBean))
                                return
                            }
                        }
                        3 -> {
                            EventLogger.logEvent(StatKeys.smartTaskClick())
                            EventLogger.trackEvent(StatKeys.smartTaskClickTrack())
                        }
                    }
                }
            }
            TaskType.TYPE_ITEM_THIRD_PARTY_SDK_GAOE, TaskType.TYPE_ITEM_THIRD_PARTY_SDK_ASO -> {
            }
            // Daily and append SDK items report a guest click only when the user is logged out;
            // logged-in taps are handled in the second pass.
            TaskType.TYPE_ITEM_DAILY -> {
                if (!isLoggedIn()) {
                    (t as SdkTaskBean).apply {
                        //未登录点击广告上报点击数
                        YmReportManager.report(
                            YmReportManager.guestDailyClickEvent()
                            , appSummaryObject
                        )
                    }
                }
            }
            TaskType.TYPE_ITEM_APPEND -> {
                if (!isLoggedIn()) {
                    (t as SdkTaskBean).apply {
                        //未登录点击广告上报点击数
                        YmReportManager.report(
                            YmReportManager.guestClickEvent()
                            , appSummaryObject
                        )
                    }
                }
            }
        }

        // Second pass: every remaining tap needs a logged-in user.
        if (!checkLogin()) return

        when (t?.itemType) {
            80, 90 -> {
                (t as TaskCustomBean).apply {
                    when (jumpType) {
                        // jumpType 1 and 2 open the card's link. For the daily sign link, the
                        // static WelfareCenterFragment.hasRefresh flag is set before navigating.
                        1, 2 -> {
                            if (link == Router.hostUrl(
                                    context,
                                    R.string.hostDailySign
                                )
                            ) {
                                WelfareCenterFragment.hasRefresh = true
                            }
                            Router.open(hostActivity(), link)
                        }
                        3 -> {
                            postClickSmartTaskImage()
                        }
                        5 -> {
                            // Example: videoLimitAvailable 0 shows the "done for today" toast.
                            // With 3 remaining, a cooldown of 30 and videoLimitTime 5000 ms ahead,
                            // timeDiff is 5000, so the "preparing" toast shows. If the cooldown is
                            // 0 or the time has passed, the presenter requests a video task.
                            if (videoLimitAvailable <= 0) {
                                ToastUtil.showInfo("今天的视频赚钱任务已做完啦，请明天再来做哟~")
                            } else {
                                val timeDiff = videoLimitTime - System.currentTimeMillis()

                                if (videoLimitCooldown > 0 && timeDiff > 0) {
                                    ToastUtil.showInfo("视频正在准备中，先去做别的任务吧～")
                                } else {
                                    presenter.requestVideoTask()
                                }
                            }
                        }
                    }
                }
            }
            // A mini program item that is a WeChatTaskBean does nothing here; any other mini
            // program item starts the Xianyu ad setup.
            TaskType.TYPE_ITEM_XCX -> {
                if (t is WeChatTaskBean) {
                } else {
                    XianyuManager.instance.initAd(context)
                }
            }
            800 -> {
                (t as GameTaskItem).apply {
                    // Game items open a web screen with the item's title and url.
                    CplGameWebActivity.start(context, title, url)
                }
            }
            TaskType.TYPE_ITEM_FANS -> {
                (t as FansTaskBean).apply {
                    SdkFansActivity.start(context, this)
                }
            }
            TaskType.TYPE_ITEM_APPEND, TaskType.TYPE_ITEM_DAILY -> {
                (t as SdkTaskBean).apply {
                    SdkTaskDetailActivity.start(context, this)
                }
            }
            TaskType.TYPE_ITEM_CPA_APPEND -> {
                (t as CpaBean).apply {
                    CpaTaskActivity.start(context, adkey, platform)
                }

            }
            // CPA items from the Yuwan platform open in YuwanManager by adkey; every other
            // platform goes through cpaItemClick with the tapped position.
            TaskType.TYPE_ITEM_CPA, 70 -> {
                (t as CpaBean).apply {
                    when (platform) {
                        "Yuwan" -> {
                            YuwanManager.getInstance().openTask(context, adkey)
                        }
                        else -> {
                            cpaItemClick(this, i1)
                        }
                    }
                }

            }
            TaskType.TYPE_ITEM_ASO, 50 -> {
                (t as AsoBean).apply {
                    asoItemClick(this, i1)
                }
            }
            // Mogu ASO and Gaoe items open by task data id only when the item has the expected
            // class; any other class is ignored without error.
            TaskType.TYPE_ITEM_ASO_MOGU -> {
                if (t is MoguASOBean) {
                    MoguTaskManager.getInstance().openTask(
                        context, t.data.taskDataId
                    )
                }
            }
            // Third-party SDK items, which the first pass skips, are routed here by their link.
            TaskType.TYPE_ITEM_THIRD_PARTY_SDK_GAOE, TaskType.TYPE_ITEM_THIRD_PARTY_SDK_ASO -> {
                (t as TaskCustomBean).apply {
                    Router.open(hostActivity(), link)
                }
            }
            TaskType.TYPE_ITEM_GAOE, 60 -> {
                // Gaoe items reach gaoeItemClick only when they are a GaoeBean; the class is
                // checked instead of forced by a cast.
                if (t is GaoeBean) {
                    gaoeItemClick(t, i1)
                }
            }
            TaskType.TYPE_ITEM_GAOE_MOGU -> {
                if (t is MoguGaoeBean) {
                    MoguTaskManager.getInstance().openTask(
                        context, t.data.taskDataId
                    )
                }
            }
            else -> {
            }
        }
    }

    /**
     *  处理 Gaoe 任务点击
     *  状态为 100 且 AdsManager 中已有任务时，先弹出换任务对话框确认
     */
    private fun gaoeItemClick(bean: GaoeBean, pos: Int) {
        // Status 0 applies at once, and 100 asks first when AdsManager holds a Gaoe task; any
        // other status does nothing. Unlike the CPA and ASO paths, no timeOut is checked, so any
        // stored Gaoe task brings up the dialog.
        when (bean.status) {
            0 -> {
                showLoadingDialog()
                presenter.applyGaoeTask(bean)
            }
            100 -> {
                val ads = AdsManager.getInstance().getGaoeTask()
                if (ads != null) {
                    val dialog = ChangeTaskDialog()
                    // The dialog receives the held task and the tapped one. Only a positive result
                    // applies the new task, and cancelling does nothing further here.
                    dialog.setTasks(ads, bean)
                    dialog.setOnResultListener{_, status ->
                        if (status) {
                            showLoadingDialog("申请中...")
                            presenter.applyGaoeTask(bean)
                        }
                    }
                    dialog.showDialog(childFragmentManager)
                } else {
                    showLoadingDialog("申请中...")
                    presenter.applyGaoeTask(bean)
                }
            }
        }
    }

    /**
     *  处理 CPA 任务点击
     *  状态为 100 且 AdsManager 中的任务未超时时，先弹出换任务对话框确认
     */
    private fun cpaItemClick(bean: CpaBean, pos: Int) {
        // Status 0 applies without a loading dialog, while status 100 shows one first. Any other
        // status does nothing.
        when (bean.status) {
            0 -> {
                presenter.applyCpaTask(bean, pos)
            }
            100 -> {

                val ads = AdsManager.getInstance().getCpaTask()
                // timeOut is compared with System.currentTimeMillis, so it acts as an
                // epoch-millisecond deadline. A held task whose timeOut is still 1000 ms away
                // shows the dialog. One whose timeOut has passed counts as absent, and the new
                // task is applied directly.
                if (ads != null && ads.timeOut > System.currentTimeMillis()) {
                    val dialog = ChangeTaskDialog()
                    dialog.setTasks(ads, bean)
                    dialog.setOnResultListener{_, status ->
                        if (status) {
                            showLoadingDialog("申请中...")
                            presenter.applyCpaTask(bean, pos)
                        }
                    }
                    dialog.showDialog(childFragmentManager)
                } else {
                    showLoadingDialog("申请中...")
                    presenter.applyCpaTask(bean, pos)
                }
            }
        }
    }

    /**
     *  处理ASO任务点击
     *  状态为 100 且 AdsManager 中的任务未超时时，先弹出换任务对话框确认
     */
    private fun asoItemClick(bean: AsoBean, pos: Int) {
        // Same rules as cpaItemClick: status 0 applies without a loading dialog, status 100 may
        // ask first, and other statuses do nothing.
        when (bean.status) {
            0 -> {
                presenter.applyAsoTask(bean, pos)
            }
            100 -> {
                // onApplyAsoTaskSuccess stores the task read here, so only an ASO applied within
                // its timeOut triggers the switch dialog.
                val ads = AdsManager.getInstance().getAsoTask()
                if (ads != null && ads.timeOut > System.currentTimeMillis()) {
                    val dialog = ChangeTaskDialog()
                    dialog.setTasks(ads, bean)
                    dialog.setOnResultListener{_, status ->
                        if (status) {
                            showLoadingDialog("申请中...")
                            presenter.applyAsoTask(bean, pos)
                        }
                    }
                    dialog.showDialog(childFragmentManager)
                } else {
                    showLoadingDialog("申请中...")
                    presenter.applyAsoTask(bean, pos)
                }
            }
        }
    }

    override fun showRequestError(errorCode: Int, errorMessage: String) {
        // Reloads the list first, then toasts the code and message joined by a colon; for example,
        // 500 and busy give 500:busy. An empty message shows no toast.
        refresh()
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtil.show("$errorCode:$errorMessage")
        }
    }

    override fun onApplyGaoeTaskSuccess(bean: GaoeBean, detailBean: GaoeDetailBean?) {
        hideLoadingDialog()
        // Opens the Gaoe screen even when the detail is null, then posts ApplyGaoeEvent so that
        // tabs 1 and 6 reload.
        GaoeActivity.start(context, bean, detailBean)
        DuowanEvent.getInstance().post(ApplyGaoeEvent())
    }

    override fun onApplyCpaTaskSuccess(bean: CpaBean, detailBean: CpaDetailBean?) {
        hideLoadingDialog()
        // Stores the task and detail in AdsManager before opening the screen. cpaItemClick later
        // reads this task and its timeOut to decide whether to ask before switching.
        AdsManager.getInstance().setCpaTask(bean)
        AdsManager.getInstance().setCpaDetailBean(detailBean)
        CpaTaskActivity.start(context, bean, detailBean)
        // SdkRefreshEvent reloads tabs 1, 2 and 3 after a CPA apply.
        DuowanEvent.getInstance().post(SdkRefreshEvent())
    }

    override fun onApplyAsoTaskSuccess(task: AsoBean, pos: Int, detailBean: AsoDetailBean) {
        EventLogger.logEvent(StatKeys.asoApplySuccess())
        EventLogger.trackEvent(StatKeys.asoApplySuccessTrack())
        hideLoadingDialog()

        // Stored for asoItemClick, which compares this task's timeOut before offering a switch.
        AdsManager.getInstance().setAsoTask(task)
        AsoTaskActivity.start(context, task, detailBean)
        // ApplyAsoEvent reloads tabs 1 and 4 through refreshApplyAso.
        DuowanEvent.getInstance().post(ApplyAsoEvent(task))

        ToastUtil.showInfo("任务申请成功")
    }

    override fun onApplyTaskFailed(task: AsoBean, pos: Int, errorMessage: String) {
        hideLoadingDialog()
        Logger.log("任务申请失败")
        val dialog = CommonHintDialog()

        dialog.setTitle("任务申请失败")
        dialog.setContent(errorMessage.toString())
        dialog.setPositiveLabel("确认")
        // Confirming posts RemoveAsoEvent for the task's adkey. Dismissing without confirming
        // posts nothing from the dialog.
        dialog.setResultListener { _, who ->
            if (who) {
                DuowanEvent.getInstance()
                    .post(RemoveAsoEvent(task.adkey))
            }
        }
        dialog.showDialog(childFragmentManager)

        // The app handler removes the entry after delayMillis (2000 ms) even if the dialog is
        // dismissed. If the user confirms, receivers see RemoveAsoEvent twice.
        DuowanApp.getHandler().postDelayed(
            RemoveAsoTimerTask(task),
            delayMillis
        )

        EventLogger.logEvent(StatKeys.asoApplyFailed())
        EventLogger.trackEvent(StatKeys.asoApplyFailedTrack())

    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Disposing stops the interval, so OnGoingRefreshEvent is no longer posted once the view
        // is gone.
        if (refreshDisposable != null) {
            if (!refreshDisposable?.isDisposed!!)
                refreshDisposable?.dispose()
        }

        // After this, bus events no longer reach the @Subscribe methods; initLazyViews registers
        // the fragment again for a new view.
        DuowanEvent.getInstance().unregister(this)
    }

    /**
     * The new-user reward callbacks of TaskView are accepted here and ignored.
     */
    override fun loadNewUserRewardProgressSuccess(newUserRewardProgressBean: NewUserRewardProgressBean) {

    }

    override fun loadNewUserRewardProgressFailed(errorType: Int, errorMessage: String) {

    }

    override fun loadNewUserRewardPopupFailed(errorType: Int, errorMessage: String) {

    }

    override fun loadNewUserRewardPopupSuccess(newUserRewardPopupBean: NewUserRewardPopupBean) {

    }

    /**
     * Delay for scheduling RemoveAsoTimerTask in onApplyTaskFailed. Because it is a property, it
     * is set when the fragment is built, before any callback can use it.
     */
    private val delayMillis = 2000.toLong()

    /**
     * A nested class without inner holds no fragment reference. run() executes on the app
     * handler's thread and hands the bus post to the app handler.
     */
    private class RemoveAsoTimerTask(private var task: AsoBean) : TimerTask() {
        // Although this class extends TimerTask, here it is only handed to Handler.postDelayed as
        // a Runnable, so no Timer ever schedules or cancels it.
        override fun run() {
            DuowanApp.getHandler().post {
                DuowanEvent.getInstance().post(RemoveAsoEvent(task.adkey))
            }
        }
    }

}
