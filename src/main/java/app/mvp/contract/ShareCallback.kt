package app.mvp.contract

interface ShareCallback {
    /**
     * Share and cancel take no arguments.
     */
    fun onShare()
    fun onShareCancel()
}
