/*
 * Dialog button handler that dismisses the dialog, shows a pending toast, then passes the chosen
 * GaoeBean to the fragment's presenter.
 */
package app.invite

import android.content.DialogInterface
import com.eltetra.duowanenvelope.bean.gaoe.GaoeBean

class ApplyClickListener(
    val fragment: TaskListFragment,
    val gaoeBean: GaoeBean
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
        fragment.showToast("申请中...")
        fragment.presenter.onGaoeSelected(gaoeBean)
    }
}
