/*
 * Turns fragment lifecycle and user-visible-hint changes into lazy-load hooks for subclasses,
 * using flags that onDestroyView resets for each new view. setUserVisibleHint sends the first
 * visible call to notifyDestroyView and later ones to notifyStart, ignores the first hide, and
 * sends later hides to notifyResume. onResume and onPause route only while userVisibleHint is set,
 * and the first onResume of each view is skipped. When lazyLoadEnabled is false, the hint and
 * resume/pause routing stay idle.
 */
package app.base

/**
 * 要求按照懒加载写的子Fragment都继承自它，包括ViewPager中。
 */
abstract class BaseLazyFragment : LifecycleFragment() {

    var loaded = false

    var userVisible = false

    var lazyLoadEnabled = true

    var skipFirstResume = true
    var firstVisible = true
    var skipFirstHide = true

    /**
     * 子类请实现懒加载逻辑
     */
    abstract fun notifyDetach()

    abstract fun notifyDestroy()

    /**
     * 首次调用只标记为已加载，之后每次调用 notifyPause
     */
    @Synchronized
    fun notifyDestroyView() {
        // Two calls are needed before notifyPause runs: for example, onViewCreated (through
        // LifecycleFragment) sets loaded, then the first visible hint finds loaded true and calls
        // notifyPause.
        if (loaded) {
            notifyPause()
        } else {
            loaded = true
        }
    }

    /**
     * 子类请实现懒加载逻辑
     */
    open fun notifyStart() {}

    /**
     * 子类请实现懒加载逻辑
     */
    open fun notifyResume() {}

    /**
     * 子类请实现懒加载逻辑
     */
    open fun notifyPause() {
        notifyDetach()
    }

    override fun onViewDestroyed() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        loaded = false
        skipFirstResume = true
        firstVisible = true
        skipFirstHide = true
        onViewDestroyed()
    }

    override fun onPause() {
        super.onPause()
        if (lazyLoadEnabled) {
            if (userVisibleHint) {
                userVisible = false
                notifyResume()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (lazyLoadEnabled) {
            if (skipFirstResume) {
                skipFirstResume = false
                return
            }
            if (userVisibleHint) {
                userVisible = true
                notifyStart()
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
        if (lazyLoadEnabled) {
            if (isVisibleToUser) {
                if (firstVisible) {
                    firstVisible = false
                    notifyDestroyView()
                } else {
                    notifyStart()
                }
            } else {
                if (skipFirstHide) {
                    skipFirstHide = false
                } else {
                    notifyResume()
                }
            }
        }
    }
}
