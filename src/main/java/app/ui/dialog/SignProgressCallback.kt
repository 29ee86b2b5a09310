/*
 * Handles the sign progress reply: a non-null result is cached, and if the dialog is still added
 * it is redrawn and the float view refreshed; failures change nothing.
 */
package app.ui.dialog

import app.manager.SignManager
import app.net2.BaseObserver
import com.eltetra.duowanenvelope.bean.response.SignProgressBean

class SignProgressCallback(val dialog: SignDialog) : BaseObserver<SignProgressBean?>() {
    override fun onSuccess(t: SignProgressBean?) {
        t?.let {
            SignManager.instance.saveSignProgress(it)
        }
        if(dialog.isAdded){
            dialog.notifyDestroy()
            dialog.duowanActivity?.updateFloatView()
        }
    }

    override fun onFailure(code: Int, message: String?) {
    }
}
