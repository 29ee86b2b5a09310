package app.mvp.contract

interface SignCallback {
    /**
     * loadSignList loads the week's sign list; signToday signs today.
     */
    fun loadSignList()
    fun signToday()
}
