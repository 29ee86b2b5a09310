/*
 * Shared, stateless dialog button handler that only cancels the dialog.
 */
package app.invite

import android.content.DialogInterface

object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
