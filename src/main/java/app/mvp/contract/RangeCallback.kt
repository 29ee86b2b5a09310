package app.mvp.contract

interface RangeCallback {
    /**
     * Page comes first: page 2 with 20 per page arrives as loadReviews(2, 20).
     */
    fun loadReviews(page: Int, perPage: Int)
}
