/*
 * Shows task review beans or an error; typed with RangeCallback, which loads reviews by page.
 */
package app.mvp.contract

import app.base.LifecycleView
import com.eltetra.duowanenvelope.bean.tasks.TaskReviewBean

interface TaskReviewView : LifecycleView<RangeCallback> {
    fun showReviews(list: List<TaskReviewBean>)
    fun showReviewError(message: String)
}
