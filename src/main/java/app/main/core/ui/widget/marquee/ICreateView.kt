package app.main.core.ui.widget.marquee

import android.content.Context
import android.view.View

/** Makes the view of one marquee message (customView.marqueeView.MarqueeView). */
interface ICreateView {
    fun createView(context: Context, data: Any): View
}
