/*
 * Handles a click on an activity image dialog. It records a per-activity page-view event and a
 * daily unique event, closes the dialog, and then opens the dialog's URL.
 */
package app.ui.dialog

import android.view.View
import app.manager.JumpManager
import app.manager.StatManager

class ActDialogClickListener(
    private val dialog: ActImageDialog,
    private val actId: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        StatManager.getInstance().trackEvent("event_act_dialog_%s_click_pv".format(actId))
        StatManager.getInstance().trackDailyEvent("event_act_dialog_%s_click_uv".format(actId))
        // The dialog is dismissed before the URL opens. Both duowanActivity and actDialog must be
        // non-null at this point, or the !! operators throw.
        dialog.dismiss()
        JumpManager.openUrl(
            dialog.duowanActivity!!,
            dialog.actDialog!!.url
        )
    }
}
