/*
 * Signs out by clearing the stored login token and reporting sign-off to MobclickAgent, then asks
 * the fragment to start login.
 */
package app.invite

import android.view.View
import app.manager.AccountManager
import com.umeng.analytics.MobclickAgent

/** 退出当前登录状态  */
class SignOutClickListener(private val fragment: UserCenterFragment) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        AccountManager.getInstance().clearLoginToken()
        MobclickAgent.onProfileSignOff()
        fragment.requestLogin()
    }
}
