package com.eltetra.commonlib.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * A ViewPager adapter over fragments made beforehand (one page each, in order), with the tab titles
 * set apart (setTitles). A null page is an empty Fragment.
 */
open class FragmentBasePagerAdapter(fm: FragmentManager, vararg fragments: Fragment?) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val pages: List<Fragment> = fragments.map { it ?: Fragment() }
    private var titles: Array<String> = emptyArray()

    fun setTitles(titles: Array<String>) {
        this.titles = titles
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = pages[position]

    override fun getCount(): Int = pages.size

    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
