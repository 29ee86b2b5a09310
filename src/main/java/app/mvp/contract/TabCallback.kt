package app.mvp.contract

interface TabCallback {
    /**
     * Five no-argument loaders, bound by MainTabView.
     */
    fun loadCurrentUser()
    fun loadAppConfig()
    fun loadWithdrawItems()
    fun checkUpdate()
    fun loadBottomTabs()
}
