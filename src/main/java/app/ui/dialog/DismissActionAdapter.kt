/*
 * Adapts a lambda to DismissCallback, running it on each onDismiss.
 */
package app.ui.dialog

class DismissActionAdapter(private val action: () -> Unit) : DismissCallback {

    override fun onDismiss() {
        action()
    }

}
