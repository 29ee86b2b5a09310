package com.eltetra.jobapp.ui.fragment

/**
 * 热门: the site's most viewed jobs.
 */
class HotFragment : HomeFragment() {

    companion object {
        fun newInstance() = HotFragment()
    }

    override val listType = "hot"
}
