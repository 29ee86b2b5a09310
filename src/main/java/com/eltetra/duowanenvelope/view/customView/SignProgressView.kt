/*
 * Draws a circular sign-in progress ring in a square view. A full background circle is drawn
 * first, then a progress arc that starts at the top and sweeps clockwise in proportion to progress
 * over maxProgress. Stroke width and both colors come from styled attributes with fallback
 * defaults, and both paints are built once during construction. Setting progress or the maximum
 * triggers a redraw.
 */
package com.eltetra.duowanenvelope.view.customView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.eltetra.duowanenvelope.R
import kotlin.math.min
import unnamed.CommonUtils

class SignProgressView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
    View(context, attrs, defStyleAttr) {

    /**
     * With the default maximum of 4, each step sweeps 90 degrees until setMaxProgress changes it.
     */
    private val initialMax: Int = 4 //最大的进度
    /**
     * This starting value serves only as a default in dp; init converts it to pixels when the
     * attribute is absent.
     */
    private var strokeWidth: Float = 6f //线的宽度
    private var bgColor: Int = Color.GRAY //底色
    private var progressColor: Int = Color.RED //进度条颜色

    /**
     * At -90 degrees the arc starts straight up, at twelve o'clock.
     */
    private var startAngle: Float = -90f //初始角度,正右水平线为0.顺时针为正
    private var maxProgress = initialMax
    var progress = 0
        set(progress) {
            val maxProgress = this.maxProgress
            field = progress
            if (field > maxProgress) {
                field = maxProgress
            }
            invalidate()
        }

    /**
     * The current progress is not clamped again against the new maximum.
     */
    fun setMaxProgress(maxProgress: Int) {
        this.maxProgress = maxProgress
        invalidate()
    }

    private lateinit var bgPaint: Paint
    private lateinit var progressPaint: Paint

    constructor(context: Context?) : this(context, null) {
    }

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    /**
     * This block runs after the property initializers above it, so their values feed the attribute
     * fallbacks. The context must be non-null, or the !! throws.
     */
    init {
        //自定义属性
        val typedArray = context!!.obtainStyledAttributes(attrs, R.styleable.SignProgressView)
        strokeWidth = typedArray.getDimension(
            R.styleable.SignProgressView_spv_width,
            CommonUtils.dpToPx(context, strokeWidth).toFloat()
        )
        bgColor = typedArray.getColor(
            R.styleable.SignProgressView_spv_bgColor,
            Color.parseColor("#E0DEDE")
        )
        progressColor = typedArray.getColor(
            R.styleable.SignProgressView_spv_progressColor,
            Color.parseColor("#FF2B65")
        )
        // Recycling returns the TypedArray to the shared pool, so it must not be read after this
        // line.
        typedArray.recycle()

        //进度条
        bgPaint = Paint()
        bgPaint.isAntiAlias = true
        bgPaint.strokeWidth = strokeWidth
        bgPaint.style = Paint.Style.STROKE
        bgPaint.color = bgColor
        bgPaint.strokeCap = Paint.Cap.ROUND
        //中心进度
        progressPaint = Paint()
        progressPaint.isAntiAlias = true
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeWidth = strokeWidth
        progressPaint.color = progressColor
        progressPaint.strokeCap = Paint.Cap.ROUND

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()


    }

    override fun onDraw(canvas: Canvas?) {
        val rectF = RectF()
        // Strokes are centred on the path, so the rectangle is inset by half the stroke width on
        // every side to keep the ring inside the view bounds.
        rectF.set(
            strokeWidth / 2,
            strokeWidth / 2,
            width - strokeWidth / 2,
            height - strokeWidth / 2
        )
        canvas?.drawArc(rectF, 0f, 360f, false, bgPaint)
        // The sweep is in degrees: progress 3 of 4 gives 3 * 360 / 4 = 270.
        val percent = progress * 360f / maxProgress
        canvas?.drawArc(rectF, startAngle, percent, false, progressPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // Both sizes come from the specs whatever their mode. The smaller one is used for width
        // and height so the ring stays circular.
        val min = min(width, height)
        setMeasuredDimension(min, min)
    }
}
