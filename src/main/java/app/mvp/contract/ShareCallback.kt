package app.mvp.contract

interface ShareCallback {
    /**
     * Both loaders take no arguments.
     */
    fun loadShareLink()
    fun loadShareConfig()
}
