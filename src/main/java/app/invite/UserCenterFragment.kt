/*
 * User centre screen that shows the signed-in user's nickname, promo ID, balance and earnings, and
 * routes taps to the account, withdraw, review and about pages. notifyDestroy must run first: it
 * creates the UserInfoPresenter2 presenter and binds the lateinit views that the other methods
 * read. notifyDetach and notifyStart then call updateLoginState, which asks the presenter to load
 * the current user when a refresh token exists. The UserUpdateView overrides fill the views from a
 * UserInfo or show the update dialog and toasts.
 */
package app.invite

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseLazyFragment
import app.manager.AccountManager
import app.manager.Router
import app.manager.StatManager
import app.mvp.contract.UpdateCallback
import app.mvp.contract.UserUpdateView
import app.presenter.UserInfoPresenter2
import app.storage.ClipboardUtil
import app.storage.IntentLauncher
import app.ui.dialog.UpdateDialog
import app.util.AppUtils
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.response.UpdateInfo
import com.eltetra.duowanenvelope.bean.user.UserInfo
import com.eltetra.duowanenvelope.view.AboutUsActivity
import com.eltetra.duowanenvelope.view.AccountDetailActivity
import com.eltetra.duowanenvelope.view.ChangeMessageActivity
import com.eltetra.duowanenvelope.view.ExtractionProgressActivity
import com.eltetra.duowanenvelope.view.TaskReviewActivity
import com.eltetra.duowanenvelope.view.WithdrawActivity

class UserCenterFragment : BaseLazyFragment(), View.OnClickListener, UserUpdateView {
    private val updateInfo = UpdateInfo()
    /**
     * Set in notifyDestroy. Any presenter call made before notifyDestroy throws, because
     * notifyStop returns this lateinit value.
     */
    override lateinit var presenter: UpdateCallback
    private lateinit var tv_version: TextView
    private lateinit var tv_downloading: TextView

    private lateinit var btnLogout: Button

    override fun getLayoutId(): Int {
        return R.layout.activity_user_center
    }

    /**
     * Binds views and click listeners. It uses requireView, so it throws if called before the view
     * is created or after it is destroyed.
     */
    override fun notifyDestroy() {
        presenter = UserInfoPresenter2(this)
        AccountManager.getInstance().userInfo
        tv_money = requireView().findViewById(R.id.tv_money)
        img_user_cover = requireView().findViewById(R.id.img_user_cover)
        tv_withdraw = requireView().findViewById(R.id.tv_withdraw)
        tv_version = requireView().findViewById(R.id.tv_version)
        tv_downloading = requireView().findViewById(R.id.tv_downloading)
        btnLogout = requireView().findViewById(R.id.btnLogout)
        // The rows, the avatar and both ID views all share this fragment as their click handler,
        // and onClick tells them apart by view id.
        requireView().findViewById<LinearLayout>(R.id.llExtractionProgress).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llAccountDetail).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llTaskReview).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llVersionUpdate).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llAboutUs).setOnClickListener(this)
        img_user_cover.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvUserId).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivCopyID).setOnClickListener(this)

        tv_withdraw.setOnClickListener(this)
        // Runs last because it reads btnLogout, which is bound just above.
        initLoginOut()
    }

    /**
     * The version label is a fixed string. With a refresh token, loadCurrentUser runs twice: once
     * inside updateLoginState and once here. Without one, the fragment is not registered with
     * Router.
     */
    override fun notifyDetach() {
        tv_version.text = "v 1.1.2"
        updateLoginState()
        if (AccountManager.getInstance().hasRefreshToken()) {
            notifyStop().loadCurrentUser()
            Router.showPageDialog(this)
        }
    }

    /**
     * A null view is ignored, and ids not listed below fall through with no action.
     */
    override fun onClick(view: View?) {
        if (view != null) {
            when (view.id) {
                R.id.llExtractionProgress -> {
                    val launchContext = requireContext()
                    launchContext.startActivity(Intent(launchContext, ExtractionProgressActivity::class.java))
                }
                R.id.llAccountDetail -> IntentLauncher.start(requireContext(), AccountDetailActivity::class.java)
                R.id.llTaskReview -> TaskReviewActivity.start(requireContext())
                // Only starts the check; the UI for its outcome is in showUpdateInfo and
                // showLatestVersion.
                R.id.llVersionUpdate -> notifyStop().checkUpdate()
                R.id.llAboutUs -> {
                    val launchContext = requireContext()
                    launchContext.startActivity(Intent(launchContext, AboutUsActivity::class.java))
                }
                R.id.tv_withdraw -> {
                    IntentLauncher.start(requireContext(), WithdrawActivity::class.java)
                    StatManager.getInstance().trackEvent("personaldrawcash-click")
                }
                // The avatar opens profile editing only when a refresh token exists and otherwise
                // starts login, using the same test as updateLoginState.
                R.id.img_user_cover -> {
                    if (AccountManager.getInstance().hasRefreshToken()) {
                        val launchContext = requireContext()
                        launchContext.startActivity(Intent(launchContext, ChangeMessageActivity::class.java))
                    } else {
                        requestLogin()
                    }
                }
                R.id.ivCopyID, R.id.tvUserId -> {
                    // Copies the raw promoCode without the "ID: " prefix shown in tvUserId. The
                    // string template turns any value into text, including null.
                    ClipboardUtil.copyText("${AccountManager.getInstance().userInfo.promoCode}")
                    AppUtils.showShortToast("ID已复制到剪贴板")
                }
            }
        }
    }

    override fun showUpdateInfo(info: UpdateInfo?) {
        updateInfo.copy(info)
        // A missing result and a null or empty url both mean no update. For example, an info whose
        // url is "" shows the latest-version toast instead of the dialog.
        if (info == null || info.url.isNullOrEmpty()) {
            showLatestVersion()
        } else {
            // Uses childFragmentManager, so the dialog belongs to this fragment.
            UpdateDialog.show(childFragmentManager, info)
        }
    }

    override fun showLatestVersion() {
        AppUtils.showToast(R.mipmap.ico_hint, "当前为最新版本", 1)
    }

    override fun showUserUpdated(userInfo: UserInfo) {
        // The nickname is hidden when username is null or empty, while the ID view is set visible
        // on every update.
        requireView().findViewById<TextView>(R.id.tvNickname).visibility =
            if (TextUtils.isEmpty(userInfo.username)) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvUserId).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvNickname).text = userInfo.username
        requireView().findViewById<TextView>(R.id.tvUserId).text =
            "ID: ${userInfo.promoCode}"
        // Amounts use two decimals in the default locale; for example, a balance of 12.5 shows as
        // ¥ 12.50.
        tv_money.text = String.format("¥ %.2f", userInfo.balance)
        requireView().findViewById<TextView>(R.id.tvCumulativeIncome).text =
            String.format("¥ %.2f", userInfo.totalEarn)
        requireView().findViewById<TextView>(R.id.tvTodayIncome).text =
            String.format("¥ %.2f", userInfo.todayEarn)
        AppUtils.loadImage(img_user_cover, userInfo.headImageUrl)
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Re-runs the logged-in or logged-out view switch, so it needs the views bound by
     * notifyDestroy.
     */
    override fun notifyStart() {
        updateLoginState()
    }

    /**
     * Returns the presenter. Every presenter call in this class goes through here, so each one
     * carries the same lateinit precondition.
     */
    fun notifyStop(): UpdateCallback {
        return presenter
    }

    /**
     * Logged out: clears and hides the ID, shows "未登录" and disables withdraw. Logged in: shows the
     * ID and calls loadCurrentUser.
     */
    fun updateLoginState() {
        // Only the refresh token decides the logged-in state here, the same test used by
        // notifyDetach and the avatar tap.
        if (AccountManager.getInstance().hasRefreshToken()) {
            requireView().findViewById<TextView>(R.id.tvUserId).visibility = View.VISIBLE
            // Withdraw is clickable only in this branch; the logged-out branch turns it off.
            tv_withdraw.isClickable = true
            notifyStop().loadCurrentUser()
        } else {
            // Clears the ID text and sets the placeholder nickname. The amount and avatar views
            // are not changed in this branch.
            requireView().findViewById<TextView>(R.id.tvUserId).text = ""
            requireView().findViewById<TextView>(R.id.tvNickname).text = "未登录"
            requireView().findViewById<TextView>(R.id.tvUserId).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvNickname).visibility = View.VISIBLE
            tv_withdraw.isClickable = false
        }
    }

    /**
     * Bound in notifyDestroy. These are public lateinit fields, so reading them before that
     * throws.
     */
    lateinit var tv_money: TextView
    lateinit var img_user_cover: ImageView
    lateinit var tv_withdraw: TextView

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initLoginOut() {
        // 仅调试构建显示退出登录按钮
        if ("release" == "debug") {
            btnLogout.visibility = View.VISIBLE
            btnLogout.setOnClickListener(SignOutClickListener(this))
        }
    }

    companion object
}
