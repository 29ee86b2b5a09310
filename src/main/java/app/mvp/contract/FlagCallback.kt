package app.mvp.contract

interface FlagCallback {
    /**
     * isChecked carries the flag state; RecordHistoryView is bound to this type.
     */
    fun onFlagChanged(isChecked: Boolean)
}
