/*
 * Runs the phone login screen. sendSmsCode first initialises the SDK, then asks the config service
 * for a login code tied to this device's id. login exchanges the phone and SMS code for a
 * LoginResponse. A successful login caches that response. When the response carries a user, the
 * push token is uploaded, the stats user id is set and the account is saved before the view is
 * told. All results return through the LinkView that this presenter registers itself on.
 */
package app.presenter

import android.content.Context
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.bean.request.ReqUserPhoneBean
import com.eltetra.duowanenvelope.bean.response.LoginResponse
import app.manager.AccountManager
import app.manager.PushRegistrar
import app.manager.SdkInitializer
import app.manager.StatManager
import app.mvp.contract.LinkCallback
import app.mvp.contract.LinkView
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import app.storage.DeviceInfo
import app.storage.LogUtils

class LoginPresenter( private val view: LinkView) : LinkCallback {

    init {
        view.presenter = this
    }

    override fun login(phone: String, smsCode: String){
        val reqUserPhoneBean = ReqUserPhoneBean()
        reqUserPhoneBean.initReqParams(phone, smsCode)
        ApiFactory.createConfigService().loginByPhone(reqUserPhoneBean)
                .compose(NetworkTransformer(view, false))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onSuccess(result: Any?) {
                        // A null payload is only logged, and the view receives no callback in that
                        // case.
                        var loginResponse = result as LoginResponse?
                        if (loginResponse == null) {
                            LogUtils.logInfo("error:login response data is null")
                            return
                        }
                        // The response is cached before the user checks, so it is stored even when
                        // userResponse is null.
                        loginResponse.cache(view.getApplicationContext())
                        if (loginResponse.userResponse != null) {
                            PushRegistrar.getInstance().uploadPushToken()
                            if (loginResponse.userResponse != null) {
                                val applicationContext: Context = view.getApplicationContext()
                                // The user id is passed to StatManager in its string form,
                                // together with the view's application context.
                                StatManager.getInstance().setUserId(applicationContext,
                                    loginResponse.userResponse!!.userID.toString())
                                AccountManager.getInstance().saveUserInfo()
                            }
                        }
                        // The success event and the view call run whether or not a user was
                        // present.
                        StatManager.getInstance().trackEvent("login_succeed")
                        view.showLinkLoading()
                     }
                    override fun onFailure(statusCode: Int, msg: String?) {
                        view.showLinkWarning(statusCode, msg)
                    }
                })
    }

    override fun sendSmsCode(
        phone: String
    ) {
        val applicationContext = view.getApplicationContext()
        // The lazily created SDK initializer is run with the app context before the code request
        // is made.
        SdkInitializer.lazyInstance.value.initialize(applicationContext, "")
        // The device id is read through the global application, not the view's context.
        val deviceId = DeviceInfo.getDeviceId(DuowanApp.application)
        ApiFactory.createConfigService().sendLoginCode(phone, deviceId)
            .compose(NetworkTransformer(view, false))
            .subscribe(object : BaseObserver<Any>() {
                override fun onSuccess(result: Any?) {
                    StatManager.getInstance().trackEvent("logincode_send")
                    view.showLinkEmpty()
                }

                override fun onFailure(statusCode: Int, msg: String?) {
                    LogUtils.logWarn("onFailure statusCode =$statusCode msg=$msg")
                    view.showLinkResult(statusCode, msg)
                }
            })
    }
}
