package app.presenter

import android.os.Build
import app.mvp.contract.SignCallback
import app.mvp.contract.SignView
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import app.storage.DeviceInfo
import app.storage.LogUtils
import com.eltetra.duowanenvelope.bean.response.SignListBean
import com.eltetra.duowanenvelope.bean.response.SignProgressBean

/**
 * Sign-in page: loadSignList loads the week's sign list, signToday signs today (the sign button).
 */
class SignPresenter(private val view: SignView) : SignCallback {

    init {
        view.presenter = this
    }

    override fun loadSignList() {
        ApiFactory.getSignService().getSignList()
            .compose(NetworkTransformer(view, true))
            .subscribe(object : BaseObserver<SignListBean>() {
                override fun onSuccess(data: SignListBean?) {
                    if (data != null) {
                        view.showSignList(data)
                    } else {
                        view.showSignResult(-999, "网络错误,请稍后重试")
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    LogUtils.logWarn("status code:$code,msg:$msg")
                    view.showSignResult(code, msg ?: "网络错误,请稍后重试")
                }
            })
    }

    /**
     * Sends the same device details as the reward claim in SignDialog.
     */
    override fun signToday() {
        val context = view.getApplicationContext()
        ApiFactory.getSignService().clickSign(hashMapOf<String, Any>(
            "imei" to DeviceInfo.getImei(context),
            "mac" to DeviceInfo.getMacAddress(context),
            "product" to Build.MODEL,
            "brand" to Build.BRAND,
            "osv" to "Android " + Build.VERSION.RELEASE,
        ))
            .compose(NetworkTransformer(view, true))
            .subscribe(object : BaseObserver<SignProgressBean>() {
                override fun onSuccess(data: SignProgressBean?) {
                    if (data != null) {
                        view.showSignProgress(data)
                    } else {
                        view.showSignError("签到失败")
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    LogUtils.logWarn("status code:$code,msg:$msg")
                    view.showSignError(msg ?: "签到失败")
                }
            })
    }
}
