/*
 * Handles the help screen's two clickable views by the position passed in. Position 0 closes the
 * activity, and position 1 logs a click and opens a QQ group deep link built from the configured
 * group key.
 */
package com.eltetra.duowanenvelope.view

import android.view.View
import app.manager.StatManager
import app.manager.TaskManager
import app.util.AppUtils

class ServiceHelpClickListener(position: Int, private val activity: ServiceHelpActivity) : View.OnClickListener {

    private val position: Int

    init {
        this.position = position
    }

    override fun onClick(v: View?) {
        // 0: back button, 1: open the customer service QQ group
        when (position) {
            0 -> {
                activity.finish()
            }
            1 -> {
                val qqGroup = AppUtils.loadAppConfig().qqGroupKey
                StatManager.getInstance().trackEvent("homecontact-click")
                // The inner web address is already percent-encoded inside the deep link, and the
                // key from the app config is appended to its end as is.
                TaskManager.getInstance().openUrlInBrowser(activity, "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqGroup)
            }
            else -> throw NullPointerException()
        }
    }
}
