/*
 * Handles phone login. sendSmsCode asks the server to send a code to a phone number, and login
 * submits that number with the code. Each method issues one DwHttpClient request and reports
 * success, or failure with its status code and message, back to the view. Login-required responses
 * are ignored here.
 */
package com.eltetra.duowanenvelope.presenter

import com.eltetra.duowanenvelope.bean.request.ReqUserPhoneBean
import com.eltetra.duowanenvelope.bean.response.EmptyResponse
import com.eltetra.duowanenvelope.bean.response.LoginResponse
import com.eltetra.duowanenvelope.contract.LoginContract
import com.eltetra.duowanenvelope.manager.PushManager
import com.eltetra.duowanenvelope.net.DwHttpClient
import com.eltetra.duowanenvelope.net.DwRequestListener
import com.eltetra.duowanenvelope.util.LogUtil
import com.umeng.analytics.MobclickAgent
import org.json.JSONObject

class LoginPresenter(private val view: LoginContract.View) : LoginContract.Presenter {
    init {
        view.setPresenter(this)
    }

    override fun start() {}

    override fun login(phone: String, smsCode: String) {
        var loginParam = ReqUserPhoneBean()
        loginParam.initReqParams(phone, smsCode)

        var apiClient = DwHttpClient(view.applicationContext, 1,
                loginParam.toJsonObject(),LoginResponse::class.java,object : DwRequestListener<LoginResponse> {
            override fun onLoginRequire(api: Int) {
            }

            override fun onFailure(api: Int, statusCode: Int, msg: String?) {
                view.onLoginFailed(statusCode,msg)
            }

            override fun onSuccessLoadData(api: Int, data: LoginResponse?) {
                // A null body is only logged, so the view receives neither success nor failure.
                if (data == null) {
                    LogUtil.log("error:login response data is null")
                    return
                }
                // Caching runs first, ahead of push binding, the analytics sign-in and
                // onLoginSuccess.
                data.cache(view!!.applicationContext)
                if (null != data.userResponse) {
                    // Push binding and the analytics sign-in happen only when the response
                    // includes user data. The sign-in uses the provider "phone" and the user ID.
                    // onLoginSuccess fires either way.
                    PushManager.getInstance(view!!.applicationContext).bindPushToken()
                    if (null != data.userResponse) {
                        MobclickAgent.onProfileSignIn("phone", data.userResponse!!.userID.toString())
                    }
                }
                view.onLoginSuccess()
            }
        })
        apiClient.request()
    }

    override fun sendSmsCode(phone: String) {
        var param = JSONObject()
        param.put("phone",phone)
        DwHttpClient(view.applicationContext,2,param,EmptyResponse::class.java,object:DwRequestListener<EmptyResponse>{
            // Any body, including null, counts as a sent code.
            override fun onSuccessLoadData(api: Int, data: EmptyResponse?) {
                view.onSendSmsCodeSuccess()
            }

            override fun onLoginRequire(api: Int) {
            }

            override fun onFailure(api: Int, statusCode: Int, msg: String?) {
                view.onSendSmsCodeFailed(statusCode,msg)
            }

        }).request()
    }
}
