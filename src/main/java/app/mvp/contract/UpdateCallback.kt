package app.mvp.contract

interface UpdateCallback {
    /**
     * Both take no arguments.
     */
    fun loadCurrentUser()
    fun checkUpdate()
}
