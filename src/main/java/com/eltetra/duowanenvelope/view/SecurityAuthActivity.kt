/*
 * Collects photos of both sides of an ID card and uploads each one through the presenter. Once
 * both uploads succeed, it asks for a face-verification token and hands off to a web page. A tap
 * on a card image goes through SecurityAuthClickListener to openCamera, and the captured image
 * comes back in onActivityResult, matched by the CameraActivity type constants. The overridden
 * view callbacks set frontUploaded and backUploaded, and these two flags decide when
 * requestFaceToken runs. Only the latest loading dialog is kept, in loadingDialog2.
 */
package com.eltetra.duowanenvelope.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.text.Html
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.manager.AccountManager
import app.manager.StatManager
import app.listener.CameraPermissionCallback
import app.mvp.contract.IdCardAuthCallback
import app.mvp.contract.UploadView
import app.presenter.IdCardAuthPresenter
import app.storage.LogUtils
import app.storage.PermissionHelper
import app.util.AppUtils
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import kotlinx.android.synthetic.main.activity_security_auth.*
import java.io.File

class SecurityAuthActivity : DuowanBaseActivity(), UploadView {
    /**
     * showFrontUploaded sets this to true and showFrontUploadFailed sets it to false; together
     * with backUploaded it gates the face-token request.
     */
    private var frontUploaded = false
    private var backUploaded = false
    /**
     * Assigned in initViews, so any call that reaches presenter before that throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var presenter: IdCardAuthCallback

    override fun getLayoutId(): Int {
        return R.layout.activity_security_auth
    }

    override fun initViews() {
        presenter = IdCardAuthPresenter(this)

        // SecurityAuthClickListener maps position 0 to the front capture and position 1 to the
        // back.
        ivCardFront.setOnClickListener(SecurityAuthClickListener(0, this))
        ivCardBack.setOnClickListener(SecurityAuthClickListener(1, this))

        // The Alipay name sits inside a red font tag, so the HTML rendering below highlights it in
        // the tip text.
        val tip = ("1、请务必上传绑定支付宝的用户<font color=\"red\">" + AccountManager.getInstance().userInfo.alipayName
                + "</font>的身份证来进行安全认证，否则认证不通过；<br>"
                + "2、一张身份证仅能用于一个账号，超过的将冻结相关的所有账号。")
        // The Html.fromHtml overload that takes flags exists only from API 24 (N), so older
        // devices use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvStepTips0.text = Html.fromHtml(tip, Html.FROM_HTML_MODE_COMPACT)
        } else {
            tvStepTips0.text = Html.fromHtml(tip)
        }
    }

    override fun onResume() {
        super.onResume()
        // Portrait orientation is set again on every resume, not only when the screen is created.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    companion object {
        fun lunch(context: Context) {
            context.startActivity(Intent(context, SecurityAuthActivity::class.java))
        }

        /**
         * The same CameraActivity type constants passed here are what onActivityResult later
         * compares against requestCode.
         */
        fun openCamera(activity: SecurityAuthActivity, type: Int) {
            PermissionHelper.requestPermissions(activity, PermissionHelper.mediaPermissions,
                    CameraPermissionCallback(activity, type))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture, or a result with no Intent, is ignored and leaves that card slot
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return
            }
            val filePath = data.getStringExtra(CameraActivity.EXTRA_PATH)
            LogUtils.logInfo("filePath=$filePath")
            when (requestCode) {
                // For the front side, the preview is shown at full opacity and the camera icon is
                // swapped for the mark before the upload starts; showFrontUploadFailed reverses
                // each of these view changes.
                CameraActivity.TYPE_HEADER -> {
                    AppUtils.loadImageWithDefault(ivCardFront, filePath)
                    ivCardFront.alpha = 1.0f
                    ivCamera1.visibility = View.GONE
                    tvMark1.visibility = View.VISIBLE
                    showLoadingDialog(getString(R.string.images_uploading))
                    presenter.uploadFront(File(filePath))
                }
                // Back side: the captured file goes to the presenter through uploadBack.
                CameraActivity.TYPE_BADGE -> {
                    AppUtils.loadImageWithDefault(ivCardBack, filePath)
                    ivCardBack.alpha = 1.0f
                    ivCamera2.visibility = View.GONE
                    tvMark2.visibility = View.VISIBLE
                    showLoadingDialog(getString(R.string.images_uploading))
                    presenter.uploadBack(File(filePath))
                }
            }
        }
    }

    /**
     * Only closes the dialog and shows the message; both upload flags keep their values.
     */
    override fun showTokenFailed(msg: String) {
        dismissLoadingDialog()
        AppUtils.showShortToast(msg)
    }

    override fun showFrontUploadFailed(msg: String) {
        dismissLoadingDialog()
        frontUploaded = false
        AppUtils.showShortToast(msg)
        // Restores the placeholder at 0.3 alpha, undoing the full-opacity preview set in
        // onActivityResult.
        AppUtils.loadImageWithDefault(ivCardFront, R.mipmap.pic_sfz_1)
        ivCardFront.alpha = 0.3f
        ivCamera1.visibility = View.VISIBLE
        tvMark1.visibility = View.GONE
    }

    override fun startFaceAuth(token: Any) {
        StatManager.getInstance().trackEvent("card_get_token_success_pv")
        StatManager.getInstance().trackDailyEvent("card_get_token_success_uv")
        dismissLoadingDialog()
        // The token is put into the query string through a string template, so its toString()
        // decides the text that is sent.
        val url = "https://api.megvii.com/faceid/lite/do?token=$token"
        StatManager.getInstance().trackEvent("page_faceID_web_pv")
        StatManager.getInstance().trackDailyEvent("page_faceID_web_uv")
        val intent = Intent(this, WebViewAuthActivity::class.java)
        intent.putExtra(WebViewAuthActivity.urlExtraKey, url)
        startActivity(intent)
        // finish takes this screen off the back stack, so pressing back on the web page does not
        // return here.
        finish()
    }


    /**
     * Does for the back slot what showFrontUploadFailed does for the front: clears the flag and
     * restores the placeholder.
     */
    override fun showBackUploadFailed(info: String) {
        dismissLoadingDialog()
        backUploaded = false
        AppUtils.showShortToast(info)
        AppUtils.loadImageWithDefault(ivCardBack, R.mipmap.pic_sfz_2)
        ivCardBack.alpha = 0.3f
        ivCamera2.visibility = View.VISIBLE
        tvMark2.visibility = View.GONE
    }

    override fun showBackUploaded(info: Any) {
        StatManager.getInstance().trackEvent("card_back_upload_success_pv")
        StatManager.getInstance().trackDailyEvent("card_back_upload_success_uv")
        dismissLoadingDialog()
        backUploaded = true
        // Continue to the next step only once both sides of the ID card are uploaded
        if (frontUploaded && backUploaded) {
            showLoadingDialog("上传成功，正在前往下一步认证")
            presenter.requestFaceToken()
        } else {
            // Reached whenever the front is not uploaded yet, either because it was never tried or
            // because it failed.
            AppUtils.showShortToast("上传成功，请继续上传身份证正面")
        }
    }

    override fun showFrontUploaded(obj: Any) {
        StatManager.getInstance().trackEvent("card_front_upload_success_pv")
        StatManager.getInstance().trackDailyEvent("card_front_upload_success_uv")
        dismissLoadingDialog()
        frontUploaded = true
        // Same check as in showBackUploaded, so either upload order ends here.
        if (frontUploaded && backUploaded) {
            showLoadingDialog("上传成功，正在前往下一步认证")
            presenter.requestFaceToken()
        } else {
            AppUtils.showShortToast("上传成功，请继续上传身份证反面")
        }
    }

    /**
     * Holds the most recent dialog; showLoadingDialog cancels the old one before creating a new
     * one, so at most one of them stays visible.
     */
    private var loadingDialog2: AlertDialog? = null

    override fun showLoadingDialog(msg: String) {
        loadingDialog2?.cancel()
        loadingDialog2 = AlertDialog.Builder(this)
                .setMessage(msg)
                .create()
        // This blocks only touches outside the dialog; the back button can still cancel it.
        loadingDialog2?.setCanceledOnTouchOutside(false)
        loadingDialog2?.show()
    }

    fun dismissLoadingDialog() {
        // The reference is kept after dismissing, and a later showLoadingDialog cancels the
        // already dismissed dialog before replacing it.
        loadingDialog2?.dismiss()
    }
}
