/*
 * Adapts a lambda to CommonHintDialog.CloseListener and forwards each close call unchanged.
 */
package app.ui.dialog

class CloseListenerAdapter(private val listener: (CommonHintDialog) -> Unit) : CommonHintDialog.CloseListener {
    override fun onClose(dialog: CommonHintDialog) {
        listener?.invoke(dialog)
    }

}
