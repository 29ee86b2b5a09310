/*
 * Shows a server-chosen activity image dialog on a screen, but only while a user is logged in.
 * showPageDialog maps the screen's type to a page id and picks a fragment manager: the
 * supportFragmentManager for an activity, the childFragmentManager for a fragment. showPage then
 * asks the data service for that page's dialog. ActDialogCallback shows an ActImageDialog when the
 * response carries one and ignores failures. The remaining members build a deep-link string or
 * pass a link on to JumpManager.
 */
package app.manager

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import app.base.LifecycleFragment
import app.base.PresenterHost
import app.invite.InviteFragment
import app.invite.TaskFragment
import app.invite.UserCenterFragment
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import app.ui.dialog.ActImageDialog
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.response.ActDialogBean
import com.eltetra.duowanenvelope.view.AboutUsActivity
import com.eltetra.duowanenvelope.view.AccountDetailActivity
import com.eltetra.duowanenvelope.view.ExtractionProgressActivity
import com.eltetra.duowanenvelope.view.MainActivity
import com.eltetra.duowanenvelope.view.ServiceHelpActivity
import com.eltetra.duowanenvelope.view.SignActivity
import com.eltetra.duowanenvelope.view.WithdrawActivity

class Router {
    
    companion object {
        
        /**
         * Keys are the page ids that showPageDialog sends to getActDialog; ids 1 to 9 here match
         * the ones it resolves.
         */
        val pageNames = mutableMapOf<Int, String>().apply {
            put(1, "home")
            put(2, "earn")
            put(3, "sign")
            put(4, "mine")
            put(5, "withdraw")
            put(6, "extra_progress")
            put(7, "account_bill")
            put(8, "about_us")
            put(9, "service_help")
        }
        
        /**
         * Returns early in three cases: no logged-in user, a screen with no page id, or a host
         * that is neither a DuowanBaseActivity nor a LifecycleFragment. For example, a
         * UserCenterFragment gets page 4 and, if it is a LifecycleFragment, uses its
         * childFragmentManager.
         */
        fun showPageDialog(view: PresenterHost) {
            if (!AccountManager.instance.isLoggedIn()) {
                return
            }
            // Screens without a page id get no activity dialog
            val pageId: Int = when (view) {
                is MainActivity -> 1
                is TaskFragment -> 1
                is InviteFragment -> 2
                is UserCenterFragment -> 4
                is SignActivity -> 3
                is WithdrawActivity -> 5
                is ExtractionProgressActivity -> 6
                is AccountDetailActivity -> 7
                is AboutUsActivity -> 8
                is ServiceHelpActivity -> 9
                else -> return
            }
            
            // A host whose type matches neither branch gets no dialog, even when it has a page id.
            when (view) {
                is DuowanBaseActivity -> {
                    val fm = view.supportFragmentManager
                    showPage(view, fm, pageId)
                }
                is LifecycleFragment -> {
                    val fm = view.childFragmentManager
                    showPage(view, fm, pageId)
                }
                else -> {}
            }
        }
        
        // The older screens' link router: the app's deep links and web pages go through JumpManager.
        fun open(activity: Activity, url: String?) = JumpManager.openUrl(activity, url)

        /** The app's deep link of a host: <duowanScheme>://<host>. */
        fun hostUrl(context: Context, @StringRes hostRes: Int): String =
            context.getString(R.string.duowanScheme) + "://" + context.getString(hostRes)

        /**
         * Each call sends a new getActDialog request for pageId and hands the result to a fresh
         * ActDialogCallback bound to fm.
         */
        fun showPage(view: PresenterHost, fm: FragmentManager, pageId: Int) {
            ApiFactory.createDataService().getActDialog(pageId).compose(NetworkTransformer(view, true))
                .subscribe(ActDialogCallback(fm))
        }
        
        /**
         * Keeps the fragment manager of the screen that asked, so the dialog appears on that
         * screen.
         */
        class ActDialogCallback(private val fm: FragmentManager) : BaseObserver<Any?>() {
            override fun onSuccess(data: Any?) {
                // A null body means the page has no dialog; data of any other type makes this cast
                // throw.
                val actDialog = data as ActDialogBean?
                if (actDialog != null) {
                    val fragmentDialog = ActImageDialog()
                    fragmentDialog.actDialog = actDialog
                    fragmentDialog.showFragment(fm, "ImageDialog")
                }
            }
            
            /**
             * Failures are dropped, so the page simply shows no dialog.
             */
            override fun onFailure(code: Int, msg: String?) {
            }
        }
    }
}
