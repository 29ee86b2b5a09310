/*
 * Shows one tab of a task list, picked by the type integer in the fragment arguments, and sends
 * each tap to the matching task flow. Setup in notifyDestroy registers on the event bus, creates
 * the TaskListPresenter and TaskAdapter, and wires the RecyclerView and refresh layout.
 * notifyDetach then asks the presenter for that tab's data, and the presenter answers through the
 * TaskView callbacks such as showTasksAt, showAsoTask and showTaskError. Bus events from other
 * screens make only the tabs they concern auto-refresh or rebind rows, and the all-tasks tab also
 * runs a one-second ticker that posts OnGoingRefreshEvent. onDestroyView disposes that ticker and
 * unregisters from the bus.
 */
package app.invite

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.base.PagedListFragment
import app.mvp.contract.MainCallback
import app.mvp.contract.TaskView
import app.sign.widget.NoOpSpaceItemDecoration
import app.ui.dialog.CommonDialog
import app.ui.dialog.ConfirmCallback
import app.event.EventBusHolder
import app.helper.DimenHelper
import app.manager.AccountManager
import app.manager.AdManager
import app.manager.AdReportHandler
import app.manager.AppConfig
import app.manager.TaskTimerManager2
import com.eltetra.duowanenvelope.manager.MagicASOManager
import app.manager.DeviceIdProvider
import app.manager.MiniProgramShareListener
import app.manager.RewardVideoLoadListener
import app.manager.StatManager
import app.manager.TaskManager
import app.presenter.TaskListPresenter
import app.storage.DeviceInfo
import app.storage.LogUtils

import com.selmedex.sdk.category.gaoead.JieTuAd
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.adapter.GameTaskItem
import com.eltetra.duowanenvelope.bean.aso.AsoBean
import com.eltetra.duowanenvelope.bean.aso.AsoDetailBean
import com.eltetra.duowanenvelope.bean.enums.AsoTaskStatus
import com.eltetra.duowanenvelope.bean.event.AllListRefreshEvent
import com.eltetra.duowanenvelope.bean.event.ApplyAsoEvent
import com.eltetra.duowanenvelope.bean.event.ApplyGaoeEvent
import com.eltetra.duowanenvelope.bean.event.AsoRefreshEvent
import com.eltetra.duowanenvelope.bean.event.GaoeRefreshEvent
import com.eltetra.duowanenvelope.bean.event.OnGoingRefreshEvent
import com.eltetra.duowanenvelope.bean.event.RemoveAsoEvent
import com.eltetra.duowanenvelope.bean.event.SdkFansRefreshEvent
import com.eltetra.duowanenvelope.bean.event.SdkRefreshEvent
import com.eltetra.duowanenvelope.bean.event.SignTaskRefreshEvent
import com.eltetra.duowanenvelope.bean.gaoe.GaoeBean
import com.eltetra.duowanenvelope.bean.gaoe.GaoeDetailBean
import com.eltetra.duowanenvelope.bean.tasks.FansTaskBean
import com.eltetra.duowanenvelope.bean.tasks.SdkTaskBean
import com.eltetra.duowanenvelope.bean.tasks.TaskConsBean
import com.eltetra.duowanenvelope.bean.tasks.TaskTitleBean
import com.eltetra.duowanenvelope.bean.tasks.TaskType
import com.eltetra.duowanenvelope.bean.tasks.WeChatTaskBean
import com.eltetra.duowanenvelope.view.AsoTaskActivity
import com.eltetra.duowanenvelope.view.CommonWebActivity
import com.eltetra.duowanenvelope.view.CplGameWebActivity
import com.eltetra.duowanenvelope.view.GaoeActivity
import com.eltetra.duowanenvelope.view.MainActivity
import com.eltetra.duowanenvelope.view.SdkFansActivity
import com.eltetra.duowanenvelope.view.SdkTaskDetailActivity
import com.eltetra.duowanenvelope.view.SignActivity
import com.eltetra.duowanenvelope.view.adapter.TaskAdapter

import app.util.AppUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlin.math.min

import kotlinx.android.synthetic.main.fragment_task_list.*

import app.offers.proxy.callback.DiyOfferWallClient

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TaskListFragment : PagedListFragment(), TaskView, BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Delay before the failed-application dialog in showAsoTaskError removes the task and closes
     * itself: 2000 ms.
     */
    val refreshIntervalMs = 2000L
    /**
     * Holds the one-second interval subscription that only the all-tasks tab starts; it is
     * disposed in onDestroyView but never set back to null.
     */
    var disposable: Disposable? = null
    /**
     * Stays TYPE_ALL until notifyDestroy reads the fragment arguments, so anything that reads it
     * before setup treats the fragment as the all-tasks tab.
     */
    var taskType = TYPE_ALL
    /**
     * Assigned in notifyDestroy; every list callback and click handler reads it, so none of them
     * may run before setup.
     */
    lateinit var taskAdapter: TaskAdapter
    override lateinit var presenter: MainCallback

    /**
     * Same path as showTasks and appendTasks: the new items go to PagedListFragment.showData with
     * this fragment's adapter.
     */
    override fun updateTasks(messages: MutableList<MultiItemEntity>) {
        showData(taskAdapter, messages)
    }

    override fun appendTasks(apps: List<MultiItemEntity>) {
        showData(taskAdapter, apps)
    }

    /**
     * Clears the adapter, stops both the refresh and the load-more spinners, then shows the
     * empty-state tip carrying the error text.
     */
    override fun showTaskError(error: String) {
        taskAdapter.setNewData(null)
        refreshLayout?.run {
            finishRefresh()
            finishLoadMore()
        }
        showEmptyState(true, error)
    }

    /**
     * Despite the name, this starts a reward video ad load through the ad SDK. The reward amount
     * is getRewardAmount() times 100, truncated to an Int: 0.125 gives 12. The promo code of the
     * current user goes in as the SDK user id, and the device description goes in as media extra.
     */
    override fun hideTaskLoading() {
        AdManager.getInstance().run {
            val activity = this@TaskListFragment.baseActivity
            try {
                val userInfo = AccountManager.getInstance().userInfo
                val extraInfo: String = DeviceInfo.describe(activity)
                val rewardVideoAdSlot = AdSlot.Builder()
                    .setCodeId("YOUR_REWARD_VIDEO_CODE_ID") //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920) //根据广告平台选择的尺寸，传入同比例尺寸
                    .setRewardName("积分") //奖励的名称
                    .setRewardAmount((getRewardAmount() * 100).toInt()) //奖励的数量
                    .setUserID(userInfo.promoCode) //用户id,必传参数  --
                    .setMediaExtra(extraInfo) //附加参数，可选
                    .setOrientation(TTAdConstant.VERTICAL) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                    .build()
                // When AdManager.rewardLoaded is false, the throw jumps to the catch below, so no
                // ad load starts and rewardLoading is reset.
                if (!AdManager.rewardLoaded) {
                    throw RuntimeException("TTAdSdk is not init, please check.")
                }
                // The RewardVideoLoadListener receives the AdManager instance (the receiver of
                // run) and the activity, and handles the load result.
                TTAdSdk.getAdManager().createAdNative(activity.applicationContext).loadRewardVideoAd(
                    rewardVideoAdSlot,
                    RewardVideoLoadListener(this, activity)
                )
            } catch (e: Throwable) {
                (e as java.lang.Throwable).printStackTrace()
                // Clears the loading flag on any failure, so a later attempt is not blocked by a
                // load that never started.
                AdManager.rewardLoading = false
            }
        }
    }

    /**
     * Hides the progress view, toasts the warning, then posts ApplyGaoeEvent, which makes the
     * all-tasks and high-value tabs auto-refresh (see applyGaoeTask).
     */
    override fun showTaskWarning(error: String) {
        hideProgress()
        AppUtils.toast(error)
        EventBusHolder.getDefault().post(ApplyGaoeEvent())
    }

    /**
     * Returns when the fragment is not attached, since tvEmptyTips comes from the fragment's view.
     */
    override fun showEmptyState(show: Boolean, error: String) {
        if (!isAdded) return
        tvEmptyTips.visibility = if (show) View.VISIBLE else View.GONE
        if (!show) return
        // On the all-tasks tab only the visibility changes; the tip text is left as it is.
        if (taskType == TYPE_ALL) return
        // An empty error shows the default HTML tip; API 24 and up use the overload with the
        // FROM_HTML_MODE_COMPACT flag, and older versions use the single-argument form.
        if (TextUtils.isEmpty(error)) {
            tvEmptyTips.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    it.text = Html.fromHtml("暂无任务，每天<font color=\"#FF2B65\"><b>下午4点</b></font>大量任务上线~", Html.FROM_HTML_MODE_COMPACT)
                } else {
                    it.text = Html.fromHtml("暂无任务，每天<font color=\"#FF2B65\"><b>下午4点</b></font>大量任务上线~")
                }
            }
        } else {
            tvEmptyTips.let {
                // A non-empty error is both written into the tip and shown as a short toast.
                it.text = error
                AppUtils.showShortToast(tvEmptyTips.text.toString())
            }
        }
    }

    override fun showTasks(messages: List<MultiItemEntity>) {
        showData(taskAdapter, messages)
    }

    /**
     * Decides whether load-more stays on. The fans tab compares the presenter's total with
     * pageSize; other tabs compare the size of this page. With pageSize 20, a page of 20 items
     * keeps load-more on and a page of 13 turns it off.
     */
    override fun showTasksAt(apps: List<MultiItemEntity>, total: Int) {
        if (taskType == TYPE_FANS) {
            showDataWithLoadMore(taskAdapter, apps, total >= pageSize)
        } else {
            showDataWithLoadMore(taskAdapter, apps, apps.size >= pageSize)
        }
        // Reports ad exposure for the rows now in the adapter (see reportExposure).
        reportExposure()
    }

    //申请高额任务成功
    override fun showGaoeTask(bean: GaoeBean, detail: GaoeDetailBean?) {
        //申请成功
        hideProgress()
        // requireContext throws if the fragment is no longer attached when the presenter answers.
        val context = requireContext()

        StatManager.getInstance().onEvent("event_page_gaoe_pv")
        StatManager.getInstance().onUniqueEvent("event_page_gaoe_uv")
        val intent = Intent(context, GaoeActivity::class.java)
        intent.putExtra("key_task_id", bean.adkey)
        intent.putExtra("key_task_platform", bean.platform)
        // The detail extra is added only when the presenter supplied one; GaoeActivity then gets
        // only the id and the platform.
        if (detail != null) {
            intent.putExtra("key_task_detail", detail)
        }
        context.startActivity(intent)

        //通知刷新
        EventBusHolder.getDefault().post(ApplyGaoeEvent())
    }

    //申请aso任务成功
    override fun showAsoTask(aso: AsoBean, position: Int, detail: AsoDetailBean?) {
        StatManager.getInstance().onEvent("aso_task_apply_success_pv")
        StatManager.getInstance().onUniqueEvent("aso_task_apply_success_uv")

        hideProgress()
        // Records this ASO task as the current one; a later tap on an ENABLE task compares its
        // timeOut with the clock to decide whether to show the switch warning.
        TaskManager.getInstance().asoBean = aso
        val context = requireContext()
        StatManager.getInstance().onEvent("aso_task_detail-pv")
        StatManager.getInstance().onUniqueEvent("aso_task_detail-uv")
        val intent = Intent(context, AsoTaskActivity::class.java)
        intent.putExtra("KEY_ASO", aso)
        // The detail may be null here; the extra is put regardless.
        intent.putExtra("KEY_ASO_DETAIL", detail)
        context.startActivity(intent)

        //通知刷新
        EventBusHolder.getDefault().post(ApplyAsoEvent(aso))
        AppUtils.showShortToast("任务申请成功")
    }

    override fun showAsoTaskError(aso: AsoBean, position: Int, error: String) {
        hideProgress()
        LogUtils.warning("任务申请失败")
        // The confirm button and the delayed task both post RemoveAsoEvent for the same adkey.
        // Whichever comes second finds no matching row, so refreshRemoveAso returns without
        // change.
        val alterDialog = AlertDialog.Builder(requireContext()).setMessage(error).create()
        alterDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", RemoveAsoClickListener(aso, alterDialog))
        // Touching outside does not close the dialog, so only the button or the 2-second task
        // closes it.
        alterDialog.setCanceledOnTouchOutside(false)
        alterDialog.show()
        // The app's main handler runs the task; RemoveAsoTimerTask posts the work to the main
        // thread again.
        DuowanApp.mainHandler.postDelayed(RemoveAsoTimerTask(aso, alterDialog), refreshIntervalMs)

        StatManager.getInstance().onEvent("aso_task_apply_failed_pv")
        StatManager.getInstance().onUniqueEvent("aso_task_apply_failed_uv")
    }

    /**
     * Shows the entries, then reports exposure for them right away.
     */
    override fun showTaskEntries(messages: List<MultiItemEntity>) {
        showData(taskAdapter, messages)
        reportExposure()
    }

    /**
     * An empty message shows nothing; otherwise the toast reads position and message joined by a
     * colon, for example "3:done".
     */
    override fun showTaskResult(position: Int, message: String) {
        if (TextUtils.isEmpty(message)) return
        AppUtils.toast("$position:$message")
    }

    override fun getLayoutId() = R.layout.fragment_task_list

    /**
     * Despite its name, this is the view setup; it must run before any load or click, because it
     * assigns presenter, taskAdapter and taskType. The bus registration here is paired with the
     * unregister in onDestroyView.
     */
    override fun notifyDestroy() {
        EventBusHolder.getDefault().register(this)
        // arguments must exist (newInstance sets them); otherwise the !! throws.
        taskType = arguments!!.getInt(TASK_TYPE_KEY, TYPE_ALL)
        this.presenter = TaskListPresenter(this)
        taskAdapter = TaskAdapter(taskType)
        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = taskAdapter
        // Tabs other than all-tasks, ASO and high-value get item spacing: 8 scaled by DimenHelper,
        // converted from dp to px, with +0.5 to round. If the scaled size is 8 and the density is
        // 2.75, 22.0 + 0.5 gives 22.
        if (taskType != TYPE_ALL && taskType != TYPE_ASO && taskType != TYPE_GAOE) {
            mRecyclerView.addItemDecoration(NoOpSpaceItemDecoration(context).apply {
                spacing = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DimenHelper.scaleSize(context, 8F), metrics) + 0.5F).toInt()
            })
        } else {
            // The other three tabs use their own pool, which keeps up to 12 spare views of view
            // type 0.
            RecyclerView.RecycledViewPool().let {
                it.setMaxRecycledViews(0, 12)
                mRecyclerView.setRecycledViewPool(it)
            }
        }
        taskAdapter.run {
            onItemClickListener = this@TaskListFragment
            onItemChildClickListener = this@TaskListFragment
        }
        val layout = mRefreshLayout
        // Hands the layout and the list to PagedListFragment, which uses them for refresh and
        // paging; this fragment is also the refresh listener.
        refreshLayout = layout
        recyclerView = mRecyclerView
        layout.setOnRefreshListener(this)
        // Load-more starts off; showDataWithLoadMore receives the flag computed in showTasksAt.
        layout.setEnableLoadMore(false)
    }

    /**
     * Despite its name, this loads the current tab's data. It runs after setup and again through
     * loadData on each refresh.
     */
    override fun notifyDetach() {
        when (taskType) {
            TYPE_ALL -> {
                // Starts the ticker only when none exists or the last one was disposed, so
                // repeated refreshes do not stack interval subscriptions. The interval fires at 0
                // s and then every second, on the main thread.
                if (disposable != null) {
                    if (disposable!!.isDisposed) {
                        disposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(RefreshTicker)
                    }
                } else {
                    disposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(RefreshTicker)
                }
                // The all-tasks tab must be hosted inside a TaskFragment; the cast throws
                // otherwise. The parent's tab list is what the presenter loads.
                val taskFragment = parentFragment as TaskFragment
                presenter.loadAllTabs(baseActivity, taskFragment.tabList)
            }
            TYPE_APP -> presenter.loadOfferWallPage(page, pageSize)
            TYPE_FANS -> {
                // The fans tab fixes pageSize at 20 before every load, so its load-more check in
                // showTasksAt compares the total with 20.
                pageSize = 20
                presenter.loadFansAndSdkTasks(page, pageSize)
            }
            TYPE_ASO -> presenter.loadAsoTasks()
            TYPE_WALLET -> presenter.loadWeChatTasks(baseActivity)
            TYPE_GAOE -> {
                // Any other type ends in showTaskError with an empty message, which clears the
                // list and shows the default tip.
                presenter.loadGaoeTasks()
            }
            else -> showTaskError("")
        }
    }

    /**
     * Exposure is reported again each time the fragment starts.
     */
    override fun notifyStart() {
        reportExposure()
    }

    /**
     * Called by PagedListFragment on pull-to-refresh and load-more, after it has set the page.
     */
    fun loadData() = notifyDetach()

    /**
     * Disposes the ticker only while it is still active, then unregisters from the bus, undoing
     * the registration done in setup.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        EventBusHolder.getDefault().unregister(this)
    }

    /**
     * Counts the user as logged in when the account manager holds a refresh token.
     */
    fun isLoggedIn(): Boolean {
        return AccountManager.getInstance().hasRefreshToken()
    }

    /**
     * Logged-out users are sent to login before any child click is handled.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (!isLoggedIn()) {
            baseActivity.toLoginActivity()
            return
        }
        val item = taskAdapter.getItem(position) as MultiItemEntity?
        when (view?.id) {
            R.id.llMore -> {
                // The casts assume llMore only appears on title rows and tvDetail only on SDK task
                // rows; the title's contentType selects the tab in the parent TaskFragment.
                val bean = item as TaskTitleBean
                (parentFragment as TaskFragment).selectTab(bean.contentType)
            }
            R.id.tvDetail -> {
                val bean = item as SdkTaskBean
                SdkTaskDetailActivity.start(context, bean)
            }
        }
    }

    /**
     * Runs in two passes. The first records click stats, and for daily and append rows it also
     * reports logged-out clicks to the ad reporter. Then logged-out users go to login. The second
     * pass runs the action for the item type.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        //点击埋点
        val item = taskAdapter.getItem(position) as MultiItemEntity?
        when (item?.itemType) {
            // Type 9 rows are TaskConsBean; content type 1, 2 and 4 record stats here, and content
            // type 5 is handled only in the action pass.
            9 -> {
                when ((item as TaskConsBean).contentType) {
                    1 -> {
                        StatManager.getInstance().onEvent("event_task_item_student_click_pv")
                        StatManager.getInstance().onUniqueEvent("event_task_item_student_click_uv")
                    }
                    2 -> {
                        StatManager.getInstance().onEvent("event_task_item_video_click_pv")
                        StatManager.getInstance().onUniqueEvent("event_task_item_video_click_uv")
                    }
                    4 -> {
                        StatManager.getInstance().onEvent("sign_task_click_pv")
                        StatManager.getInstance().onUniqueEvent("sign_task_click_uv")
                    }
                }
            }
            TaskType.TYPE_ITEM_MC_ASO -> {
                StatManager.getInstance().onEvent("event_task_item_mc_aso_click_pv")
                StatManager.getInstance().onUniqueEvent("event_task_item_mc_aso_click_uv")
            }
            TaskType.TYPE_ITEM_DAILY -> {
                if (!isLoggedIn()) {
                    val bean = item as SdkTaskBean
                    AdReportHandler.reportAction(AdReportHandler.taskDetailDisplayNotLogin, bean.appSummaryObject)
                }
            }
            TaskType.TYPE_ITEM_APPEND -> {
                if (!isLoggedIn()) {
                    val bean = item as SdkTaskBean
                    AdReportHandler.reportAction(AdReportHandler.appendClickNotLogin, bean.appSummaryObject)
                }
            }
        }
        if (!isLoggedIn()) {
            baseActivity.toLoginActivity()
            return
        }
        when (item?.itemType) {
            9 -> {
                val entity = item as TaskConsBean
                when (entity.contentType) {
                    // The host must be a MainActivity; the cast throws otherwise.
                    1 -> (baseActivity as MainActivity).switchTab(2)
                    2 -> {
                        // The video reward is requested only while under the daily cap and when
                        // the cooldown is off or the wait has passed. With videoLimitTime 30 000
                        // ms ahead and a cooldown of 60, counter is 30 000, so the tap does
                        // nothing and shows no message; a cooldown of 0 requests at once.
                        if (entity.videoLimitDone >= entity.videoLimitTotal) {
                            AppUtils.showShortToast("今天的视频赚钱任务已做完啦，请明天再来做哟~")
                        } else {
                            val counter = entity.videoLimitTime - System.currentTimeMillis()
                            if (entity.videoLimitCooldown <= 0 || counter <= 0) {
                                presenter.requestVideoReward()
                            }
                        }
                    }
                    4 -> SignActivity.start(context)
                    5 -> CommonWebActivity.start(context, AppConfig.WEB_TASK_TITLE, AppConfig.WEB_TASK_URL)
                }
            }
            TaskType.TYPE_ITEM_XCX -> {
                // WeChatTaskBean rows go to the task manager with their ad data; other
                // mini-program rows build a JieTuAd with the user id as a string and keep no
                // reference to it.
                if (item is WeChatTaskBean) {
                    TaskManager.getInstance().xcxTask(baseActivity, item.adData)
                } else {
                    val miniProgramManager = DeviceIdProvider.getInstance()
                    val context = requireContext()
                    StatManager.getInstance().onEvent("event_gaoe_xcx_open_pv")
                    StatManager.getInstance().onUniqueEvent("event_gaoe_xcx_open_uv")
                    val userInfo = AccountManager.getInstance().userInfo
                    val listener = MiniProgramShareListener(miniProgramManager, context)
                    JieTuAd(
                        context, listener, "YOUR_JIETU_APP_ID",
                        userInfo.userId.toString(), "mini", false
                    )
                }
            }
            // Type 80 rows open their URL in the game web page, and the stats are labelled with
            // the game title.
            80 -> {
                val gameItem = item as GameTaskItem
                val context = requireContext()
                val title = gameItem.title
                val url = gameItem.url
                StatManager.getInstance().onEventWithLabel("game-task-pv", title)
                StatManager.getInstance().onUniqueEventWithLabel("game-task-uv", title)
                val intent = Intent(context, CplGameWebActivity::class.java)
                intent.putExtra(CplGameWebActivity.KEY_WEB_URL, url)
                context.startActivity(intent)
            }
            TaskType.TYPE_ITEM_APPEND -> {
                val bean = item as SdkTaskBean
                val summaryObject = bean.appSummaryObject
                val installed = AppUtils.isPackageInstalled(context, summaryObject.packageName)
                // When the app is installed and the extra task has status 1, usage tracking starts
                // for its package before the app is opened. When it is installed but that task is
                // missing or has another status, the detail page opens. When it is not installed,
                // a confirm dialog asks the user to install.
                if (installed) {
                    val extraTask = bean.curExtraTask
                    if (extraTask != null && extraTask.status == 1) {
                        TaskTimerManager2.getInstance().trackApp(
                            bean.appSummaryObject.packageName,
                            bean.appSummaryObject
                        )
                        AppUtils.openAppDetail(baseActivity, bean.appSummaryObject)
                        AdReportHandler.reportAction(AdReportHandler.appendOpen, bean.appSummaryObject)
                    } else {
                        SdkTaskDetailActivity.start(context, bean)
                    }
                } else {
                    CommonDialog.showCustomDialog(
                        childFragmentManager,
                        "安装赚钱",
                        "未检测到安装该应用，<br>马上安装秒赚钱！",
                        "",
                        0,
                        "马上安装赚钱",
                        true,
                        object : ConfirmCallback {
                            // On confirm, the ad is added to AdReportHandler and that handler is
                            // added as a listener on the offer wall client, then the app detail
                            // opens.
                            override fun onConfirm() {
                                AdReportHandler.reportAction(AdReportHandler.appendClickInstallDuplicate, bean.appSummaryObject)
                                val wall = DiyOfferWallClient.getInstance(context)
                                val handler = AdReportHandler.instance
                                handler.addAd(bean.appSummaryObject)
                                wall.addListener(handler)
                                AppUtils.openAppDetail(baseActivity, bean.appSummaryObject)
                            }
                        })
                }
                // Reported for every append tap after login, including when the install dialog has
                // only been shown and not yet confirmed.
                AdReportHandler.reportAction(AdReportHandler.appendClickTaskName, bean.appSummaryObject)
            }
            TaskType.TYPE_ITEM_FANS -> {
                val bean = item as FansTaskBean
                val context = requireContext()
                StatManager.getInstance().onEvent("sdk_fans_detail_pv")
                StatManager.getInstance().onUniqueEvent("sdk_fans_detail_uv")
                val intent = Intent(context, SdkFansActivity::class.java)
                intent.putExtra(SdkFansActivity.KEY_TASK, bean)
                context.startActivity(intent)
            }
            TaskType.TYPE_ITEM_DAILY -> {
                val bean = item as SdkTaskBean
                SdkTaskDetailActivity.start(context, bean)
            }
            // Item type 5 is handled as an ASO row too. ONGOING tasks go straight to the
            // presenter. ENABLE tasks first check whether the current ASO task is still inside its
            // timeOut. Other statuses do nothing.
            TaskType.TYPE_ITEM_ASO, 5 -> {
                val bean = item as AsoBean
                when (bean.status) {
                    AsoTaskStatus.ONGOING -> {
                        presenter.onAsoSelected(bean, position)
                    }
                    AsoTaskStatus.ENABLE -> {
                        val current = TaskManager.getInstance().asoBean
                        // If a current task has not timed out, the user must confirm the switch in
                        // a dialog; otherwise the application starts at once with an "applying"
                        // toast.
                        if (current != null && current.timeOut > System.currentTimeMillis()) {
                            val dialog = AlertDialog.Builder(requireContext()).setTitle("切换任务提醒")
                                .setView(R.layout.dialog_alert_change_aso_task)
                                .setPositiveButton(
                                    "确认申请", ApplyDialogListener(
                                        this, bean, position
                                    )
                                )
                                .setNegativeButton("取消", CancelClickListener).create()
                            // show() comes before the findViewById calls because the layout passed
                            // to setView is only inflated once the dialog is shown; before that
                            // the lookups would return null.
                            dialog.show()
                            // tv_task_load_error and tv_name_current both get the current task's
                            // name.
                            dialog.findViewById<TextView>(R.id.tv_task_load_error)?.text =
                                current.name
                            dialog.findViewById<TextView>(R.id.tv_name_current)?.text =
                                current.name
                            dialog.findViewById<TextView>(R.id.tv_name_next)?.text =
                                bean.name
                            val imgCurrent =
                                dialog.findViewById<ImageView>(R.id.img_icon_current)
                            val imgNext = dialog.findViewById<ImageView>(R.id.img_icon_next)
                            imgCurrent?.let { img ->
                                AppUtils.loadImageWithDefault(img, current.icon)
                            }
                            imgNext?.let { img ->
                                AppUtils.loadImageWithDefault(img, bean.icon)
                            }
                        } else {
                            showToast("申请中...")
                            presenter.onAsoSelected(bean, position)
                        }
                    }
                }
            }
            TaskType.TYPE_ITEM_MC_ASO -> {
                // Hands the task to MagicASOManager and does nothing else here.
                MagicASOManager.instance.startAsoTask()
            }
            // Item type 6 is handled as a high-value row too, and rows that are not GaoeBean are
            // ignored. Status 0 shows loading and applies; status 100 applies or asks about a
            // switch; other statuses do nothing.
            TaskType.TYPE_ITEM_GAOE, 6 -> {
                if (item is GaoeBean) {
                    when (item.status) {
                        0 -> {
                            baseActivity.showLoading("")
                            presenter.onGaoeSelected(item)
                        }
                        100 -> {
                            val current = TaskManager.getInstance().gaoeBean
                            // Unlike the ASO path, any stored high-value task triggers the switch
                            // dialog; its timeout is not checked.
                            if (current != null) {
                                val dialog = AlertDialog.Builder(requireContext()).setTitle("切换任务提醒")
                                    .setView(R.layout.dialog_alert_change_aso_task)
                                    .setPositiveButton(
                                        "确认申请", ApplyClickListener(
                                            this, item
                                        )
                                    )
                                    .setNegativeButton("取消", CancelDialogListener.instance).create()
                                // As in the ASO dialog, the views are looked up only after show()
                                // so that the custom layout exists.
                                dialog.show()
                                dialog.findViewById<TextView>(R.id.tv_task_load_error)?.text =
                                    current.name
                                dialog.findViewById<TextView>(R.id.tv_name_current)?.text =
                                    current.name
                                dialog.findViewById<TextView>(R.id.tv_name_next)?.text =
                                    item.name
                                val imgCurrent =
                                    dialog.findViewById<ImageView>(R.id.img_icon_current)
                                val imgNext =
                                    dialog.findViewById<ImageView>(R.id.img_icon_next)

                                imgCurrent?.let { img ->
                                    AppUtils.loadImageWithDefault(img, current.icon)
                                }
                                imgNext?.let { img ->
                                    AppUtils.loadImageWithDefault(img, item.icon)
                                }
                            } else {
                                showToast("申请中...")
                                presenter.onGaoeSelected(item)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes the all-tasks and high-value tabs after a high-value application; showGaoeTask and
     * showTaskWarning post this event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun applyGaoeTask(event: ApplyGaoeEvent) {
        if (taskType == TYPE_ALL || taskType == TYPE_GAOE) {
            refreshLayout?.autoRefresh()
        }
    }

    /**
     * Receives the ticker's event once a second. Hidden tabs skip it. Visible all-tasks, ASO and
     * high-value tabs rebind their first min(8, itemCount) rows: 5 items rebind rows 0–4, 30 items
     * rebind rows 0–7.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoingRefresh(event: OnGoingRefreshEvent) {
        if (!userVisible)
            return

        if (taskType == TYPE_ALL || taskType == TYPE_ASO || taskType == TYPE_GAOE) {
            val count = min(8, taskAdapter.itemCount)
            taskAdapter.notifyItemRangeChanged(0, count)
        }
    }

    /**
     * Each handler below calls autoRefresh only on the tabs listed in its type check, and does
     * nothing when refreshLayout is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun asoRefresh(event: AsoRefreshEvent) {
        if (taskType == TYPE_ALL || taskType == TYPE_ASO) {
            refreshLayout?.autoRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun videoRefresh(event: AllListRefreshEvent) {
        if (taskType == TYPE_ALL) {
            refreshLayout?.autoRefresh()
        }
    }

    /**
     * SDK changes reach the all-tasks, app and fans tabs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sdkRefresh(event: SdkRefreshEvent) {
        if (taskType == TYPE_ALL || taskType == TYPE_APP || taskType == TYPE_FANS) {
            refreshLayout?.autoRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sdkFansRefresh(event: SdkFansRefreshEvent) {
        if (taskType == TYPE_ALL || taskType == TYPE_FANS) {
            refreshLayout?.autoRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gaoeRefresh(event: GaoeRefreshEvent) {
        if (taskType == TYPE_ALL || taskType == TYPE_GAOE) {
            refreshLayout?.autoRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshApplyAso(event: ApplyAsoEvent) {
        if (taskType == TYPE_ALL || taskType == TYPE_ASO) {
            refreshLayout?.autoRefresh()
        }
    }

    /**
     * Removes the first AsoBean whose adkey equals the event's aid (TextUtils.equals also counts
     * two nulls as equal). When nothing matches, for example after the second of the two posts
     * from the failed-application dialog, it returns unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshRemoveAso(event: RemoveAsoEvent) {
        if (taskType != TYPE_ALL && taskType != TYPE_ASO) return
        val adkey = event.aid
        val aso = taskAdapter.data.indexOfFirst {
            if (it is AsoBean) {
                TextUtils.equals(adkey, it.adkey)
            } else false
        }
        if (aso < 0 || taskAdapter.data.getOrNull(aso) !is AsoBean) return
        taskAdapter.data.removeAt(aso)
        // Passes the same list back to the adapter after removing the row, so the whole list
        // rebinds.
        taskAdapter.setNewData(taskAdapter.data)
    }

    /**
     * Rebinds the all-tasks list with its current data, with no reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun signTaskRefresh(event: SignTaskRefreshEvent) {
        if (taskType == TYPE_ALL) {
            taskAdapter.setNewData(taskAdapter.data)
        }
    }

    /**
     * Runs only while the fragment is attached and visible. The all-tasks tab reports to both
     * display lists, the app tab only to the append list, the fans tab only to the task list, and
     * other tabs report nothing.
     */
    fun reportExposure() {
        if (isAdded && userVisible) {
            when (taskType) {
                TYPE_ALL -> {
                    AdReportHandler.reportShow(AdReportHandler.taskListDisplay, taskAdapter.data)
                    AdReportHandler.reportShow(AdReportHandler.appendTaskListDisplay, taskAdapter.data)
                }
                TYPE_APP -> {
                    AdReportHandler.reportShow(AdReportHandler.appendTaskListDisplay, taskAdapter.data)
                }
                TYPE_FANS -> {
                    AdReportHandler.reportShow(AdReportHandler.taskListDisplay, taskAdapter.data)
                }
            }
        }
    }

    companion object {
        /**
         * Argument key that newInstance writes and the setup in notifyDestroy reads.
         */
        const val TASK_TYPE_KEY = "KEY_TASK_TYPE"

        /**
         * Tab types matched by every taskType check in this class; any other value reaches the
         * error branch of notifyDetach.
         */
        private const val TYPE_ALL = 1
        private const val TYPE_APP = 2
        private const val TYPE_FANS = 3
        private const val TYPE_ASO = 4
        private const val TYPE_WALLET = 5
        private const val TYPE_GAOE = 6

        /**
         * Creating the fragment here ensures the arguments exist, which the setup needs because it
         * reads them with !!.
         */
        fun newInstance(type: Int) = TaskListFragment().also { fragment ->
            fragment.arguments = Bundle().also {
                it.putInt(TASK_TYPE_KEY, type)
            }
        }
    }
}
