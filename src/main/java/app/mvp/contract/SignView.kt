/*
 * Sign-in screen view, typed with SignCallback. It shows the sign list and progress beans, a sign
 * result as a code plus a message, or an error.
 */
package app.mvp.contract

import app.base.LifecycleView
import com.eltetra.duowanenvelope.bean.response.SignListBean
import com.eltetra.duowanenvelope.bean.response.SignProgressBean

interface SignView : LifecycleView<SignCallback> {
    fun showSignList(signList: SignListBean)
    fun showSignProgress(progress: SignProgressBean)
    fun showSignResult(code: Int, message: String)
    fun showSignError(message: String)
}
