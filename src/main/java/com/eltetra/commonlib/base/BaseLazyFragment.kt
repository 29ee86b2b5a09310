/*
 * Fragment base that holds back loadData until the view exists and the legacy user-visible hint
 * has turned true. Both initView and the first visible hint call tryLazyLoad: whichever comes
 * first only marks, and the second one loads. Later visibility changes arrive as onVisible and
 * onInvisible. onDestroyView resets the flags, so a rebuilt view goes through the same sequence.
 */
package com.eltetra.commonlib.base

abstract class BaseLazyFragment : BaseFragment() {
    private var dataLoaded: Boolean = false
    var isUserVisible: Boolean = false
        private set
    private var lazyLoadEnabled = true
    private var skipFirstResume = true
    private var pendingFirstLoad = true
    private var pendingFirstHide = true

    // 第一次调用只做标记，再次调用时才加载
    @Synchronized
    fun tryLazyLoad() {
        // For example, if the view is created (mark) and then shown (loadData), or shown (mark)
        // and then created (loadData), data loads once. A fragment that is never shown never
        // loads.
        if (dataLoaded) {
            onVisibleAgain()
        } else {
            dataLoaded = true
        }
    }

    fun isDataLoaded(): Boolean {
        return dataLoaded
    }

    open fun onVisibleAgain() {
        loadData()
    }


    abstract fun loadData()

    /**
     * For each view, the first visible hint goes to tryLazyLoad and the first hidden hint goes to
     * onFirstInvisible. Later hints go to onVisible and onInvisible. isUserVisible follows the
     * hint even when lazy loading is off.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isUserVisible = isVisibleToUser
        if (!lazyLoadEnabled) {
            return
        }
        if (isVisibleToUser) {
            if (pendingFirstLoad) {
                pendingFirstLoad = false
                tryLazyLoad()
            } else {
                onVisible()
            }
        } else {
            if (pendingFirstHide) {
                pendingFirstHide = false
                onFirstInvisible()
            } else {
                onInvisible()
            }
        }
    }

    open fun onFirstInvisible() {}

    open fun onVisible() {}

    open fun onInvisible() {}

    override fun onDestroyView() {
        super.onDestroyView()
        dataLoaded = false
        pendingFirstLoad = true
        skipFirstResume = true
        pendingFirstLoad = true
        pendingFirstHide = true
    }

    override fun onPause() {
        super.onPause()
        if (lazyLoadEnabled && userVisibleHint) {
            isUserVisible = false
            onInvisible()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!lazyLoadEnabled) {
            return
        }
        // The first resume for each view is skipped, which leaves the first load to the hint path.
        if (skipFirstResume) {
            skipFirstResume = false
        } else if (userVisibleHint) {
            isUserVisible = true
            onVisible()
        }
    }

    override fun initView() {
        initLazyViews()
        tryLazyLoad()
    }

    abstract fun initLazyViews()
}
