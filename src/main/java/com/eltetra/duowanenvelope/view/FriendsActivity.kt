/*
 * Shows the user's friends: a header with invite and reward figures filled in by the presenter,
 * two invite controls that open the same deep link, and a three-page pager of FriendsListFragment
 * pages kept in step with a strip of custom tab views. initialize sets things up in order: toolbar
 * and buttons, presenter creation, pager and tab listeners, adapter, tabs, and finally the data
 * load and a page dialog. Swiping the pager selects the matching tab, and selecting a tab moves
 * the pager and restyles the tab views. The presenter answers through the FriendsView callbacks,
 * and only the count callback changes the screen.
 */
package com.eltetra.duowanenvelope.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.eltetra.commonlib.base.FragmentBasePagerAdapter
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.response.ActivityInfoBean
import com.eltetra.duowanenvelope.bean.response.FriendBean
import com.eltetra.duowanenvelope.bean.response.FriendCountBean
import com.eltetra.duowanenvelope.view.fragment.FriendsListFragment

import app.manager.JumpManager
import app.manager.Router
import app.core.main.data.StatKeys
import app.manager.StatManager
import app.shared.module.mvp.contract.FriendsPresenter
import app.shared.module.mvp.contract.FriendsView
import app.shared.module.mvp.presenter.FriendsPresenterImpl

import kotlinx.android.synthetic.main.activity_friends.*

class FriendsActivity : DuowanBaseActivity(), FriendsView {

    companion object {
        // Stores the statistics keys before opening the screen
        fun start(context: Context) {
            StatManager.getInstance().trackEvent(StatKeys.statKeyOne())
            StatManager.getInstance().trackDailyEvent(StatKeys.statKeyTwo())
            val intent = Intent(context, FriendsActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Assigned in initialize; reading it before that assignment throws
    // UninitializedPropertyAccessException.
    override lateinit var presenter: FriendsPresenter
    lateinit var pagerAdapter: FragmentBasePagerAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_friends
    }

    override fun initialize() {
        mToolbar.setWhiteTitleBack("我的好友")
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
        tvInvite.setOnClickListener {
            JumpManager.routeDeepLink(this, "duowan://" + getString(R.string.hostStudentEarn))
        }
        btnInvite.setOnClickListener {
            JumpManager.routeDeepLink(this, "duowan://" + getString(R.string.hostStudentEarn))
        }
        presenter = FriendsPresenterImpl(this)
        // This listener and the tab listener below keep the pager page and the selected tab
        // pointing at the same position.
        mFriendsViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val tab = mFriendsTabLayout.getTabAt(position)
                tab?.select()
            }
        })
        mFriendsTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Reapplies the selected style (visible indicator, red bold title) without moving the
            // pager.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<View>(R.id.mIndicator)?.visibility = View.VISIBLE
                tab?.customView?.findViewById<TextView>(R.id.tvTabTitle)?.setTextColor(Color.parseColor("#FFFA5C64"))
                tab?.customView?.findViewById<TextView>(R.id.tvTabTitle)?.paint?.isFakeBoldText = true
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    mFriendsViewPager.currentItem = it.position
                }
                tab?.customView?.findViewById<View>(R.id.mIndicator)?.visibility = View.VISIBLE
                tab?.customView?.findViewById<TextView>(R.id.tvTabTitle)?.setTextColor(Color.parseColor("#FFFA5C64"))
                tab?.customView?.findViewById<TextView>(R.id.tvTabTitle)?.paint?.isFakeBoldText = true
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // INVISIBLE rather than GONE, so the indicator still takes up its space and the
                // tab layout does not shift between states.
                tab?.customView?.findViewById<View>(R.id.mIndicator)?.visibility = View.INVISIBLE
                tab?.customView?.findViewById<TextView>(R.id.tvTabTitle)?.setTextColor(Color.parseColor("#FF909399"))
                tab?.customView?.findViewById<TextView>(R.id.tvTabTitle)?.paint?.isFakeBoldText = false
            }

        })
        val titles = arrayOf("全部好友", "安卓好友","苹果好友")
        pagerAdapter = FragmentBasePagerAdapter(
                supportFragmentManager,
                FriendsListFragment::class.java,
                titles
        )
        // The limit equals the page count (3 here), so once created, every page stays alive and is
        // not rebuilt while swiping.
        mFriendsViewPager.offscreenPageLimit = pagerAdapter.count
        mFriendsViewPager.adapter = pagerAdapter
        // Clears any existing tabs so the loop below leaves exactly one custom tab per page; the
        // 0..2 range matches the three titles, and titles[i] would throw for any larger index.
        mFriendsTabLayout.removeAllTabs()
        for (i in 0..2) {
            val itemView = layoutInflater.inflate(R.layout.layout_tab_task, null)
            val tvTabTitle = itemView.findViewById<TextView>(R.id.tvTabTitle)
            val mIndicator = itemView.findViewById<View>(R.id.mIndicator)
            tvTabTitle.text = titles[i]
            mIndicator.setBackgroundResource(R.drawable.shape_tab_indicator_orange)
            val tabItem = mFriendsTabLayout.newTab()
            tabItem.customView = itemView
            mFriendsTabLayout.addTab(tabItem)
            // Stretches the custom tab view to fill its tab cell.
            itemView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        }
        mFriendsTabLayout.tabMode = TabLayout.MODE_FIXED
        // Called only after the presenter and all views are ready; results come back through the
        // callbacks below.
        presenter.loadData()
        Router.showPageDialog(this)
    }

    // The three bean fields are shown exactly as they arrive, with no formatting.
    override fun getStudentCountSucces(bean: FriendCountBean) {
        tvTotalInvite.text = bean.totalCount
        tvTodayInvite.text = bean.todayCount
        tvTotalReward.text = bean.totalEarn
    }

    // Like the other empty callbacks, a failure leaves the header showing whatever the layout or
    // an earlier success set.
    override fun getStudentCountFial(errorMessage: String) {
    }

    override fun getStudentListSucces(data: List<FriendBean>?) {
    }

    override fun getStudentListFial(errorMessage: String) {
    }

    override fun getActivityInfoSuccess(bean: ActivityInfoBean?) {
    }

    override fun getActivityInfoFailure(errorMessage: String) {
    }
}
