/*
 * A FrameLayout that inflates the sign item layout into itself and exposes its root, title, reward
 * and day views. findCachedView stores other findViewById results in a map created on first use.
 */
package com.eltetra.duowanenvelope.view.customView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.eltetra.duowanenvelope.R

class SignItemView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {
    private var viewCache: HashMap<Int, View?>? = null

    lateinit var rootLayout: View

    //标题
    lateinit var titleView: TextView

    //奖励
    lateinit var rewardView: TextView

    //天数
    lateinit var dayView: TextView

    /**
     * Both secondary constructors delegate to the primary one, so the init block runs on every
     * construction path.
     */
    constructor(context: Context) : this(context, null) {
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    init {
        // With this view as root, inflate attaches the layout to this view and returns this view,
        // so the lookups below search the inflated children.
        val view = inflate(context, R.layout.view_signitem, this)
        rootLayout = view.findViewById(R.id.mRootView)
        titleView = view.findViewById(R.id.tvTitle)
        rewardView = view.findViewById(R.id.tvReward)
        dayView = view.findViewById(R.id.tvDay)
    }

    fun findCachedView(vid:Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![vid]
        // A stored null looks the same as a missing entry, so an id that is not found is looked up
        // again on every call.
        if (view == null) {
            view = findViewById<View>(vid)
            viewCache!![vid] = view
        }
        return view
    }
}
