/*
 * Click listener that finishes the ExtractionProgressActivity it was given, whichever view it is
 * attached to.
 */
package app.listener

import android.view.View
import com.eltetra.duowanenvelope.view.ExtractionProgressActivity

class ExtractionCloseListener(private val activity: ExtractionProgressActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.finish()
    }
}
