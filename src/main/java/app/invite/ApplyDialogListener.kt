/*
 * Dialog button handler that closes the dialog, shows a progress toast, then hands the chosen aso
 * and its position to the owner's presenter.
 */
package app.invite

import android.content.DialogInterface
import com.eltetra.duowanenvelope.bean.aso.AsoBean

class ApplyDialogListener(val owner: TaskListFragment, val aso: AsoBean, val position: Int) :
        DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
        owner.showToast("申请中...")
        owner.presenter.onAsoSelected(aso, position)
    }
}
