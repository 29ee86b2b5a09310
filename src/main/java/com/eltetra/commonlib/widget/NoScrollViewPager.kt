/*
 * A ViewPager with user swiping turned off by a private flag that starts true. While the flag is
 * set, both touch hooks return false, so the page changes only through setCurrentItem.
 */
package com.eltetra.commonlib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class NoScrollViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    //禁止滑动
    private  var noScroll = true
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (noScroll) {
            false
        } else super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
            return if (noScroll) {
                false
            }else {
                super.onTouchEvent(ev)
            }
    }

    /**
     * Passes !noScroll as the smoothScroll argument, so while swiping is off, page changes jump
     * without animating.
     */
    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, !noScroll)
    }
}
