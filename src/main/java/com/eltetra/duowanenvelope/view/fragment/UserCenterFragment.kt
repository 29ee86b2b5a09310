/*
 * Shows the signed-in user's account screen: nickname, ID, avatar, balance, coin and friend
 * counts, a grid of menu entries loaded by the presenter, and rows that open other screens.
 * initLazyViews must run before the other methods because it assigns presenter and menuAdapter,
 * which loadData, initView and the view callbacks all use. loadData and onVisible refresh the
 * header through initView, which asks the presenter for user info when logged in. Results come
 * back through the UserCenterView callbacks, which write into views looked up each time through
 * requireView. loadUserInfoSuccess may start a per-second invite-code countdown, held in
 * timerDisposable and disposed when it expires or in onDestroy.
 */
package com.eltetra.duowanenvelope.view.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eltetra.commonlib.base.BaseLazyFragment
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.event.BindInviteCodeTimerEvent
import com.eltetra.duowanenvelope.bean.response.UpdateInfo
import com.eltetra.duowanenvelope.bean.tasks.TaskCustomBean
import com.eltetra.duowanenvelope.bean.user.UserInfo
import com.eltetra.duowanenvelope.event.DuowanEvent
import com.eltetra.duowanenvelope.view.AboutUsActivity
import com.eltetra.duowanenvelope.view.AccountDetailActivity
import com.eltetra.duowanenvelope.view.BalanceActivity
import com.eltetra.duowanenvelope.view.FriendsActivity
import com.eltetra.duowanenvelope.view.GoldCoinActivity
import com.eltetra.duowanenvelope.view.MessageActivity
import com.eltetra.duowanenvelope.view.ServiceHelpActivity
import com.eltetra.duowanenvelope.view.TaskReviewActivity
import com.eltetra.duowanenvelope.view.UserInfoActivity
import com.eltetra.duowanenvelope.view.VideoTutorialWebActivity
import com.eltetra.duowanenvelope.view.WithdrawActivity
import com.eltetra.duowanenvelope.view.adapter.UserMenuAdapter
import com.eltetra.duowanenvelope.view.dialog.BindInviteCodeDialog
import com.eltetra.duowanenvelope.view.dialog.UpdateDialogFragment
import com.makeramen.roundedimageview.RoundedImageView
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import lib.core.common.util.ToastUtil
import lib.core.app.image.ImageLoader
import lib.core.app.manager.ActivityTracker
import lib.core.app.manager.EventLogger
import lib.core.app.manager.Router
import lib.core.app.manager.StatKeys
import lib.core.app.manager.UserManager
import lib.core.app.util.ApkInstaller
import lib.core.app.util.TimeFormatter
import lib.core.app.mvp.contract.UserCenterPresenter
import lib.core.app.mvp.contract.UserCenterView
import lib.core.app.mvp.presenter.UserCenterPresenterImpl
import java.util.concurrent.TimeUnit

class UserCenterFragment : BaseLazyFragment(), View.OnClickListener, UserCenterView {

    /**
     * Assigned in initLazyViews; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var presenter: UserCenterPresenter
    private lateinit var menuAdapter: UserMenuAdapter
    /**
     * Null until the first countdown starts. loadUserInfoSuccess checks it so only one countdown
     * runs at a time, and both expiry and onDestroy dispose it.
     */
    private var timerDisposable: Disposable? = null

    override val layoutId: Int
        get() = R.layout.activity_user_center

    override fun initLazyViews() {
        presenter = UserCenterPresenterImpl(this)
        UserManager.getInstance().getUserInfo()
        bindClickListeners()

        menuAdapter = UserMenuAdapter()
        // Three columns with vertical scrolling turned off, so the grid does not scroll on its
        // own.
        val gridLayoutManager = object : GridLayoutManager(context, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvUserMenu).run {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = gridLayoutManager
            adapter = menuAdapter
        }
        menuAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // A logged-out tap is sent to login by ensureLoggedIn and neither logs nor
                // navigates.
                if (!ensureLoggedIn()) {
                    return
                }
                // The grid position is logged as a string, for example "2" for the third item, to
                // both the standard and the custom event.
                EventLogger.logEvent(StatKeys.menuItemEvent(), "" + position)
                EventLogger.logCustomEvent(StatKeys.menuItemCustomEvent(), "" + position)
                // getItem can return null for an out-of-range position, in which case nothing is
                // opened; otherwise the item's link is handed to Router.
                menuAdapter.getItem(position)?.run {
                    Router.open(baseActivity, link)
                }
            }
        })
    }

    /**
     * Shows a fixed version label and then refreshes the header. When logged in, it loads user
     * info and attaches the fragment to ActivityTracker. The menu list is requested whether or not
     * the user is logged in.
     */
    override fun loadData() {
        val version = "v 2.3.8"
        requireView().findViewById<TextView>(R.id.tvVersion).text = version
        initView()

        if (isLoggedIn()) {
            presenter.loadUserInfo()
            ActivityTracker.attach(this)
        }
        presenter.loadMenuList()
    }

    /**
     * Runs each time the fragment becomes visible again, so the header follows login changes made
     * on other screens.
     */
    override fun onVisible() {
        super.onVisible()
        initView()
    }

    /**
     * Returns true when logged in. Otherwise it opens the login screen and returns false so the
     * caller can stop.
     */
    private fun ensureLoggedIn(): Boolean {
        if (isLoggedIn()) {
            return true
        }
        toLoginActivity()
        return false
    }

    private fun isLoggedIn(): Boolean {
        return UserManager.getInstance().isLoggedIn()
    }

    /**
     * Most views share this fragment's onClick, which checks login for them. The version, about,
     * help and service-help entries get their own listeners, which skip that check and work while
     * logged out.
     */
    private fun bindClickListeners() {
        requireView().findViewById<RoundedImageView>(R.id.ivAvatar)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvNickname).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvUserID).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivCopyID).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvWithdraw).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llGoldCoin).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llBalance).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llFriends).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llMessage).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llAccountDetail).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llTaskReview).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llVideoTutorial).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llBindInviteCode).setOnClickListener(this)
        // Logs the tap and asks the presenter to check for updates; the answer arrives in
        // haveUpdate.
        requireView().findViewById<LinearLayout>(R.id.llVersionUpdate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                EventLogger.logEvent(StatKeys.versionUpdateEvent())
                EventLogger.logCustomEvent(StatKeys.versionUpdateCustomEvent())
                presenter.checkUpdate()
            }
        })
        requireView().findViewById<LinearLayout>(R.id.llAboutUs).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                EventLogger.logEvent(StatKeys.aboutUsEvent())
                EventLogger.logCustomEvent(StatKeys.aboutUsCustomEvent())
                AboutUsActivity.start(context)
            }
        })
        requireView().findViewById<LinearLayout>(R.id.llHelp).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                EventLogger.logEvent(StatKeys.helpEvent())
                EventLogger.logCustomEvent(StatKeys.helpCustomEvent())
                ServiceHelpActivity.start(context)
            }
        })
        requireView().findViewById<ImageView>(R.id.ivServiceHelp).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                EventLogger.logEvent(StatKeys.serviceHelpEvent())
                EventLogger.logCustomEvent(StatKeys.serviceHelpCustomEvent())
                ServiceHelpActivity.start(context)
            }
        })

        // Logout button is only shown in debug builds
        if ("release" == "debug") {
            requireView().findViewById<TextView>(R.id.btnLogout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.btnLogout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    UserManager.getInstance().logout()
                    MobclickAgent.onProfileSignOff()
                    this@UserCenterFragment.toLoginActivity()
                }
            })
        }
    }

    private var updateInfo = UpdateInfo()
    /**
     * A non-null result with a non-empty url opens the update dialog. A null result, or one with
     * an empty url, ends in latest() instead.
     */
    override fun haveUpdate(data: UpdateInfo?) {
        updateInfo.copy(data)
        data?.run {
            if (!TextUtils.isEmpty(data.url)) {
                showUpdateDialog(data)
                return
            }
        }
        latest()
    }

    /**
     * Logged in: shows the ID row, makes withdraw clickable and reloads user info, whose result
     * lands in loadUserInfoSuccess. Logged out: clears the ID, shows placeholder nickname text,
     * hides the ID row and makes withdraw not clickable.
     */
    private fun initView() {
        if (isLoggedIn()) {
            requireView().findViewById<LinearLayout>(R.id.llUserID).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvWithdraw).isClickable = true
            presenter.loadUserInfo()
        } else {
            requireView().findViewById<TextView>(R.id.tvUserID).text = ""
            requireView().findViewById<TextView>(R.id.tvNickname).text = "未登录"
            requireView().findViewById<LinearLayout>(R.id.llUserID).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvNickname).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvWithdraw).isClickable = false
        }
    }

    override fun latest() {
        ToastUtil.show("当前为最新版本")
    }

    /**
     * The error message is not shown; the whole menu grid is hidden instead.
     */
    override fun loadMenuListFailed(errMsg: String) {
        requireView().findViewById<RecyclerView>(R.id.rvUserMenu).visibility = View.GONE
    }

    /**
     * Makes the grid visible again, in case an earlier failure hid it, before replacing the
     * adapter data.
     */
    override fun loadMenuListSuccess(list: List<TaskCustomBean>) {
        requireView().findViewById<RecyclerView>(R.id.rvUserMenu).visibility = View.VISIBLE
        menuAdapter.setNewData(list)
    }

    override fun loadUserInfoSuccess(data: UserInfo) {
        // An empty username hides the nickname view instead of showing a blank one.
        requireView().findViewById<TextView>(R.id.tvNickname).visibility = if (TextUtils.isEmpty(data.username)) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llUserID).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvNickname).text = data.username
        requireView().findViewById<TextView>(R.id.tvUserID).text = "ID: " + data.promoCode
        // Two decimals, for example a balance of 3.5 shows as "3.50". String.format uses the
        // default locale, so the decimal separator can differ between locales.
        requireView().findViewById<TextView>(R.id.tvBalance).text = String.format("%.2f", data.balance)
        requireView().findViewById<TextView>(R.id.tvGoldCoin).text = data.virtualBalance.toString()
        // When is_cheater is set, the friends row is hidden and its count is left untouched.
        if (data.is_cheater) {
            requireView().findViewById<LinearLayout>(R.id.llFriends).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvFriends).text = data.studentCount.toString()
            requireView().findViewById<LinearLayout>(R.id.llFriends).visibility = View.VISIBLE
        }

        ImageLoader.loadImage(requireView().findViewById<RoundedImageView>(R.id.ivAvatar), data.headImageUrl)
        val isEnableBindInviteCode = data.isEnableBindInviteCode
        // The timer text becomes INVISIBLE, which keeps its space in the layout, while the bind
        // row becomes GONE, which removes it. The row is also enabled only when binding is
        // allowed.
        requireView().findViewById<TextView>(R.id.tvBindTimer).visibility = if (isEnableBindInviteCode) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.llBindInviteCode).visibility = if (isEnableBindInviteCode) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.llBindInviteCode).isEnabled = isEnableBindInviteCode
        if (isEnableBindInviteCode) {
            val disposable = timerDisposable
            // Start the countdown only if no timer is running yet
            if (disposable == null || disposable.isDisposed) {
                // Emits immediately and then once a second, and delivers each tick on the main
                // thread so the views can be updated.
                timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<Long> {
                        override fun accept(tick: Long) {
                            // Posted on every tick, before the view check, so it still fires while
                            // the fragment has no view.
                            DuowanEvent.getInstance().post(BindInviteCodeTimerEvent())
                            // Ticks keep coming while the fragment exists but its view is gone;
                            // requireView would throw then, so the tick does nothing more.
                            if (view == null) {
                                return
                            }
                            // source_bind_time_left is compared with the current time in epoch
                            // seconds, which makes it the deadline. For example, a deadline of
                            // 1000100 at time 1000040 leaves 60 seconds, which TimeFormatter
                            // formats and then shows with the deadline suffix.
                            val remainingSeconds = data.source_bind_time_left - (System.currentTimeMillis() / 1000)
                            if (remainingSeconds > 0) {
                                requireView().findViewById<TextView>(R.id.tvBindTimer).text = TimeFormatter.formatCountdown(remainingSeconds) + " 后截止"
                            } else {
                                // Once the deadline has passed, the timer text is hidden, the bind
                                // row stops taking clicks and the timer stops itself. Later ticks
                                // do not come, and the next loadUserInfoSuccess may start a new
                                // timer.
                                requireView().findViewById<TextView>(R.id.tvBindTimer).visibility = View.INVISIBLE
                                requireView().findViewById<LinearLayout>(R.id.llBindInviteCode).isEnabled = false
                                val curDisposable = timerDisposable
                                if (curDisposable != null && !curDisposable.isDisposed) {
                                    curDisposable.dispose()
                                }
                            }
                        }
                    })
            }
        }
    }

    /**
     * Every view handled here needs login; any tap while logged out opens the login screen.
     * Account detail and video tutorial open without logging events, while the other entries log a
     * standard and a custom event first.
     */
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        if (isLoggedIn()) {
            when (v.id) {
                R.id.ivAvatar, R.id.tvNickname -> {
                    UserInfoActivity.start(baseActivity)
                }
                R.id.tvWithdraw -> {
                    EventLogger.logEvent(StatKeys.withdrawEvent())
                    EventLogger.logCustomEvent(StatKeys.withdrawCustomEvent())
                    WithdrawActivity.start(context)
                }
                R.id.tvUserID, R.id.ivCopyID -> {
                    EventLogger.logEvent(StatKeys.copyIdEvent())
                    EventLogger.logCustomEvent(StatKeys.copyIdCustomEvent())
                    // Copies the promoCode held by UserManager, not the text shown in tvUserID.
                    // The "" + turns it into a string.
                    ApkInstaller.copyToClipboard("" + UserManager.getInstance().getUserInfo().promoCode)
                    ToastUtil.showSuccess("ID已复制到剪贴板")
                }
                R.id.llGoldCoin -> {
                    EventLogger.logEvent(StatKeys.goldCoinEvent())
                    EventLogger.logCustomEvent(StatKeys.goldCoinCustomEvent())
                    GoldCoinActivity.start(context)
                }
                R.id.llBalance -> {
                    EventLogger.logEvent(StatKeys.balanceEvent())
                    EventLogger.logCustomEvent(StatKeys.balanceCustomEvent())
                    BalanceActivity.start(context)
                }
                R.id.llFriends -> {
                    EventLogger.logEvent(StatKeys.friendsEvent())
                    EventLogger.logCustomEvent(StatKeys.friendsCustomEvent())
                    FriendsActivity.start(context)
                }
                R.id.llAccountDetail -> {
                    startActivity(Intent(context, AccountDetailActivity::class.java))
                }
                R.id.llMessage -> {
                    EventLogger.logEvent(StatKeys.messageEvent())
                    EventLogger.logCustomEvent(StatKeys.messageCustomEvent())
                    MessageActivity.start(context)
                }
                R.id.llTaskReview -> {
                    EventLogger.logEvent(StatKeys.taskReviewEvent())
                    EventLogger.logCustomEvent(StatKeys.taskReviewCustomEvent())
                    TaskReviewActivity.start(context)
                }
                R.id.llVideoTutorial -> {
                    VideoTutorialWebActivity.start(context)
                }
                R.id.llBindInviteCode -> {
                    // When the dialog closes, initView runs again. That reloads user info, so the
                    // bind row and timer follow the new server state.
                    BindInviteCodeDialog.show(childFragmentManager, object: BindInviteCodeDialog.DismissListener {
                        override fun onDismiss() {
                            initView()
                        }

                    })
                }
            }
        } else {
            toLoginActivity()
        }
    }

    /**
     * Stops the countdown so it no longer posts events or holds the captured user data after the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        val disposable = timerDisposable
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    private fun showUpdateDialog(info: UpdateInfo) {
        UpdateDialogFragment.show(childFragmentManager, info)
    }

    companion object {
        @JvmStatic
        fun newInstance() = UserCenterFragment()

        const val ARG_PARAM1 = "param1"
        const val ARG_PARAM2 = "param2"
    }
}
