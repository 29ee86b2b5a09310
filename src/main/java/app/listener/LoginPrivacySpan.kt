/*
 * Clickable span on the login screen that opens the privacy policy in ProtocolActivity.
 */
package app.listener

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import app.api.HostUrl
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.LoginActivity
import com.eltetra.duowanenvelope.view.ProtocolActivity

class LoginPrivacySpan(private val activity: LoginActivity) : ClickableSpan() {
    override fun onClick(widget: View) {
        ProtocolActivity.start(activity, "隐私政策", HostUrl.PRIVACY_AGREEMENT_URL)
    }

    override fun updateDrawState(ds: TextPaint) {
        // Only the color is set and the base call is skipped, so the link shows blue without the
        // default underline.
        ds.color = ContextCompat.getColor(activity, R.color.blue)
    }
}
