package lib.core.app.mvp.contract

/**
 * The task reviews of one status, page by page (view/fragment/TaskReviewFragment).
 */
interface TaskReviewPresenter {
    /**
     * status: 20 in review, 30 passed, 50 refused, 0 all; page is 1-based.
     */
    fun loadTaskReviewList(status: Int, page: Int, pageSize: Int)
}
