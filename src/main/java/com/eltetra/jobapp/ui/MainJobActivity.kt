package com.eltetra.jobapp.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import app.base.TabPagerAdapter as MainPagerAdapter
import com.eltetra.duowanenvelope.base.BaseActivity
import com.eltetra.jobapp.R
import com.eltetra.jobapp.ui.fragment.HomeFragment
import com.eltetra.jobapp.ui.fragment.HotFragment
import com.eltetra.jobapp.ui.fragment.MineFragment
import com.eltetra.jobapp.widget.NoScrollViewPager

class MainJobActivity : BaseActivity() {

    companion object LAUNCHER {
        fun start(context: Context) {
            context.startActivity(Intent(context, MainJobActivity::class.java))
        }
    }

    lateinit var pagerAdapter: MainPagerAdapter

    override fun getLayoutId(): Int = R.layout.activity_main_job

    override fun initViews() {
        pagerAdapter = MainPagerAdapter(
            supportFragmentManager, HomeFragment.newInstance(),
            HotFragment.newInstance(),
            MineFragment.newInstance()
        )
        val titles = arrayOf("首页", "热门", "我的")
        // Indexes must line up with titles and with the fragment order given to the adapter.
        val imageRes = arrayOf<Int>(R.drawable.selector_home, R.drawable.selector_hot, R.drawable.selector_me)
        pagerAdapter.titles = titles
        // A limit equal to the page count keeps all three fragments alive, so switching tabs does
        // not recreate them.
        findViewById<NoScrollViewPager>(R.id.mViewPager).setOffscreenPageLimit(pagerAdapter.getCount())
        findViewById<NoScrollViewPager>(R.id.mViewPager).adapter = pagerAdapter
        findViewById<TabLayout>(R.id.mTabLayout).removeAllTabs()
        for (i in titles.indices) {
            val title = titles[i]
            // With a null parent, the layout params on the XML root are ignored.
            val view = layoutInflater.inflate(R.layout.layout_tab, null)
            val imageView: ImageView = view.findViewById(R.id.ivIcon)
            val titleView: TextView = view.findViewById(com.eltetra.duowanenvelope.R.id.tvTitle)
            titleView.setTextSize(12f)
            imageView.setImageResource(imageRes[i])
            titleView.text = title
            val tab: TabLayout.Tab = findViewById<TabLayout>(R.id.mTabLayout).newTab()
            tab.setCustomView(view)
            val view1 = tab.view
            // The cast throws ClassCastException if the value is not a LinearLayout.
            val layout = view1 as LinearLayout
            layout.setBackgroundColor(Color.TRANSPARENT)
            findViewById<TabLayout>(R.id.mTabLayout).addTab(tab)
        }
        findViewById<TabLayout>(R.id.mTabLayout).addOnTabSelectedListener(MainTabSelectedListener(this))
    }

    override fun initData() {
    }
}
