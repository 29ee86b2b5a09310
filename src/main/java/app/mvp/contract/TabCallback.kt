package app.mvp.contract

interface TabCallback {
    /**
     * Five no-argument tab events, bound by MainTabView.
     */
    fun onTabChanged()
    fun onTabReselected()
    fun onTabShown()
    fun onTabHidden()
    fun onTabReset()
}
