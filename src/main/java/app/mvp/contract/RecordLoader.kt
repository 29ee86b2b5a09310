package app.mvp.contract

/**
 * refresh is true to reload from the first page and false to load the next one, so one method
 * covers both directions.
 */
interface RecordLoader {
    fun loadRecords(refresh: Boolean)
}
