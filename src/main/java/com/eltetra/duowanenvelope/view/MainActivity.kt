/*
 * Hosts the app's home screen: a bottom TabLayout bound to a ViewPager whose pages are built from
 * a server-supplied tab list, plus exit prompts, an update downloader and permission requests.
 * initViews registers for EventBus events, creates the presenter and calls refreshAll; the
 * presenter answers through showMainTabs on success or showTabResult on failure. Tab and page
 * listeners drive each other, and a logged-out user is held to the type-1 tab. The activity is
 * registered in initViews and unregistered in onDestroy, and @Subscribe handlers deliver
 * location-permission, tab-switch and update-download requests from other screens.
 */
package com.eltetra.duowanenvelope.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.event.SignJumpMainActEvent
import com.eltetra.duowanenvelope.bean.event.UpdateEvent
import com.eltetra.duowanenvelope.bean.event.VideoPerReqEvent
import com.eltetra.duowanenvelope.bean.event.VideoPerResEvent
import com.eltetra.duowanenvelope.bean.response.MainTabBean
import com.eltetra.duowanenvelope.bean.response.UpdateInfo

import app.base.BaseLazyFragment
import app.base.LifecycleFragment
import app.base.TabPagerAdapter
import app.event.EventBusHolder
import app.invite.BookStoreFragment
import app.invite.InviteFragment
import app.invite.TaskFragment
import app.invite.UserCenterFragment
import app.invite.WebFragment
import app.listener.MainExitDialogCallback
import app.listener.MainPermissionCallback
import app.manager.AccountManager
import app.manager.ApkInstaller
import app.manager.AppConfig
import app.manager.AsoFloatManager
import com.eltetra.duowanenvelope.manager.LoginManager
import app.manager.Router
import app.manager.SignManager
import app.manager.StatManager
import app.manager.TaskManager
import app.manager.WifiEnableCallback
import app.mvp.contract.MainTabView
import app.mvp.contract.TabCallback
import app.presenter.MainPresenter
import app.storage.LogUtils
import app.storage.PermissionHelper
import app.storage.StorageUtils
import app.ui.dialog.CloseListenerAdapter
import app.ui.dialog.CommonDialog
import app.ui.dialog.CommonHintDialog
import app.ui.dialog.UpdateDialog
import app.util.AppUtils

import kotlinx.android.synthetic.main.activity_main_home.*

import unnamed.CommonUtils

import java.io.File

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : DuowanBaseActivity(), MainTabView {
    /**
     * Created in initViews before refreshAll runs, so every presenter call made from refreshAll or
     * refreshUserData already has a target.
     */
    override lateinit var presenter: TabCallback
    /**
     * Assigned only in showMainTabs; refreshTaskFragment checks mViewPager.adapter first so it
     * never reads this before it is set.
     */
    private lateinit var pagerAdapter: TabPagerAdapter
    /**
     * Null until the first successful showMainTabs; each index matches a pager page and a tab.
     */
    private var tabs: List<MainTabBean>? = null
    /**
     * Index of the tab whose type id is 1, set in showMainTabs and otherwise left at 0; tab clicks
     * never change it, so it serves as the home position a logged-out user is sent back to.
     */
    private var selectedTab = 0
    /**
     * Id returned by the last update download's start; stays 0 until an UpdateEvent starts one,
     * and onDestroy pauses it.
     */
    private var downloadId = 0

    /**
     * Re-evaluated on every read, so a login or logout elsewhere is seen without caching.
     */
    private val isLoggedIn
        get() = AccountManager.getInstance().hasRefreshToken()

    override fun getLayoutId(): Int = R.layout.activity_main_home

    /**
     * Tears down what this screen started: the running update download, the task manager's offers
     * and downloads, and the EventBus registration made in initViews.
     */
    override fun onDestroy() {
        super.onDestroy()
        FileDownloader.getImpl().pause(downloadId)
        TaskManager.getInstance().stopOffers(applicationContext)
        TaskManager.getInstance().releaseDownloads(applicationContext)

        EventBusHolder.getInstance().unregister(this)
    }

    /**
     * Stores the new intent so later getIntent calls see it, then either ends the process (exit
     * extra) or refreshes. The refresh extra adds an optional Wi-Fi prompt and a task-page
     * refresh; refreshUserData runs whenever the app is not exiting.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        this.intent = intent
        if (intent?.getBooleanExtra(EXTRA_EXIT_APP, false)!!) {
            finish()
            System.exit(0)
            Process.killProcess(Process.myPid())
        } else {
            if (intent?.getBooleanExtra(EXTRA_REFRESH, false)==true) {
                val r = LoginManager.getInstance()
                val fragentManager = this.supportFragmentManager
                // Prompts only when the network type is not 2, the login manager still allows the
                // prompt and Wi-Fi is off.
                if (CommonUtils.getNetworkType(this) != 2 && r.wifiPromptAllowed) {
                    val mWiFiManager = applicationContext.getSystemService(
                            Context.WIFI_SERVICE
                    ) as WifiManager
                    if (!mWiFiManager.isWifiEnabled) {
                        // Cleared before the dialog is shown, so the prompt appears at most once
                        // while the flag stays false.
                        r.wifiPromptAllowed=false
                        val callback = WifiEnableCallback(mWiFiManager)
                        CommonDialog.showCustomDialog(
                                fragentManager, "温馨提示", "您已登录成功<br>是否恢复使用WiFi？", "",
                                R.mipmap.wifi_open, "恢复使用WiFi", true, callback
                        )
                    }
                }
                refreshTaskFragment()
            }
            refreshUserData()
        }
    }

    override fun onResume() {
        super.onResume()
        // 处于网络异常状态时，回到前台触发刷新
        if (llNetError.visibility == View.VISIBLE) {
            refreshAll()
        }
    }

    /**
     * Registers for events, builds the presenter, wires the pager and tab listeners, loads
     * everything, then asks for the base permissions if any are missing.
     */
    override fun initViews() {
        EventBusHolder.getInstance().register(this)
        presenter = MainPresenter(this)

        // 设置状态栏样式
        setStatusBarStyle()

        // 未登录时统计首页访问
        if (!isLoggedIn) {
            StatManager.getInstance().trackDailyEvent("nologinhomepage-uv")
        }
        // Keeps the tab strip in step with swipes and switches the status bar style by the type of
        // the page shown.
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val g: TabLayout.Tab?
                g = mTabLayout.getTabAt(position)
                g?.select()
                tabs?.let {
                    // Guards against a page index beyond the tab list, since the pager and the
                    // list are updated separately.
                    if (position >= it.size) {
                        return
                    }
                    val tab = it[position]
                    when (tab.type.id) {
                        // Type ids 2 and 5 set only the fullscreen layout flag, which drops the
                        // light-status-bar flag; any other type restores it through
                        // setStatusBarStyle.
                        2, 5 -> window.decorView.systemUiVisibility =
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        else -> setStatusBarStyle()
                    }
                }
            }
        })
        // Logs a click statistic per tab type, then lets the switch through only for logged-in
        // users or for the home tab.
        val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(g: TabLayout.Tab?) {
                if (g != null) {
                    val position = g.position
                    // Statistics are skipped only when a logged-out user lands on the home tab, as
                    // happens after the bounce-back below.
                    if (position != selectedTab || isLoggedIn) {
                        tabs?.let {
                            if (position < it.size) {
                                val type = it[position]
                                when (type.type.id) {
                                    1 -> {
                                        StatManager.getInstance().trackEvent("event_tab_task_click_pv")
                                        StatManager.getInstance().trackDailyEvent("event_tab_task_click_uv")
                                    }
                                    2 -> {
                                        StatManager.getInstance().trackEvent("event_tab_student_click_pv")
                                        StatManager.getInstance()
                                                .trackDailyEvent("event_tab_student_click_uv")
                                    }
                                    3 -> {
                                        StatManager.getInstance().trackEvent("event_tab_news_click_pv")
                                        StatManager.getInstance().trackDailyEvent("event_tab_news_click_uv")
                                    }
                                    6 -> {
                                        StatManager.getInstance()
                                                .trackEvent("event_tab_ebook_click_pv")
                                        StatManager.getInstance()
                                                .trackDailyEvent("event_tab_ebook_click_uv")
                                    }
                                    5 -> {
                                        StatManager.getInstance().trackEvent("event_tab_me_click_pv")
                                        StatManager.getInstance().trackDailyEvent("event_tab_me_click_uv")
                                    }
                                }
                            }
                        }
                    }
                    // A logged-out user picking any tab but the home one triggers toLogin and
                    // reselects the home tab. That reselection re-enters this method with position
                    // equal to selectedTab, so it passes and moves the pager back.
                    if (position != selectedTab && !ensureLogin()) {
                        mTabLayout.getTabAt(selectedTab)?.select()
                        return
                    }
                    mViewPager.currentItem = position
                    refreshFloatView()
                }
            }

            override fun onTabReselected(g: TabLayout.Tab?) {}
            override fun onTabUnselected(g: TabLayout.Tab?) {}
        }
        // 注册Tab选中监听，避免重复添加
        mTabLayout.addOnTabSelectedListener(tabSelectedListener)
        refreshAll()
        if (!PermissionHelper.hasPermissions(
                this@MainActivity, PermissionHelper.basePermissions
                )
        ) {
            PermissionHelper.requestPermissions(
                this@MainActivity,
                PermissionHelper.basePermissions,
                MainPermissionCallback(this)
            )
        }
    }

    /**
     * Returns true at once when logged in; otherwise it calls toLogin and returns false so the
     * caller can cancel the switch.
     */
    private fun ensureLogin(): Boolean {
        return if (isLoggedIn) {
            true
        } else {
            toLogin()
            false
        }
    }

    /**
     * On API 23 and up it draws a transparent status bar with dark icons over a full-screen
     * layout; older versions only get a translucent status bar.
     */
    private fun setStatusBarStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * Moves tab and pager back to the home tab, then calls notifyDetach on its fragment if that
     * fragment is visible and has already loaded.
     */
    fun refreshTaskFragment() {
        LogUtils.logInfo("权限 refreshTaskFragment")
        val t = mTabLayout.getTabAt(selectedTab)
        t?.select()
        mViewPager.currentItem = selectedTab
        if (mViewPager.adapter != null) {
            val fragment = pagerAdapter.getItem(mViewPager.currentItem)
            if (fragment != null && fragment.isVisible) {
                // Cast as a BaseLazyFragment, so the home tab's page is expected to be one;
                // showMainTabs creates it with TaskFragment.getLazyInstance.
                val lazyFragment = fragment as BaseLazyFragment
                if (lazyFragment.loaded) {
                    lazyFragment.notifyDetach()
                }
            }
        }
    }

    /**
     * Does nothing for logged-out users; otherwise it checks the sign state, loads the user and
     * the withdraw items, then calls Router.showPageDialog.
     */
    private fun refreshUserData() {
        if (isLoggedIn) {
            SignManager.getInstance().isSignedToday()
            presenter.loadCurrentUser()
            presenter.loadWithdrawItems()
            Router.showPageDialog(this)
        }
    }

    /**
     * Offers the sign-in reward when today is unsigned and a sign list is stored; otherwise it
     * falls back to the 4 pm reminder.
     */
    private fun showSignExitDialog() {
        if (!SignManager.getInstance().isSignedToday() && SignManager.getInstance()
                        .loadSignList() != null
        ) {
            StatManager.getInstance().trackEvent("event_exit_dialog_sign_hint_pv")
            StatManager.getInstance().trackDailyEvent("event_exit_dialog_sign_hint_uv")
            // Read a second time for the message; the condition above has already ruled out null.
            val bean = SignManager.getInstance().loadSignList()
            val msg = ("您今日有<font color=\"#FF2B65\"><b>"
                    + bean!!.getTodayTotalReward()
                    + "元</b></font>的签到奖金可免费领取，确定退出应用吗？")
            val dialog = CommonHintDialog()
            dialog.setTitle("温馨提示")
                    .setContent(msg, 16)
                    .setNegativeText("退出")
                    .setPositiveText("免费领取")
                    .setShowClose(true)
                    .setCloseListener(
                            CloseListenerAdapter { _: CommonHintDialog ->
                                StatManager.getInstance().trackEvent("event_exit_dialog_sign_hint_app_pv")
                                StatManager.getInstance().trackDailyEvent("event_exit_dialog_sign_hint_app_uv")
                            }
                    )
                    .setResultListener { _: CommonHintDialog, posNeg: Boolean -> if (posNeg) {
                        StatManager.getInstance()
                                .trackEvent("event_exit_dialog_sign_hint_sign_pv")
                        StatManager.getInstance()
                                .trackDailyEvent("event_exit_dialog_sign_hint_sign_uv")
                        // The positive button opens the sign screen and the negative one leaves
                        // for the launcher; closing the dialog only records a statistic.
                        SignActivity.start(this)
                    } else {
                        StatManager.getInstance()
                                .trackEvent("event_exit_dialog_sign_hint_quit_pv")
                        StatManager.getInstance()
                                .trackDailyEvent("event_exit_dialog_sign_hint_quit_uv")
                        goHome()
                    }
                    }
            dialog.show(this.supportFragmentManager)
        } else {
            showFourPmExitDialog()
        }
    }

    /**
     * Used for logged-out users and as the last fallback; only the negative button leaves the app,
     * while the positive one records a statistic and stays.
     */
    private fun showFourPmExitDialog() {
        StatManager.getInstance().trackEvent("event_exit_dialog_4pm_hint_pv")
        StatManager.getInstance().trackDailyEvent("event_exit_dialog_4pm_hint_uv")
        val msg = "每天<font color=\"#FF2B65\"><b>下午4点</b></font>大量任务上线，记得回来领取任务哟~"
        val dialog = CommonHintDialog()
        dialog.setTitle("温馨提示")
                .setContent(msg, 16)
                .setNegativeText("退出")
                .setPositiveText("继续赚钱")
                .setResultListener { _: CommonHintDialog, posNeg: Boolean ->
                    if (!posNeg) {
                        StatManager.getInstance()
                                .trackEvent("event_exit_dialog_4pm_hint_quit_pv")
                        StatManager.getInstance()
                                .trackDailyEvent("event_exit_dialog_4pm_hint_quit_uv")
                        goHome()
                    } else {
                        StatManager.getInstance().trackEvent("event_exit_dialog_4pm_hint_app_pv")
                        StatManager.getInstance()
                                .trackDailyEvent("event_exit_dialog_4pm_hint_app_uv")
                    }
                }
        dialog.show(this.supportFragmentManager)
    }

    /**
     * Sends the user to the launcher instead of finishing, so this activity stays in the back
     * stack.
     */
    fun goHome() {
        val home = Intent(Intent.ACTION_MAIN)
        // Combined with ACTION_MAIN and CATEGORY_HOME so the launcher is brought forward.
        home.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        home.addCategory(Intent.CATEGORY_HOME)
        startActivity(home)

        // 回到Home时启动ASO浮窗
        AsoFloatManager.start(this)
    }

    /**
     * Shows the loading view and requests tabs, app config, the update check and user data. The
     * loading view is dismissed by showMainTabs or showTabResult once the tab request answers.
     */
    private fun refreshAll() {
        showLoading("")
        presenter.loadBottomTabs()
        presenter.loadAppConfig()
        presenter.checkUpdate()
        refreshUserData()
    }

    override fun showUpdate(info: UpdateInfo) {
        UpdateDialog.show(supportFragmentManager, info)
    }

    /**
     * Turns a Back press into an exit prompt picked by login state and how close the balance is to
     * the first withdraw option; the Menu key is swallowed.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLoggedIn) {
                val withdrawList = AppUtils.loadWithdrawList()
                if (withdrawList != null && !withdrawList.isEmpty()) {
                    val withdraw = withdrawList[0]
                    // The amount needed is the first option's amount plus its fee, and cash is
                    // what the balance still lacks.
                    val req = withdraw.amount + withdraw.fee
                    val cash = req - AccountManager.getInstance().userInfo.balance
                    // The hint shows only for a shortfall above 0 and at most 1.5; a larger gap, a
                    // zero or negative gap, or an empty list falls through to the sign dialog.
                    if (cash <= 1.5 && cash > 0) {
                        StatManager.getInstance().trackEvent("event_exit_dialog_withdraw_hint_pv")
                        StatManager.getInstance()
                                .trackDailyEvent("event_exit_dialog_withdraw_hint_uv")
                        // Counts 0.5 per task and rounds up through the remainder: a shortfall of
                        // 0.7 gives 1.4 + 1 = 2.4, which toInt shows as 2 tasks.
                        val ext = cash / 0.5 + if (cash % 0.5 > 0) 1 else 0
                        val msg = String.format(
                                "您还差<font color=\"#FF2B65\"><b>%.2f元</b></font>即可提现，只需完成约<font color=\"#FF2B65\"><b>%d个</b></font>每日任务，确定退出应用吗？",
                                cash,
                                ext.toInt()
                        )
                        val dialog = CommonHintDialog()
                        dialog.setTitle("温馨提示")
                                .setContent(msg, 16)
                                .setNegativeText("退出")
                                .setPositiveText("继续赚钱")
                                .setResultListener(MainExitDialogCallback(this))
                        dialog.show(this.supportFragmentManager)
                    } else {
                        showSignExitDialog()
                    }
                } else {
                    showSignExitDialog()
                }
            } else {
                showFourPmExitDialog()
            }
            // The down event is not passed to super, so the default Back handling does not receive
            // it.
            return false
        } else if (event.keyCode == KeyEvent.KEYCODE_MENU) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Rebuilds pager and tabs from scratch for each tab list. Each entry's type id picks its
     * fragment and icon, and the type-1 entry becomes selectedTab; an unknown id gets icon 0 and
     * no fragment.
     */
    override fun showMainTabs(tabs: List<MainTabBean>) {
        dismissLoading()
        llNetError.visibility = View.GONE
        mTabLayout.visibility = View.VISIBLE
        this.tabs = tabs
        val count = tabs.size
        val titles = Array(count) { "" }
        val fragments = arrayOfNulls<LifecycleFragment>(
                count
        )
        // Every branch below adds exactly one entry, so icons[j] exists for each tab index.
        val icons: MutableList<Int?> =
                ArrayList()
        var i = 0
        for (tab in tabs) {
            titles[i] = tab.tabName
            when (tab.type?.id) {
                1 -> {
                    selectedTab = i
                    fragments[i] = TaskFragment.getLazyInstance()
                    icons.add(R.drawable.selector_tab_task)
                }
                2 -> {
                    fragments[i] = InviteFragment()
                    icons.add(R.drawable.selector_tab_invite)
                }
                3 -> {
                    val category: String = AppConfig.getNewsCategory()
                    val url: String = AppConfig.getNewsUrl()
                    fragments[i] = WebFragment.newInstance(category, url)
                    icons.add(R.drawable.selector_tab_zx)
                }
                4 -> {
                    fragments[i] = WebFragment.newInstance("", "")
                    icons.add(R.drawable.selector_tab_ebook)
                }
                5 -> {
                    fragments[i] = UserCenterFragment()
                    icons.add(R.drawable.selector_tab_mine)
                }
                6 -> {
                    fragments[i] = BookStoreFragment()
                    icons.add(R.drawable.selector_tab_ebook)
                }
                else -> icons.add(0)
            }
            i++
        }
        pagerAdapter = TabPagerAdapter(supportFragmentManager, *fragments)
        pagerAdapter.titles = titles
        // Keeps every page alive off screen, so switching tabs does not rebuild fragments.
        mViewPager.offscreenPageLimit = pagerAdapter.count
        mViewPager.adapter = pagerAdapter
        // Clears tabs from any earlier load before adding the new ones, so a retry does not
        // duplicate them.
        mTabLayout.removeAllTabs()
        for (j in 0 until count) {
            val title = titles[j]
            val view = layoutInflater.inflate(
                    R.layout.layout_tab, null
            )
            val icon = view.findViewById<ImageView>(R.id.ivIcon)
            val tv = view.findViewById<TextView>(R.id.tvTitle)
            tv.textSize = 12f
            // 设置Tab按钮的图标
            icon.setImageResource(icons[j]!!)
            // 设置Tab按钮的文字
            tv.text = title
            val g = mTabLayout.newTab()
            // 把自定义的Tab布局设置给Tab
            g.customView = view
            (g.view as LinearLayout).setBackgroundColor(Color.TRANSPARENT)
            // Only the home tab is added as selected, so the strip opens on it.
            mTabLayout.addTab(g, j == selectedTab)
        }
    }

    /** Shows the tab of the given MainTabBean type id (2: the invite tab). */
    fun switchTab(type: Int) = switchToTabType(type)

    /**
     * Moves the pager to the first tab with a matching type id; it does nothing before tabs load
     * or when no tab matches. The page listener then selects the tab, and the tab listener's login
     * check applies as for a click.
     */
    private fun switchToTabType(type: Int) {
        if (null == tabs) {
            return
        }
        for (i in tabs!!.indices) {
            val data = tabs!![i]
            if (type == data.type.id) {
                mViewPager.currentItem = i
                break
            }
        }
    }

    /**
     * Asks for the location permissions and posts a VideoPerResEvent whatever the outcome, so the
     * requester always hears back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun requestLocaltionPers(event: VideoPerReqEvent) {
        PermissionHelper.requestPermissions(
                this, PermissionHelper.locationPermissions,
                object : PermissionHelper.PermissionListener {
                    override fun onDeniedPermissions(permissions: Array<String>) {
                        EventBusHolder.getInstance().post(VideoPerResEvent())
                    }

                    override fun onGranted() {
                        LogUtils.logInfo("权限获取完毕")
                        EventBusHolder.getInstance().post(VideoPerResEvent())
                    }

                    override fun onDenied() {
                        LogUtils.logInfo("需要再获取权限")
                        EventBusHolder.getInstance().post(VideoPerResEvent())
                    }
                }
        )
    }

    /**
     * Lets other screens switch the home tab by type id through the event bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun signJumpMainActEvent(event: SignJumpMainActEvent) {
        switchToTabType(event.type)
    }

    /**
     * Ignores an event with an empty URL. Otherwise it downloads the file into the download
     * directory under the name StorageUtils derives from the URL, replacing any earlier copy, and
     * installs it when done.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun update(event: UpdateEvent) {
        if (!TextUtils.isEmpty(event.updateUrl)) {
            val file =
                StorageUtils.getDownloadDir() + File.separator + StorageUtils.getFileName(event.updateUrl)
            val downloader = FileDownloader.getImpl()
            val task = downloader.create(event.updateUrl)
            task.setPath(file)
            task.setForceReDownload(true)
            // Progress is called back up to 100 times, with speed updated at least 100 ms apart.
            task.setCallbackProgressTimes(100)
            task.setMinIntervalUpdateSpeed(100)
            task.listener = object : FileDownloadSampleListener() {
                // Shows the percentage with two decimals: 512 of 2048 bytes gives 25.00%.
                override fun progress(downloadTask: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    if (!tvDownloading.isShown) {
                        tvDownloading.visibility = View.VISIBLE
                    }
                    tvDownloading.text = String.format(
                            "下载中 %.2f%%",
                            soFarBytes * 100.0 / totalBytes
                    )
                }

                override fun completed(downloadTask: BaseDownloadTask?) {
                    AppUtils.showShortToast("下载已完成")
                    tvDownloading.visibility = View.GONE
                    val apk = File(file)
                    ApkInstaller.getInstallerInstance().installApk(this@MainActivity, apk)
                }

                // Clears the task and its partial file at the same path, hides the progress text,
                // then logs the error and reports it to StatManager.
                override fun error(downloadTask: BaseDownloadTask?, e: Throwable?) {
                    val errorDownloader = FileDownloader.getImpl()
                    errorDownloader.clear(downloadTask!!.id, file)
                    AppUtils.showShortToast("下载失败，请稍候重试")
                    tvDownloading.visibility = View.GONE
                    LogUtils.logInfo("下载失败:" + e?.message)
                    (e as java.lang.Throwable?)?.printStackTrace()
                    e?.let { StatManager.getInstance().reportError(it) }
                }
            }

            // Kept so onDestroy can pause this download if the screen goes away first.
            downloadId = task.start()
        }
    }

    /**
     * Replaces the tab strip with the error panel, whose buttons open system settings or retry the
     * whole refreshAll.
     */
    override fun showTabResult(code: Int, msg: String) {
        dismissLoading()
        mTabLayout.visibility = View.GONE
        llNetError.visibility = View.VISIBLE
        tvCheckNetwork.setOnClickListener(
                View.OnClickListener {
                    val intent =
                            Intent(Settings.ACTION_SETTINGS)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
        )
        tvTryAgain.setOnClickListener(View.OnClickListener { refreshAll() })
    }

    /**
     * Overridden empty because the status bar is styled by setStatusBarStyle.
     */
    override fun initStatusBar() {}

    companion object {
        const val EXTRA_EXIT_APP = "KEY_EXIT_APP"
        /**
         * Read in onNewIntent; set by the two-argument start below.
         */
        const val EXTRA_REFRESH = "KEY_REFRESH"

        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }

        /** From the exit dialogs: leaves for the launcher (see the instance goHome). */
        fun goHome(activity: MainActivity) = activity.goHome()

        /** From the splash and guide screens: opens the home screen. */
        fun goHome(activity: Activity) = start(activity)

        /**
         * Same request as the one initViews makes when base permissions are missing, with the same
         * callback type.
         */
        fun requestPermissions(activity: MainActivity) {
            PermissionHelper.requestPermissions(activity, PermissionHelper.basePermissions, MainPermissionCallback(activity))
        }

        fun refreshTaskFragmentStatic(activity: MainActivity) = activity.refreshTaskFragment()

        /**
         * 通过Activity启动首页
         * @param context
         * @param refresh 是否刷新数据
         */
        fun start(context: Context, refresh: Boolean) {
            val intent = Intent(context, MainActivity::class.java)
            // When this reaches a running instance, onNewIntent reads the refresh flag.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra(EXTRA_REFRESH, refresh)
            context.startActivity(intent)
        }
    }
}
