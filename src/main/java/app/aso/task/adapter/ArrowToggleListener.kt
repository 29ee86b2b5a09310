package app.aso.task.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.manager.StatManager
import kotlin.jvm.internal.Ref

/**
 * Expects both refs to hold their views before the first click.
 */
class ArrowToggleListener(
        val contentView: Ref.ObjectRef<TextView>,
        val arrowView: Ref.ObjectRef<ImageView>) : View.OnClickListener {

    /**
     * Only the expanding click is tracked, with the clicked view's tag as the label.
     */
    override fun onClick(v: View?) {
        contentView.element.visibility = if (contentView.element.visibility == View.VISIBLE) {
            arrowView.element.rotation = 0f
            View.GONE
        } else {
            arrowView.element.rotation = 90f
            track(v)
            View.VISIBLE
        }
    }

    private fun track(v: View?) {
        StatManager.getInstance().trackEventWithLabel("question-click", v?.tag as String)
    }
}
