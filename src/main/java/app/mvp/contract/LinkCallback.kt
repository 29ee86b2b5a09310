package app.mvp.contract

interface LinkCallback {
    /**
     * Submit takes name and contact; copy takes only the name.
     */
    fun onLinkSubmit(name: String, contact: String)
    fun onLinkCopy(name: String)
}
