/*
 * Cancelling the file-source dialog answers the page's pending file chooser with no file.
 */
package app.invite

import android.content.DialogInterface

class WebFileCancelListener(private val fragment: WebFragment) : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface?) {
        fragment.deliverFileResult(null)
    }
}
