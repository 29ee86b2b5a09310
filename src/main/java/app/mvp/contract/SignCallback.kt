package app.mvp.contract

interface SignCallback {
    /**
     * Retry is its own method, so it can be told apart from a first sign.
     */
    fun onSign()
    fun onSignRetry()
}
