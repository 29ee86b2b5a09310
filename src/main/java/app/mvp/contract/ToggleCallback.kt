package app.mvp.contract

/**
 * isChecked carries the checked state, so one method covers both directions.
 */
interface ToggleCallback {
    fun onToggle(isChecked: Boolean)
}
