/*
 * A single callback with no arguments that an implementer receives when retry is clicked.
 */
package app.ui.retry

interface RetryListener {
    fun onClickRetry()
}
