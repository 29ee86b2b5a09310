package app.mvp.contract

interface NavigationCallback {
    /**
     * One method per request, none taking arguments.
     */
    fun loadCurrentUser()
    fun loadTaskTabs()
    fun loadAppConfig()
    fun loadBanners()
}
