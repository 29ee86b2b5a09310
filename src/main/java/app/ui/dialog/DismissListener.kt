/*
 * Wraps a lambda as a dialog OnDismissListener and ignores the DialogInterface argument.
 */
package app.ui.dialog

import android.content.DialogInterface

class DismissListener(private val action: () -> Unit) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        action()
    }
}
