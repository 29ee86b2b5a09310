package app.mvp.contract

interface RangeCallback {
    /**
     * Start comes first: a range from 2 to 5 arrives as onRangeChanged(2, 5).
     */
    fun onRangeChanged(startIndex: Int, endIndex: Int)
}
