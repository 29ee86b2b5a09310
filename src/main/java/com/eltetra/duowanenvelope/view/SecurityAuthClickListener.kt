/*
 * Handles taps on the two ID card images of SecurityAuthActivity. The position given at
 * construction picks the front (TYPE_HEADER) or back (TYPE_BADGE) capture, and the matching events
 * are logged before openCamera is called.
 */
package com.eltetra.duowanenvelope.view

import android.view.View
import app.manager.StatManager

class SecurityAuthClickListener(private val position: Int, private val activity: SecurityAuthActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 0: front of the ID card, 1: back of the ID card
        when (position) {
            0 -> {
                // Each tap records both a per-event count and a daily count.
                StatManager.getInstance().trackEvent("card_front_click_pv")
                StatManager.getInstance().trackDailyEvent("card_front_click_uv")
                SecurityAuthActivity.openCamera(activity, CameraActivity.TYPE_HEADER)
            }
            1 -> {
                StatManager.getInstance().trackEvent("card_back_click_pv")
                StatManager.getInstance().trackDailyEvent("card_back_click_uv")
                SecurityAuthActivity.openCamera(activity, CameraActivity.TYPE_BADGE)
            }
            else -> throw NullPointerException()
        }
    }
}
