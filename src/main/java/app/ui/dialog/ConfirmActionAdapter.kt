/*
 * Adapts a lambda to ConfirmCallback, running it on each onConfirm.
 */
package app.ui.dialog

class ConfirmActionAdapter(private val action: () -> Unit) : ConfirmCallback {

    override fun onConfirm() {
        action()
    }

}
