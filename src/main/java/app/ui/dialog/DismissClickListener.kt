/*
 * Click listener that only closes the given activity image dialog.
 */
package app.ui.dialog

import android.view.View

class DismissClickListener(private val dialog: ActImageDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
