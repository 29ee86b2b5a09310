/*
 * On confirm, opens LoginActivity using the context supplied when the callback was built.
 */
package app.manager

import android.content.Context
import app.ui.dialog.ConfirmCallback
import com.eltetra.duowanenvelope.view.LoginActivity

class LoginCallback internal constructor(private val context: Context) :
    ConfirmCallback {

    override fun onConfirm() {
        LoginActivity.start(context)
    }
}
