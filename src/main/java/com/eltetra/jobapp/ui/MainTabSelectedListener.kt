package com.eltetra.jobapp.ui

import com.eltetra.jobapp.R
import com.eltetra.jobapp.widget.NoScrollViewPager
import com.google.android.material.tabs.TabLayout

/**
 * Shows the page of the selected bottom tab.
 */
class MainTabSelectedListener(private val activity: MainJobActivity) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        activity.findViewById<NoScrollViewPager>(R.id.mViewPager).currentItem = tab.position
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}
