/*
 * OK action for a dialog that logs the OK stat, then calls AsoFloatManager.update with the
 * activity; the dialog argument itself is not used.
 */
package app.listener

import androidx.fragment.app.FragmentActivity
import app.manager.AsoFloatManager
import app.manager.StatManager
import app.ui.dialog.CommonDialog

class AsoFloatOverlayOkAction(private val activity: FragmentActivity) : (CommonDialog) -> Unit {
    override fun invoke(dialog: CommonDialog) {
        StatManager.getInstance().trackPvUv("event_aso_dialog_float_overly_hint_ok_pv", "event_aso_dialog_float_overly_hint_ok_uv")
        AsoFloatManager.update(activity)
    }
}
