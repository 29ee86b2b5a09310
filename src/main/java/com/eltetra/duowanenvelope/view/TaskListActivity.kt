/*
 * Shows a tabbed list of tasks whose tabs come from the presenter. initialize picks the starting
 * task type from a deep-link query value or an intent extra, registers for events, links the
 * ViewPager and TabLayout to each other, then calls loadData. loadTabsSuccess filters the response
 * into tabList and builds one TaskListFragment per kept tab, while loadTabsFailed uses a fixed set
 * of five; both end in setupTabs, which posts a jump to the page for taskType. A separate
 * newer-task banner runs a countdown and a pulse animation while its tasks are unfinished and
 * unexpired.
 */
package com.eltetra.duowanenvelope.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import androidx.fragment.app.Fragment
import com.eltetra.commonlib.base.FragmentBasePagerAdapter
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.event.SignJumpFragmentEvent
import com.eltetra.duowanenvelope.bean.response.BannerBean
import com.eltetra.duowanenvelope.bean.response.TaskTabBean
import com.eltetra.duowanenvelope.bean.welfare.NewerWelfareBean
import com.eltetra.commonlib.eventbus.DuowanEvent
import com.eltetra.duowanenvelope.view.customView.CountDownView
import app.invite.TaskListFragment

import app.core.common.log.Logger
import app.manager.Router
import app.core.main.data.EventLogger
import app.core.main.data.StatKeys
import app.manager.AccountManager
import app.core.main.util.AppConfigManager
import support.core.app.util.toYuan
import support.core.app.mvp.contract.TaskListPresenter
import support.core.app.mvp.contract.TaskListView
import support.core.app.mvp.presenter.TaskListPresenterImpl
import support.core.app.mvp.presenter.AppendTaskPresenter

import kotlinx.android.synthetic.main.activity_task_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TaskListActivity : DuowanBaseActivity(), TaskListView {

    override fun hideActionBar() {
    }

    /**
     * Tabs kept by loadTabsSuccess, in page order; setCurrentItem searches it by type id, so it
     * must line up with the pages given to pagerAdapter.
     */
    var tabList = mutableListOf<TaskTabBean>()

    /**
     * Type id of the page to open first; -1 until initialize reads it.
     */
    var taskType = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_task_list
    }

    override fun initialize() {
        setStatusBarLightMode(this)
        mToolbar.setBlackTitleBack("所有任务")
        intent?.let {
            // The deep-link URI is read first; a missing or non-numeric task_type becomes -1, e.g.
            // task_type=abc throws in toInt and yields -1.
            if (it.data != null){
                val taskTypeStr = it.data?.getQueryParameter("task_type")
                taskType = try {
                    taskTypeStr?.toInt() ?: -1
                }catch (e:Throwable){
                    -1
                }
                Logger.log("${it.data.toString()} type= $taskTypeStr")
            }
        }
        // The extra is read only when the URI gave no positive type, defaulting to 0;
        // setCurrentItem ignores a type that no tab has, leaving the first page shown.
        if (taskType <=0) {
            taskType = intent.getIntExtra(KEY_TASK_TYPE, 0)
        }
        // Unregistered in onDestroy, so signJumpFragmentEvent receives events only during this
        // activity's lifetime.
        DuowanEvent.getInstance().register(this)
        presenter = TaskListPresenterImpl(this)

        // A swipe selects the matching tab and logs its position, while the tab listener below
        // moves the pager, keeping both in step.
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mTabLayout.getTabAt(position)?.select()

                EventLogger.logEvent(StatKeys.taskTabSelected(), position.toString())
                EventLogger.recordEvent(StatKeys.taskTabSelectedStat(), position.toString())
            }
        })

        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Reselecting keeps the selected styling; only onTabUnselected clears it.
                tab?.let { updateTabStyle(it, true) }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let { updateTabStyle(it, false) }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    mViewPager.currentItem = it.position
                    updateTabStyle(it, true)
                }
            }
        })

        llNewerTask.setOnClickListener {
            NewerTaskActivity.start(this)
        }

        loadData()
        Router.showPageDialog(this)

    }

    /**
     * The loading dialog is hidden by loadTabsSuccess or loadTabsFailed; the newer-task request is
     * made only when logged in, so otherwise llNewerTask keeps its layout visibility.
     */
    fun loadData() {
        showLoadingDialog()
        presenter.loadTabs()
        if (AccountManager.getInstance().isLoggedIn()){
            presenter.loadNewerTask()
        }
    }

    override fun loadNewerTaskSuccess(t: NewerWelfareBean) {
        val isFinish = t.isAllFinish
        // Seconds left until expiredTime, with the current time converted to seconds; an expiry
        // already past is clamped, e.g. -1000 becomes 0, which hides the banner.
        var quitTime = t.expiredTime - System.currentTimeMillis()/1000
        if (quitTime <= 0){
            quitTime = 0
        }
        // The banner shows only when tasks remain and time is left; otherwise the finished state
        // is stored and any running countdown is cancelled.
        if (!isFinish && quitTime > 0){
            AppConfigManager.setNewerTaskFinished(false)
            llNewerTask.visibility = View.VISIBLE
            tvCountDown.setUnitVisible(false, true, true, true)
            tvCountDown.setUnits("", ":", ":", "")
            tvCountDown.setFinishText("活动已结束！")
            tvCountDown.setOnCountDownListener(object : CountDownView.OnCountDownListener{
                override fun onStart() {
                }

                override fun onFinish() {
                    llNewerTask.visibility = View.GONE
                }

            })
            // The countdown takes milliseconds, so 90 seconds left becomes 90000.
            tvCountDown.start(quitTime * 1000)

            val rewardStr = String.format("%.2f元", t.totalRewardMax.toYuan())
            tvMaxReward.text = rewardStr

            // Both scales go 1 to 1.2 and back over one second and repeat indefinitely, played
            // together with a linear interpolator to pulse the banner.
            var scaleX = ObjectAnimator.ofFloat(llNewerTask, "scaleX", 1f, 1.2f, 1f)
            scaleX.repeatCount = ValueAnimator.INFINITE

            var scaleY = ObjectAnimator.ofFloat(llNewerTask, "scaleY", 1f, 1.2f, 1f)
            scaleY.repeatCount = ValueAnimator.INFINITE

            val set = AnimatorSet()
            set.playTogether(scaleX, scaleY)
            set.interpolator = LinearInterpolator()
            set.duration = 1000
            set.start()

        }else{
            AppConfigManager.setNewerTaskFinished(true)
            llNewerTask.visibility = View.GONE
            tvCountDown.cancelTimer()
        }
    }

    override fun loadNewerTaskFailed(error: String) {
        llNewerTask.visibility = View.GONE
    }

    /**
     * INVISIBLE rather than GONE keeps the indicator's space, so tab sizes don't shift when the
     * selection changes.
     */
    fun updateTabStyle(tab: TabLayout.Tab, isSelected: Boolean) {
        tab.customView?.findViewById<View>(R.id.mIndicator)?.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        tab.customView?.findViewById<TextView>(R.id.tvTabTitle)?.paint?.isFakeBoldText = isSelected
    }

    lateinit var bannerList : List<BannerBean>

    override lateinit var presenter : TaskListPresenter

    /**
     * Entries with a null type are dropped, type id 2 is kept only when AppendTaskPresenter
     * reports at least one task, and every other id except 1 is kept in response order.
     */
    override fun loadTabsSuccess(t: MutableList<TaskTabBean>) {
        hideLoadingDialog()
        tabList.clear()
        t.forEach {

            val type = it.type
            if (type != null) {
                when(type.id){
                    // type 1 tabs are never shown
                    1 -> {
                    }
                    2 -> {
                        if (AppendTaskPresenter.getTaskCount() > 0){
                            tabList.add(it)
                        }
                    }
                    else -> tabList.add(it)
                }
            }

        }
        // Titles and fragments share an index, so page i matches tabList[i]; every kept tab has a
        // non-null type, so no slot in pagers stays null.
        val tabNames = Array(tabList.size) { "" }
        val pagers = arrayOfNulls<Fragment>(tabList.size)
        tabList.forEachIndexed { index, taskTabBean ->
            tabNames[index] = taskTabBean.tabName
            taskTabBean.type?.let {
                pagers[index] = TaskListFragment.newInstance(it.id)
            }
        }
        pagerAdapter = FragmentBasePagerAdapter(supportFragmentManager, *pagers)
        setupTabs(tabNames)

    }

    /**
     * The five titles and fragments are paired by position; tabList is left unchanged, so
     * setCurrentItem still searches whatever it held before.
     */
    override fun loadTabsFailed(error: String) {
        hideLoadingDialog()
        val fakeTabNames = arrayOf("追加任务","每日任务", "搜索任务","高额任务","小程序任务")
        val fakePagers = arrayOf<Fragment>(TaskListFragment.newInstance(2)
            , TaskListFragment.newInstance(3)
            , TaskListFragment.newInstance(4)
            , TaskListFragment.newInstance(6)
            , TaskListFragment.newInstance(5))
        pagerAdapter = FragmentBasePagerAdapter(supportFragmentManager, *fakePagers)

        setupTabs(fakeTabNames)
    }

    lateinit var pagerAdapter: FragmentBasePagerAdapter

    /**
     * pagerAdapter must be assigned before this call; setting offscreenPageLimit to the page count
     * keeps every page's fragment once it is created.
     */
    fun setupTabs(tabNames: Array<String>) {
        pagerAdapter.setTitles(tabNames)
        mViewPager.offscreenPageLimit = pagerAdapter.count
        mViewPager.adapter = pagerAdapter

        // Old tabs are removed so a repeated load doesn't append duplicates; each new tab gets a
        // custom view holding its title, which updateTabStyle later restyles.
        mTabLayout.removeAllTabs()

        tabNames.forEachIndexed { index, s ->
            val customTabView =
                layoutInflater.inflate(R.layout.layout_tab_task, null)
            customTabView.findViewById<TextView>(R.id.tvTabTitle).text = s
            val tab = mTabLayout.newTab()
            tab.customView = customTabView
            mTabLayout.addTab(tab)
            customTabView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        // Up to four tabs share the width; five or more scroll, as the five-tab set from
        // loadTabsFailed does.
        mTabLayout.tabMode = if (tabNames.size <= 4) TabLayout.MODE_FIXED else TabLayout.MODE_SCROLLABLE

        // Posted so the jump runs after the pager has taken the new adapter.
        mViewPager.post {
            setCurrentItem(taskType)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DuowanEvent.getInstance().unregister(this)
    }


    /**
     * Finds the first tab whose type id equals taskType, with a null type counting as 0; a missing
     * id gives -1 and the page stays, e.g. taskType 7 with no such tab changes nothing.
     */
    fun setCurrentItem(taskType: Int){
        val findIndex = tabList.indexOfFirst {
            return@indexOfFirst taskType == (it.type?.id ?:0)
        }
        if (findIndex >=0 && findIndex < pagerAdapter.count){
            mViewPager.currentItem = findIndex
        }
    }

    /**
     * Runs on the main thread because it changes the pager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun signJumpFragmentEvent(event: SignJumpFragmentEvent){
        setCurrentItem(event.type)
    }

    companion object {
        const val KEY_TASK_TYPE = "task_type"

        /**
         * Both overloads log the same open events; without a taskType no extra is set, so
         * initialize falls back to 0.
         */
        @JvmStatic
        fun start(context: Context) {
            EventLogger.logEvent(StatKeys.taskListOpened())
            EventLogger.recordEvent(StatKeys.taskListOpenedStat())
            context.startActivity(Intent(context, TaskListActivity::class.java))
        }

        @JvmStatic
        fun start(context: Context, taskType: Int) {
            EventLogger.logEvent(StatKeys.taskListOpened())
            EventLogger.recordEvent(StatKeys.taskListOpenedStat())
            val intent = Intent(context, TaskListActivity::class.java)
            intent.putExtra(KEY_TASK_TYPE, taskType)
            context.startActivity(intent)
        }
    }

}
