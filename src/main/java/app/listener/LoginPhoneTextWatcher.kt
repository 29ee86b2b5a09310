/*
 * Enables the SMS-code button only for exactly 11 characters while no countdown runs; ten digits,
 * or a countdown in progress, keeps it off.
 */
package app.listener

import android.text.Editable
import app.text.SimpleTextWatcher
import com.eltetra.duowanenvelope.view.LoginActivity

class LoginPhoneTextWatcher(private val activity: LoginActivity) : SimpleTextWatcher() {
    override fun afterTextChanged(content: Editable?) {
        content.toString().also {
            activity.mBtnGetSmsCode.isEnabled = content.toString().length == 11 && !activity.countingDown
        }
    }
}
