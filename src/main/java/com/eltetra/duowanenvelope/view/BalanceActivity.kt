/*
 * Shows the user's balance screen and opens it on a chosen tab. Every companion launcher ends in
 * launchAtTab, which stores a tab index under KEY_POSITION. initialize reads that index back after
 * building the three-page ViewPager of BalanceListFragment and its custom tabs. The tabs and the
 * pager are wired to follow each other in both directions. The presenter is created in initialize
 * and asked for the menu list. Of its view callbacks, only loadUserInfoSuccess changes the screen,
 * writing three amounts to two decimals.
 */
package com.eltetra.duowanenvelope.view

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.eltetra.commonlib.base.FragmentBasePagerAdapter
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.response.UpdateInfo
import com.eltetra.duowanenvelope.bean.tasks.TaskCustomBean
import com.eltetra.duowanenvelope.bean.user.UserInfo
import com.eltetra.duowanenvelope.view.fragment.BalanceListFragment
import app.api.HostUrl
import app.manager.Router
import app.manager.StatManager
import app.core.main.data.StatKeys
import app.modules.envelope.mvp.contract.BalancePresenter
import app.modules.envelope.mvp.contract.BalanceView
import app.modules.envelope.mvp.presenter.BalancePresenterImpl
import kotlinx.android.synthetic.main.activity_balance.*

class BalanceActivity :DuowanBaseActivity(), BalanceView {
    // Lateinit: it is assigned in initialize before loadMenuList is called, and reading it earlier
    // throws UninitializedPropertyAccessException.
    override lateinit var presenter: BalancePresenter
    override fun getLayoutId(): Int = R.layout.activity_balance

    companion object {

        /**
         * Intent extra holding a zero-based tab index, which initialize clamps into the adapter's
         * range.
         */
        const val KEY_POSITION = "key_position"

        fun launch(context:Context) {
            launchAtTab(context, 0)
        }
        // The names the older screens call it by (MessageActivity, WithdrawProgressActivity).
        fun start(context: Context) = launch(context)
        fun open(context: Context) = launch(context)
        /**
         * Index 1 is the second entry of the tabs array built in initialize.
         */
        fun launchWithdrawTab(context: Context){
            launchAtTab(context, 1)
        }

        /**
         * The position is not checked here, so any Int is accepted and initialize corrects
         * out-of-range values.
         */
        fun launchAtTab(context: Context, position: Int) {
            val intent = Intent(context, BalanceActivity::class.java)
            intent.putExtra(KEY_POSITION, position)
            context.startActivity(intent)
        }
    }
    // Set in initialize; its count sets the offscreen page limit and the upper bound for the
    // requested tab.
    lateinit var pagerAdapter: FragmentBasePagerAdapter

    override fun initialize() {
        StatManager.getInstance().trackEvent(StatKeys.balancePageKey())
        StatManager.getInstance().trackDailyEvent(StatKeys.balanceEventKey())
        setStatusBarLightMode(this)
        mToolbar.setBlackTitleBack("我的余额")
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        // The text and the button both open the same withdraw screen.
        tvWithdraw.setOnClickListener {
            WithdrawActivity.launch(this)
        }
        btnWithdraw.setOnClickListener{
            WithdrawActivity.launch(this)
        }
        // Must be assigned before presenter.loadMenuList further down.
        presenter = BalancePresenterImpl(this)
        // OR keeps the view's existing paint flags and only adds underlining.
        tvViewServiceProtocol.paintFlags = tvViewServiceProtocol.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        tvViewServiceProtocol.setOnClickListener{ProtocolActivity.start(this,"服务协议", HostUrl.USER_AGREEMENT_URL)}
        // Swiping the pager selects the matching tab, and selecting a tab moves the pager.
        // Selecting a tab that is already selected calls onTabReselected instead of onTabSelected,
        // so the two listeners do not keep triggering each other.
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mTabLayout.getTabAt(position)?.select()
            }
        })
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Re-applies the selected look (visible indicator, bold title) without moving the
            // pager.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                (tab?.customView?.findViewById<View>(R.id.mIndicator))?.visibility = View.VISIBLE
                tab?.customView?.findViewById<TextView>(R.id.tvTabTitle)?.paint?.isFakeBoldText = true
            }

            // Hides the indicator and drops the bold title so only the current tab looks selected.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                (tab?.customView?.findViewById<View>(R.id.mIndicator))?.visibility = View.INVISIBLE
                tab?.customView?.findViewById<TextView>(R.id.tvTabTitle)?.paint?.isFakeBoldText = false
            }

            // A null tab still passes through the styling calls below, which do nothing because of
            // the safe calls.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    mViewPager.currentItem = tab.position
                }
                (tab?.customView?.findViewById<View>(R.id.mIndicator))?.visibility = View.VISIBLE
                tab?.customView?.findViewById<TextView>(R.id.tvTabTitle)?.paint?.isFakeBoldText = true
            }

        })
        // The loop below reads indices 0..2, so this array must keep at least three titles.
        val tabs = arrayOf("赚钱明细", "提现明细","其他")
        pagerAdapter = FragmentBasePagerAdapter(supportFragmentManager, BalanceListFragment::class.java, tabs)
        // With the limit equal to the page count (3), every list fragment stays alive while
        // switching tabs.
        mViewPager.offscreenPageLimit = pagerAdapter.count
        mViewPager.adapter = pagerAdapter
        // Clears any tabs declared in the layout so only the custom tabs added below remain.
        mTabLayout.removeAllTabs()
        for (i in 0..2) {
            val title = tabs[i]
            // Inflated with a null parent, the view has no layout params until they are set after
            // addTab.
            var tabView = layoutInflater.inflate(R.layout.layout_tab_task, null)
            val tvTabTitle = tabView.findViewById<TextView>(R.id.tvTabTitle)
            val mIndicator = tabView.findViewById<View>(R.id.mIndicator)
            tvTabTitle.text = "$title"
            mIndicator.setBackgroundResource(R.drawable.shape_tab_indicator_yellow)
            val tab = mTabLayout.newTab()
            tab.setCustomView(tabView)
            mTabLayout.addTab(tab)
            tabView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        }
        // Fixed mode spreads the three tabs across the width instead of scrolling them.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED)
        presenter.loadMenuList()
        // Keep the requested tab within the adapter's range
        var position = intent.getIntExtra(KEY_POSITION, 0)
        // Example: an extra of 5 with 3 pages becomes 2, an extra of -1 becomes 0, and a missing
        // extra defaults to 0.
        if (position > pagerAdapter.count - 1) {
            position = pagerAdapter.count - 1
        }
        if (position < 0) {
            position = 0
        }
        // When this differs from the current page, onPageSelected fires and selects the matching
        // tab.
        mViewPager.currentItem = position
        Router.showPageDialog(this)
    }
    override fun loadUserInfoSuccess(data: UserInfo) {
        // Example: a balance of 12.3 is shown as "12.30". String.format uses the default locale,
        // so the decimal separator follows the device.
        tvBalance.text = String.format("%.2f", data.balance)
        tvTodayReward.text = String.format("%.2f", data.todayEarn)
        tvTotalReward.text = String.format("%.2f", data.totalEarn)
    }
    // The update, menu-list and failure callbacks leave the screen unchanged.
    override fun haveUpdate(data: UpdateInfo?) {
    }
    override fun latest() {
    }
    override fun loadMenuListSuccess(data: MutableList<TaskCustomBean>) {
    }
    override fun loadMenuListFailed(errMsg: String) {
    }

}
