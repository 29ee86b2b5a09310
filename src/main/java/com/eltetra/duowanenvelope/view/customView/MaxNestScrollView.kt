/*
 * A NestedScrollView whose measured height is capped at 400dp. It measures its children, then
 * takes either the first child's height plus its vertical margins or the exact height it was
 * given, and keeps the smaller of that and the cap. Width comes straight from the width spec.
 */
package com.eltetra.duowanenvelope.view.customView

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import kotlin.math.min
import unnamed.CommonUtils

class MaxNestScrollView : NestedScrollView {
    private val maxHeight = 400f

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured first so that the first child's measuredHeight is current when it
        // is read below.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)

        var childHeight = 0
        val childView = getChildAt(0)
        // Needs a first child with FrameLayout.LayoutParams; with no child, or with other params,
        // this line throws.
        val layoutParams = childView.layoutParams as FrameLayout.LayoutParams
        //高度不等于EXACTLY，计算 child view的高度
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            childHeight = childView.measuredHeight + layoutParams.topMargin + layoutParams.bottomMargin
        } else {
            childHeight = MeasureSpec.getSize(heightMeasureSpec)
        }

        // A child measured at 300dp yields 300dp, and a 600dp child yields 400dp.
        val height = min(CommonUtils.dpToPx(context, maxHeight), childHeight)

        setMeasuredDimension(width, height)
    }

}
