/*
 * Ends the guide: it stores false under is_first, opens the home screen, then finishes the guide
 * so that Back does not return to it.
 */
package app.listener

import android.view.View
import app.util.AppUtils
import com.eltetra.duowanenvelope.view.GuideActivity
import com.eltetra.duowanenvelope.view.MainActivity

class GuideStartClickListener(private val activity: GuideActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        AppUtils.putBooleanPref("is_first", false)
        MainActivity.goHome(activity)
        activity.finish()
    }
}
