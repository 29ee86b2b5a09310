/*
 * Fetches paged task reviews for a TaskReviewView and fills each review's display fields before
 * handing the list to the view. All responses share the three formatters. A submit time is parsed
 * with the full timestamp pattern and written out again as a date title and an hour:minute time.
 */
package app.presenter

import app.mvp.contract.RangeCallback
import app.mvp.contract.TaskReviewView
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import com.eltetra.duowanenvelope.bean.tasks.TaskReviewListBean
import java.text.SimpleDateFormat
import java.util.ArrayList

class TaskReviewPresenter(private val view: TaskReviewView) : RangeCallback {

    private val submitFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val titleFormat = SimpleDateFormat("yyyy年MM月dd日")
    private val timeFormat = SimpleDateFormat("HH:mm")

    init {
        view.presenter = this
    }

    override fun loadReviews(page: Int, perPage: Int) {
        ApiFactory.createDefaultService().listTaskReviews(page, perPage)
            .compose(NetworkTransformer(view, true))
            .subscribe(object : BaseObserver<Any>() {

                override fun onSuccess(data: Any?) {
                    val bean = data as? TaskReviewListBean
                    // Null data, a different type or an empty list all lead to showReviews with an
                    // empty list.
                    if (bean?.data?.isNotEmpty() == true) {
                        for (item in bean.data) {
                            // A review without a submit time keeps its titleDate and timeDate as
                            // they were. Otherwise a time part of 09:05:30 becomes 09:05 in
                            // timeDate.
                            if (!item.submitTime.isNullOrEmpty()) {
                                val date = submitFormat.parse(item.submitTime)
                                item.titleDate = titleFormat.format(date)
                                item.timeDate = timeFormat.format(date)
                            }
                        }
                        view.showReviews(bean.data)
                    } else {
                        view.showReviews(ArrayList())
                    }
                }

                override fun onFailure(error: Int, msg: String?) {
                    view.showReviewError("$error:$msg")
                }
            })
    }
}
