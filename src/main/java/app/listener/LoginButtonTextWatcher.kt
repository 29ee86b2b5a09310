/*
 * Enables the login button only while the watched field holds at least one character; null text
 * keeps it disabled.
 */
package app.listener

import android.text.Editable
import app.text.SimpleTextWatcher
import com.eltetra.duowanenvelope.view.LoginActivity

class LoginButtonTextWatcher(private val activity: LoginActivity) : SimpleTextWatcher() {
    override fun afterTextChanged(content: Editable?) {
        activity.mBtnLogin.isEnabled = content != null && content.length > 0
    }
}
