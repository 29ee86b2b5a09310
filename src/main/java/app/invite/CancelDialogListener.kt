/*
 * Shared, stateless dialog button handler that only cancels the dialog; callers use the
 * companion's single instance.
 */
package app.invite

import android.content.DialogInterface

/**
 * 对话框取消处理
 */
class CancelDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.cancel()
    }

    companion object {
        val instance: CancelDialogListener = CancelDialogListener()
    }
}
