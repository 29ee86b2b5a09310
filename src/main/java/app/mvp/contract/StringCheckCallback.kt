/*
 * Two boolean checks on input text and two hooks for committed and cleared input.
 */
package app.mvp.contract

interface StringCheckCallback {
    fun isValidInput(input: String): Boolean
    fun onInputCommitted(input: String)
    fun onInputCleared(input: String)
    fun isInputAllowed(text: String): Boolean
}
