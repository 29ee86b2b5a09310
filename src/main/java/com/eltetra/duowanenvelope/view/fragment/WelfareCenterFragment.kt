/*
 * A fragment for a welfare center with four sections: a seven-column sign-in reward strip, a daily
 * task list, a banner of linked items and today's coin total. It implements WelfareCenterView.
 * loadPage asks the presenter for each section, and the presenter answers through a separate
 * success or failure callback per section, so each section shows or hides on its own. Sign-in runs
 * from onSignRewardClick to presenter.signIn, then to onSignSuccess (local status 2, reward
 * pending, dialog at the next onResume) or onSignComplete (status 1, reward or video dialog).
 * Event bus registration in initLazyViews is paired with unregistration in onDestroyView.
 */
package com.eltetra.duowanenvelope.view.fragment

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltetra.commonlib.widget.Toolbar
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.BaseRefreshFragment
import com.eltetra.duowanenvelope.bean.event.AllListRefreshEvent
import com.eltetra.duowanenvelope.bean.event.OnGoingRefreshEvent
import com.eltetra.duowanenvelope.bean.event.SignMultipleRewardEvent
import com.eltetra.duowanenvelope.bean.response.GoldCoinAccountBean
import com.eltetra.duowanenvelope.bean.sign.SignListV2Bean
import com.eltetra.duowanenvelope.bean.tasks.TaskCustomBean
import com.eltetra.duowanenvelope.bean.welfare.WelfareTaskBean
import com.eltetra.commonlib.eventbus.DuowanEvent
import com.eltetra.duowanenvelope.image.BannerImageLoader
import com.eltetra.duowanenvelope.manager.VideoAdType
import com.eltetra.duowanenvelope.view.adapter.SignRewardAdapter
import com.eltetra.duowanenvelope.view.adapter.WelfareTaskAdapter
import com.eltetra.duowanenvelope.view.customView.SpaceItemDecoration
import com.eltetra.duowanenvelope.view.customView.banner.Banner
import app.ui.dialog.CommonDialog2 as CommonBigDialog
import app.ui.dialog.RewardDialog
import com.eltetra.duowanenvelope.view.dialog.SignVideoDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.core.main.data.EventLogger
import app.core.main.data.StatKeys
import app.manager.AccountManager as UserManager
import app.manager.Router
import lib.core.common.util.ToastUtil
import app.base.core.manager.AdLauncher
import core.app.main.ui.contract.WelfareCenterPresenter
import core.app.main.ui.contract.WelfareCenterView
import core.app.main.ui.presenter.WelfareCenterPresenterImpl
import core.app.main.ui.widget.banner.config.BannerStyles
import core.app.main.ui.widget.banner.listener.OnBannerClickListener
import app.support.common.util.StatusBarUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 福利中心Fragment
 */
class WelfareCenterFragment : BaseRefreshFragment(), WelfareCenterView {
    /**
     * lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
     * Every load and sign-in call goes through it, so initLazyViews constructs the presenter
     * before wiring anything else.
     */
    override lateinit var presenter: WelfareCenterPresenter
    //签到奖励Adapter
    private lateinit var signRewardAdapter: SignRewardAdapter
    //日常任务Adapter
    lateinit var dailyTaskAdapter: WelfareTaskAdapter
        private set
    /**
     * Null until onSignListLoaded first runs; while null, refreshSignView hides the sign block and
     * the sign button does nothing. onSignSuccess and onSignComplete change its signInStatus
     * locally, so the UI updates before any reload.
     */
    var signListBean: SignListV2Bean? = null
        private set
    /**
     * Set by onSignSuccess and cleared only by showRewardDialogIfNeeded once it shows the dialog.
     * This makes the reward dialog appear at most once per successful sign, at a later onResume.
     */
    private var rewardPending = false
    //banner列表
    var bannerList: List<TaskCustomBean> = ArrayList()
        private set

    override fun getLayoutId(): Int {
        return R.layout.fragment_welfare_center
    }


    /**
     * Event bus registration here must stay paired with the unregister in onDestroyView, or the
     * subscriber methods keep receiving events after the view is gone.
     */
    override fun initLazyViews() {
        // Presenter 在构造时绑定到本视图
        WelfareCenterPresenterImpl(this)
        DuowanEvent.getInstance().register(this)
        requireView().findViewById<Toolbar>(R.id.mToolbar).setTitle("福利中心")
        requireView().findViewById<Toolbar>(R.id.mToolbar).setBackgroundColor(Color.WHITE)
        requireView().findViewById<View>(R.id.mStatusBarView).layoutParams.height = StatusBarUtils.getStatusBarHeight(requireContext())
        bindRefreshLayout(requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout))

        signRewardAdapter = SignRewardAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvReward).run {
            // Seven columns match the seven-day cycle in the rule dialog, so one row holds one
            // cycle.
            layoutManager = GridLayoutManager(context, 7)
            setHasFixedSize(false)
            adapter = signRewardAdapter
            isNestedScrollingEnabled = false
        }
        // Any reward cell can be tapped, but onSignRewardClick ignores every cell except the
        // current day's.
        signRewardAdapter.setOnItemClickListener { adapter, view, position ->
            if (!ensureLoggedIn()) return@setOnItemClickListener
            onSignRewardClick(position)
        }
        dailyTaskAdapter = WelfareTaskAdapter()
        // Vertical scrolling is turned off here and nested scrolling below, so the task list never
        // scrolls by itself and its rows scroll with the parent.
        val mLinearLayoutManager = object: LinearLayoutManager(requireContext()) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvDailyTask).run {
            layoutManager = mLinearLayoutManager
            setHasFixedSize(false)
            adapter = dailyTaskAdapter
            isNestedScrollingEnabled = false
        }
        requireView().findViewById<RecyclerView>(R.id.rvDailyTask).addItemDecoration(
            SpaceItemDecoration(requireContext()).apply {
                itemSpacing(0.5F)
                setPaintColor(ContextCompat.getColor(requireContext(), R.color.color_bg))
            })

        // Dispatch is by linkType: 1 and 2 open the item's link, 5 requests a video reward after
        // the daily-limit and cooldown checks, and any other value does nothing. Clicks are logged
        // before that check, so ignored types are still counted.
        dailyTaskAdapter.setOnItemClickListener { adapter, view, position ->
            //点击事件
            EventLogger.logEvent(StatKeys.dailyTaskClick(), "$position")
            EventLogger.reportEvent(StatKeys.dailyTaskClickReport(), "$position")
            val itemBean = dailyTaskAdapter.getItem(position)
            if (itemBean != null) {
                when (itemBean.linkType) {
                    1 -> {
                        //跳转链接
                        Router.open(baseActivity, itemBean.link)
                    }
                    2 -> {
                        Router.open(baseActivity, itemBean.link)
                    }
                    5 -> {
                        if (itemBean.videoLimitAvailable <= 0) {
                            ToastUtil.show("今天的视频赚钱任务已做完啦，请明天再来做哟~")
                        } else {
                            //视频领取
                            val leftTime = itemBean.videoLimitTime - System.currentTimeMillis()
                            if (itemBean.videoLimitCooldown > 0 && leftTime > 0) {
                                ToastUtil.show("视频还在准备中，先去做别的任务吧～")
                            } else {
                                presenter.requestVideoReward()
                            }
                        }
                    }
                }
            }
        }

        val mBanner = requireView().findViewById<Banner>(R.id.mBanner)
        // Auto-play is off at setup; onVisible starts it, onInvisible and onPause stop it, and
        // pages change every 3000 ms while it runs.
        mBanner.setAutoPlay(false)
        mBanner.setBannerStyle(BannerStyles.INDICATOR)
        mBanner.setImageLoader(BannerImageLoader())
        mBanner.setDelayTime(3000)
        mBanner.setOnBannerListener(object : OnBannerClickListener {
            override fun onBannerClick(position: Int) {
                EventLogger.logEvent(StatKeys.bannerClick(), "${position}")
                EventLogger.reportEvent(StatKeys.bannerClickReport(), "${position}")
                //跳转banner赚钱
                bannerList[position]?.let {
                    // This return leaves onBannerClick, so a logged-out tap is still logged but
                    // opens the login page instead of the link.
                    if (!ensureLoggedIn()) return
                    Router.open(baseActivity, it.link)
                }
            }
        })
        requireView().findViewById<TextView>(R.id.tvSign).setOnClickListener {
            if (!ensureLoggedIn()) return@setOnClickListener
            // ordinal is 1-based and adapter positions are 0-based, so ordinal 3 maps to position
            // 2; onSignRewardClick then checks that the item's ordinal matches.
            signListBean?.let { data -> onSignRewardClick(data.ordinal - 1) }
        }
        requireView().findViewById<LinearLayout>(R.id.llSignRule).setOnClickListener {
            CommonBigDialog.show(childFragmentManager, "签到规则", "1、每日可签到一次，完成即可获得当日金币，观看视频金币可翻倍<br>2、七天为一个签到周期，连续7天签到有惊喜在等你哟~<br>" +
                    "3、如果某天没有签到成功，则需要从第1天开始重新签到（暂无补签机制），请记得每天都来签到哟~<br>", "我知道了")
        }
        requireView().findViewById<LinearLayout>(R.id.llSignRemark).setOnClickListener {

        }
    }

    override fun onInvisible() {
        super.onInvisible()
        view?.findViewById<Banner>(R.id.mBanner)?.stopAutoPlay()
    }

    /**
     * The page reloads on every visibility change (here and in onVisibleAgain), so the data stays
     * current without a manual refresh.
     */
    override fun onVisible() {
        super.onVisible()
        view?.findViewById<Banner>(R.id.mBanner)?.startAutoPlay()
        loadPage()
    }

    override fun onVisibleAgain() {
        super.onVisibleAgain()
        loadPage()
    }

    /**
     * The coin account needs a logged-in user, so it is requested only then; banner, tasks and
     * sign list are loaded whether or not anyone is logged in.
     */
    override fun loadPage() {
        if (isLoggedIn()) {
            presenter.loadGoldCoinAccount()
        }

        presenter.loadBannerList()
        presenter.loadTaskList()
        presenter.loadSignList()
    }

    override fun loadData() {
        Router.showPageDialog(this)
        loadPage()
    }

    override fun showEmpty(show: Boolean, message: String?) {
    }

    /**
     * 确认已登录
     */
    private fun ensureLoggedIn(): Boolean {
        if (isLoggedIn()) {
            return true
        }
        toLoginActivity()
        return false
    }

    /**
     * 是否已登录
     */
    fun isLoggedIn(): Boolean {
        return UserManager.getInstance().isLoggedIn()
    }

    /**
     * 如果需要的话显示奖励弹窗
     */
    fun showRewardDialogIfNeeded() {
        // Shows nothing unless a sign is pending, a list is loaded, status is 2, the list is
        // non-empty and ordinal is positive. Ordinal 3 shows list[2]'s reward type and amount. The
        // pending flag is cleared only when the dialog is actually shown.
        if (!rewardPending) return
        val data = signListBean ?: return
        if (data.signInStatus != 2 || data.list.isNullOrEmpty()) {
            return
        }
        val ordinal = data.ordinal
        if (ordinal <= 0) {
            return
        }
        rewardPending = false
        val signRewardBean = data.list[ordinal - 1]
        RewardDialog.showDialog(childFragmentManager, signRewardBean.rewardType, signRewardBean.reward)
    }

    /**
     * 刷新签到视图
     */
    fun refreshSignView() {
        // Rebuilt entirely from signListBean, so callers change that bean first and then call
        // this.
        val data = signListBean
        if (data == null) {
            requireView().findViewById<ConstraintLayout>(R.id.llSignTask).visibility = View.GONE
            return
        }
        requireView().findViewById<ConstraintLayout>(R.id.llSignTask).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvSignContinueDay).text = "你已经连续签到${data.signInContinuation}天了"
        requireView().findViewById<TextView>(R.id.tvSign).isEnabled = !data.isSigned()
        requireView().findViewById<TextView>(R.id.tvSign).text = if (!data.isSigned()) "签到" else "已签到"
        signRewardAdapter.setCurrentState(data.ordinal, data.signInContinuation, data.signInStatus)
        signRewardAdapter.setNewData(data.list)
        // The flag is cleared before the simulated tap, so the automatic sign fires once. The tap
        // goes through tvSign's listener, which keeps the login check and the onSignRewardClick
        // rules.
        if (pendingAutoSign && !data.isSigned()) {
            pendingAutoSign = false
            requireView().findViewById<TextView>(R.id.tvSign).performClick()
        }
    }

    /**
     * Each successful load makes the banner visible again after an earlier onBannerFailed hid it.
     */
    override fun showBannerList(list: List<TaskCustomBean>) {
        bannerList = list
        requireView().findViewById<Banner>(R.id.mBanner).visibility = View.VISIBLE
        requireView().findViewById<Banner>(R.id.mBanner).run {
            setImages(bannerList)
            start()
        }
    }

    override fun onSignListLoaded(bean: SignListV2Bean) {
        this.signListBean = bean
        refreshSignView()
    }

    override fun onBannerFailed(errMsg: String) {
        //不展示
        requireView().findViewById<Banner>(R.id.mBanner).visibility = View.GONE
    }

    override fun getGoldCoinAccountSuccess(bean: GoldCoinAccountBean) {
        requireView().findViewById<TextView>(R.id.tvTodayCoin).text = "已经收集了${bean.todayEarn}个金币"
        requireView().findViewById<TextView>(R.id.tvTodayCoin).visibility = View.VISIBLE
    }

    override fun getGoldCoinAccountFailed(errorMessage: String) {
        requireView().findViewById<TextView>(R.id.tvTodayCoin).visibility = View.GONE
    }

    /**
     * The pull-to-refresh indicator is finished only by the task-list callbacks, success or
     * failure. Banner, sign and coin results do not end it.
     */
    override fun onTaskListLoaded(list: List<WelfareTaskBean>) {
        finishRefreshAndLoad()
        requireView().findViewById<LinearLayout>(R.id.llDailyTask).visibility = View.VISIBLE
        dailyTaskAdapter.setViewMode(1, 0)
        dailyTaskAdapter.setNewData(list)
    }

    override fun onTaskListFailed(errMsg: String) {
        finishRefreshAndLoad()
        requireView().findViewById<LinearLayout>(R.id.llDailyTask).visibility = View.GONE
    }

    override fun onSignFailed(position: Int, msg: String) {
        // Reloads the page so the sign section matches the server state after the failed attempt.
        refresh()//刷新
        if (!TextUtils.isEmpty(msg)) ToastUtil.showMessage(msg)
    }

    override fun onSignListFailed(position: Int, msg: String) {
        //不显示
        requireView().findViewById<ConstraintLayout>(R.id.llSignTask).visibility = View.GONE
    }

    /**
     * The reward dialog is not shown here: rewardPending defers it to showRewardDialogIfNeeded at
     * the next onResume.
     */
    override fun onSignSuccess() {
        EventLogger.logEvent(StatKeys.signSuccess())
        EventLogger.reportEvent(StatKeys.signSuccessReport())
        signListBean?.signInStatus = 2
        rewardPending = true
        refreshSignView()
    }

    override fun showNormalAd() {
        AdLauncher.launch(baseActivity, VideoAdType.NORMAL, null)
    }

    /**
     * AllListRefreshEvent goes to every bus subscriber so other task lists reload. Today's reward,
     * picked by ordinal as in showRewardDialogIfNeeded, opens SignVideoDialog when isExtraReward
     * is 1, offering a video for more. Otherwise RewardDialog shows the reward directly.
     */
    override fun onSignComplete() {
        //获取一次任务数据
        DuowanEvent.getInstance().post(AllListRefreshEvent())
        signListBean?.signInStatus = 1
        if (isLoggedIn()) {
            presenter.loadGoldCoinAccount()
        }
        refreshSignView()
        val list = signListBean?.list ?: return
        val ordinal = signListBean?.ordinal ?: return
        if (list.isEmpty() || ordinal <= 0) {
            return
        }
        val signRewardBean = list[ordinal - 1]
        if (signRewardBean.isExtraReward == 1) {
            SignVideoDialog.show(childFragmentManager, signRewardBean)
        } else {
            RewardDialog.showDialog(childFragmentManager, signRewardBean.rewardType, signRewardBean.reward)
        }
    }

    /**
     * 多倍签到奖励
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignMultipleRewardEvent(event: SignMultipleRewardEvent) {
        // Delivered on the main thread through the bus registered in initLazyViews; the presenter
        // performs the multiplied-reward request.
        presenter.requestSignMultipleReward()
    }

    override fun onPause() {
        super.onPause()
        // Stops the banner whenever the host pauses, in addition to onInvisible, so it does not
        // keep paging in the background.
        view?.findViewById<Banner>(R.id.mBanner)?.stopAutoPlay()
    }

    override fun onResume() {
        super.onResume()
        // This is where a reward pending from onSignSuccess is finally shown.
        showRewardDialogIfNeeded()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The null-safe view access leaves this step out when no view is attached.
        view?.findViewById<Banner>(R.id.mBanner)?.releaseBanner()
        DuowanEvent.getInstance().unregister(this)
    }

    override fun onOperationFailed(position: Int, msg: String) {
        // Both operation callbacks only show the message; no state is reset or reloaded.
        ToastUtil.show(msg)
    }

    override fun onOperationError(position: Int, msg: String) {
        ToastUtil.show(msg)
    }

    /**
     * 可见时刷新日常任务列表
     * @param event OnGoingRefreshEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoingRefresh(event: OnGoingRefreshEvent) {
        // Only redraws existing rows with their current data, without a reload, and only while the
        // fragment is visible to the user.
        if (!isUserVisible) {
            return
        }
        dailyTaskAdapter.notifyDataSetChanged()
    }

    /**
     * 签到奖励点击事件
     */
    private fun onSignRewardClick(position: Int) {
        // Accepts only today's cell: index in range, item present, list loaded and item ordinal
        // equal to the list ordinal. With ordinal 4, position 3 (item ordinal 4) passes and
        // position 2 is ignored. Status 0 logs the click and calls presenter.signIn. Status 1
        // launches the sign-in video ad only for an extra-reward day. Any other status does
        // nothing.
        if (position < 0 || position > signRewardAdapter.itemCount - 1) {
            return
        }
        val signRewardBean = signRewardAdapter.getItem(position) ?: return
        val data = signListBean ?: return
        if (data.ordinal <= 0 || data.ordinal != signRewardBean.ordinal) {
            return
        }
        when (data.signInStatus) {
            0 -> {
                EventLogger.logEvent(StatKeys.signClick())
                EventLogger.reportEvent(StatKeys.signClickReport())
                EventLogger.logEvent(StatKeys.signDayClick(), signRewardBean.ordinal.toString())
                EventLogger.reportEvent(StatKeys.signDayClickReport(), signRewardBean.ordinal.toString())
                presenter.signIn()
            }
            1 -> {
                val signRewardBean1 = signRewardAdapter.getItem(position) ?: return
                if (signRewardBean1.isExtraReward == 1) {
                    AdLauncher.launch(baseActivity, VideoAdType.SIGN_IN, null)
                }
            }
        }
    }

    companion object {
        const val ARG_PARAM1 = "param1"
        const val ARG_PARAM2 = "param2"
        /**
         * Shared across all instances; in this file, refreshSignView alone reads it and clears it,
         * turning one true value into a single automatic sign-in tap.
         */
        @JvmField
        var pendingAutoSign = false

        /**
         * Set by the older home list before it opens the daily sign page. The welfare center reloads
         * whenever it becomes visible, so nothing reads it.
         */
        @JvmField
        var hasRefresh = false

        /**
         * Takes no arguments and sets no bundle, so the fragment depends on no creation arguments.
         */
        @JvmStatic
        fun newInstance(): WelfareCenterFragment {
            val fragment = WelfareCenterFragment()
            return fragment
        }
    }

}
