/*
 * Click handler that closes the account detail screen by finishing its activity.
 */
package app.listener

import android.view.View
import com.eltetra.duowanenvelope.view.AccountDetailActivity

class AccountBackClickListener(private val activity: AccountDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
