package core.common.ui.widget.span

import android.content.Context
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.util.TypedValue

/**
 * Draws the spanned text at the given size in sp and in the given colour.
 */
class TextSizeColorSpan(context: Context, sizeSp: Float, private val color: Int) : MetricAffectingSpan() {

    private val sizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, context.resources.displayMetrics)

    override fun updateMeasureState(paint: TextPaint) {
        paint.textSize = sizePx
    }

    override fun updateDrawState(paint: TextPaint) {
        paint.textSize = sizePx
        paint.color = color
    }
}
