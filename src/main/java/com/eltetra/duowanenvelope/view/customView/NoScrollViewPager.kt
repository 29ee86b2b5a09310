/*
 * A ViewPager whose swipe paging is off while noScroll is true. Touch events are then neither
 * intercepted nor handled, and page changes made through setCurrentItem(item) jump without
 * animation.
 */
package com.eltetra.duowanenvelope.view.customView

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

//禁止滑动的ViewPager
class NoScrollViewPager : ViewPager {
    var noScroll: Boolean = true

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (noScroll) false else super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (noScroll) false else super.onTouchEvent(ev)
    }

    /**
     * Only this overload is changed; setCurrentItem(item, smoothScroll) still follows the caller's
     * flag.
     */
    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, !noScroll)
    }
}
