/*
 * Click handler that shows or hides a text view under a row and turns an arrow to match. A visible
 * view is collapsed with the arrow at 0 degrees; otherwise it is expanded, the arrow set to 90
 * degrees and an analytics event logged with the clicked view's tag as its label.
 */
package app.aso.task.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.manager.StatManager

/**
 * Toggles the answer view under a question row and turns its arrow.
 */
class ArrowToggleListener(
        val contentView: TextView,
        val arrowView: ImageView) : View.OnClickListener {

    override fun onClick(v: View?) {
        contentView.visibility = if (contentView.visibility == View.VISIBLE) {
            arrowView.rotation = 0f
            View.GONE
        } else {
            arrowView.rotation = 90f
            // Tracking runs only on expand, so collapsing a row sends no event.
            track(v)
            View.VISIBLE
        }
    }

    private fun track(v: View?) {
        StatManager.getInstance().trackEventWithLabel("question-click", v?.tag as String)
    }
}
