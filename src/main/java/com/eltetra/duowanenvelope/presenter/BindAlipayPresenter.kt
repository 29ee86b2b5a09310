/*
 * Drives Alipay binding in two requests. getCaptCode sends the phone number to request an SMS
 * code, and bind posts the binding details. Both send a login requirement to toLoginActivity and
 * any failure to bindFail, with the status code. Only after bind succeeds are the Alipay account
 * and name copied into AccountManager's user info and saved, and then bindSeccuse is called.
 */
package com.eltetra.duowanenvelope.presenter

import com.google.gson.Gson
import com.eltetra.duowanenvelope.bean.request.ReqAlipayMessBean
import com.eltetra.duowanenvelope.bean.response.EmptyResponse
import com.eltetra.duowanenvelope.contract.BindAlipayContract
import app.manager.AccountManager
import com.eltetra.duowanenvelope.net.DwHttpClient
import com.eltetra.duowanenvelope.net.DwRequestListener

import org.json.JSONObject

class BindAlipayPresenter(private val view: BindAlipayContract.View) : BindAlipayContract.Presenter {
    init {
        view.presenter = this
    }

    override fun start() {
    }

    override fun getCaptCode(phone: String) {
        val obj = JSONObject()
        obj.put("phone", phone)
        DwHttpClient(view.getApplicationContext(), 8, obj, EmptyResponse::class.java, object : DwRequestListener<EmptyResponse> {

            override fun onLoginRequire(api: Int) {
                view.toLoginActivity()
            }

            override fun onFailure(api: Int, statusCode: Int, msg: String?) {
                // Failures of the code request also go to bindFail, so the view cannot tell them
                // apart from binding failures by the callback alone.
                view.bindFail("status:$statusCode $msg")
            }

            override fun onSuccessLoadData(api: Int, data: EmptyResponse?) {
                view.getSmsSucc()
            }
        }).request()
    }

    override fun bind(bindMessage: ReqAlipayMessBean) {
        // The body is the bean's Gson serialization parsed back into a JSONObject, so its keys
        // follow Gson's field naming.
        val obj = JSONObject(Gson().toJson(bindMessage))
        DwHttpClient(view.getApplicationContext(), 9, obj, EmptyResponse::class.java, object : DwRequestListener<EmptyResponse> {

            override fun onLoginRequire(api: Int) {
                view.toLoginActivity()
            }

            override fun onFailure(api: Int, statusCode: Int, msg: String?) {
                view.bindFail("status:$statusCode $msg")
            }

            override fun onSuccessLoadData(api: Int, data: EmptyResponse?) {
                // The cache is updated from the request bean, not from the response, which is
                // empty.
                with(AccountManager.getInstance().userInfo) {
                    this.alipayAccount = bindMessage.alipayAccount
                    this.alipayName = bindMessage.alipayName
                }
                AccountManager.getInstance().saveUserInfo()
                view.bindSeccuse()
            }

        }).request()


    }

}
