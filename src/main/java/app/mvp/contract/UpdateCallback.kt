package app.mvp.contract

interface UpdateCallback {
    /**
     * Start and cancel take no arguments.
     */
    fun onUpdateStart()
    fun onUpdateCancel()
}
