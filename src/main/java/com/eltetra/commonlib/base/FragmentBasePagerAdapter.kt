package com.eltetra.commonlib.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pager of the commonlib screens, in two forms: one fragment class shown once per title, each page
 * told its position through [BaseFragment.fragmentFlag] (the balance and friends tabs read it to
 * choose their list), or the given fragments in their order (a null page is an empty Fragment).
 */
class FragmentBasePagerAdapter private constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private var fragmentClass: Class<out Fragment>? = null
    private var fragments: List<Fragment> = emptyList()
    private var titles: Array<String> = emptyArray()

    constructor(fm: FragmentManager, fragmentClass: Class<out Fragment>, titles: Array<String>) : this(fm) {
        this.fragmentClass = fragmentClass
        this.titles = titles
    }

    constructor(fm: FragmentManager, vararg fragments: Fragment?) : this(fm) {
        this.fragments = fragments.map { it ?: Fragment() }
    }

    fun setTitles(titles: Array<String>) {
        this.titles = titles
        notifyDataSetChanged()
    }

    override fun getCount(): Int = fragmentClass?.let { titles.size } ?: fragments.size

    override fun getItem(position: Int): Fragment {
        val cls = fragmentClass ?: return fragments[position]
        val fragment = cls.newInstance()
        (fragment as? BaseFragment)?.fragmentFlag = position
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
