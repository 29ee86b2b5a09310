/*
 * A clickable span that opens the privacy policy page through ProtocolActivity using the owning
 * dialog's context, and colours its text blue.
 */
package app.ui.dialog

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import app.api.HostUrl
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.ProtocolActivity

class AgreementSpan(val dialog: AuthHintDialog) : ClickableSpan() {
    override fun onClick(widget: View) {
        // The non-null assertion on context throws if the dialog fragment is no longer attached
        // when the link is tapped.
        ProtocolActivity.start(dialog.context!!, "隐私政策", HostUrl.PRIVACY_AGREEMENT_URL)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ContextCompat.getColor(dialog.context!!, R.color.blue)
    }
}
