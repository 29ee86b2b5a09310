package com.eltetra.duowanenvelope.view.customView.marqueeView

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewFlipper
import app.main.core.ui.widget.marquee.ICreateView

/**
 * A vertical marquee: one view per message (made by the ICreateView), flipped every 3 s while
 * flipping. Written from its caller (view/NewerTaskActivity's notice bar).
 */
class MarqueeView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewFlipper(context, attrs) {

    private var createView: ICreateView? = null

    var messages: MutableList<T> = mutableListOf()
        private set

    init {
        flipInterval = 3000
        setInAnimation(context, android.R.anim.fade_in)
        setOutAnimation(context, android.R.anim.fade_out)
    }

    fun setICreateView(createView: ICreateView) {
        this.createView = createView
    }

    /** Replaces the messages and starts flipping when there is more than one. */
    fun setMessages(list: List<T>) {
        messages = list.toMutableList()
        stopFlipping()
        removeAllViews()
        val creator = createView ?: return
        for (item in messages) {
            addView(creator.createView(context, item as Any))
        }
        if (messages.size > 1) {
            startFlipping()
        }
    }
}
