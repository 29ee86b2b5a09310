/*
 * A ViewPager whose swiping can be switched off: while scrollLocked is true, touches are neither
 * intercepted nor handled, so pages change only through setCurrentItem, which then jumps without
 * animation.
 */
package com.eltetra.jobapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NoScrollViewPager : ViewPager {
    /**
     * Starts locked; setting it to false restores normal swiping and animated page changes.
     */
    @JvmField
    var scrollLocked = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // 锁定时既不拦截也不处理触摸事件，禁止手势滑动
        if (scrollLocked) {
            return false
        }
        return super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (scrollLocked) {
            // Returning false reports the touch as not consumed, so it can go to other views.
            return false
        }
        return super.onTouchEvent(event)
    }

    override fun setCurrentItem(item: Int) {
        // 锁定时切换页面不带滑动动画
        super.setCurrentItem(item, !scrollLocked)
    }
}
