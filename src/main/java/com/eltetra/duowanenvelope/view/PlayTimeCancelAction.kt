/*
 * Logs the cancel of the play-time hint dialog as a pv/uv stat pair.
 */
package com.eltetra.duowanenvelope.view

import app.manager.StatManager

object PlayTimeCancelAction : () -> Unit {
    override fun invoke() {
        StatManager.getInstance().onEventPvUv(
            "event_aso_dialog_play_time_hint_cancel_pv",
            "event_aso_dialog_play_time_hint_cancel_uv"
        )
    }
}
