/*
 * A title-bar LinearLayout that inflates the title layout into itself and applies the title text
 * and an optional top margin from XML attributes. A click on the bar itself sends the activity
 * back, and setTitle replaces the text later.
 */
package com.eltetra.duowanenvelope.view.customView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.eltetra.duowanenvelope.R
import unnamed.CommonUtils

/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be built
 * from code or inflated from XML.
 */
class TitleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var titleView: TextView
    private lateinit var bindAliLayout: LinearLayout

    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.view_title, this)
        bindAliLayout = inflate.findViewById(R.id.ll_bind_ali_title)
        titleView = inflate.findViewById(R.id.tv_title)
        // Without attributes, the title stays as inflated and the margin is not changed.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.TitleLayout)
            val title = typedArray.getString(R.styleable.TitleLayout_title)
            titleView.text = title
            val hideStatusBar = typedArray.getBoolean(R.styleable.TitleLayout_hideStatusBar, false)
            if (hideStatusBar) {
                applyTopMargin()
            }
        }
        setOnClickListener(TitleLayoutBackClickListener(context))
    }

    private fun applyTopMargin() {
        val layoutParams = bindAliLayout.layoutParams as LinearLayout.LayoutParams
        // The params object is changed in place; this runs during construction, before the first
        // layout pass reads it.
        layoutParams.topMargin = CommonUtils.dpToPx(context, 4f)
    }

    fun setTitle(text: CharSequence) {
        titleView.text = text
    }

}
