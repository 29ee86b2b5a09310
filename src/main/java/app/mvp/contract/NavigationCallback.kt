package app.mvp.contract

interface NavigationCallback {
    /**
     * One method per destination, none taking arguments.
     */
    fun onHome()
    fun onTasks()
    fun onMore()
    fun onMine()
}
