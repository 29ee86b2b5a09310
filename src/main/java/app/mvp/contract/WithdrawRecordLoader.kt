package app.mvp.contract

interface WithdrawRecordLoader {
    /**
     * refresh is true to reload from the first page and false to load the next one;
     * RecordHistoryView is bound to this type.
     */
    fun loadWithdrawRecords(refresh: Boolean)
}
