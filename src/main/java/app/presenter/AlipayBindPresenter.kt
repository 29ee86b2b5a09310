/*
 * Sends Alipay binding requests from an AlipayView to the stat service and reports the outcome
 * back to the view. Each request passes through NetworkTransformer with the view before a
 * BaseObserver handles the result. On success, submit and save both copy the bound account and
 * name into the locally cached user info. Verify only ends the loading state.
 */
package app.presenter

import app.manager.AccountManager
import app.mvp.contract.AlipayCallback
import app.mvp.contract.AlipayView
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import com.eltetra.duowanenvelope.bean.request.ReqAlipayMessBean
import com.eltetra.duowanenvelope.bean.user.UserInfo

class AlipayBindPresenter(private val view: AlipayView) : AlipayCallback{
    init {
        // Registers itself on the view while it is being built, so the view can call submitAlipay,
        // saveAlipay and verifyAlipay as soon as this object exists.
        view.presenter = this
    }
    /**
     * 提交支付宝信息
     */
    override fun submitAlipay(bindMessage: ReqAlipayMessBean) {
        ApiFactory.createStatService()
            .submitAlipay(bindMessage)
            .compose(NetworkTransformer(view,true))
            .subscribe(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    // The cached UserInfo is updated from the request, because the response data
                    // is ignored. saveUserInfo then persists the change before the view is told.
                    val userInfo: UserInfo = AccountManager.getInstance().userInfo
                    userInfo.alipayAccount = bindMessage.alipayAccount
                    userInfo.alipayName = bindMessage.alipayName
                    AccountManager.getInstance().saveUserInfo()
                    view.showAlipaySuccess()
                }
                override fun onFailure(status: Int, msg: String?) {
                    // Errors reach the view as one string. For example, status 500 with msg "busy"
                    // gives "status:500 busy", and a null msg prints as "null".
                    view.showAlipayError("status:$status $msg")
                }
            })
    }
    /**
     * 保存支付宝信息
     */
    override fun saveAlipay(bindMessage: ReqAlipayMessBean) {
        ApiFactory.createStatService().saveAlipay(bindMessage)
            .compose(NetworkTransformer(view,true))
            .subscribe(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    // Makes the same local update as submitAlipay; only the service endpoint
                    // differs.
                    val userInfo: UserInfo = AccountManager.getInstance().userInfo
                    userInfo.alipayAccount = bindMessage.alipayAccount
                    userInfo.alipayName = bindMessage.alipayName
                    AccountManager.getInstance().saveUserInfo()
                    view.showAlipaySuccess()
                }

                override fun onFailure(status: Int, msg: String?) {
                    view.showAlipayError("status:$status $msg")
                }
            })
    }

    override fun verifyAlipay(phone: String) {
        ApiFactory.createStatService()
            .verifyAlipay(phone)
            .compose(NetworkTransformer(view,true))
            .subscribe(object : BaseObserver<Any>(){
                override fun onSuccess(data: Any?) {
                    // Success carries nothing for the view: it only ends the loading state and
                    // leaves the cached user info unchanged.
                    view.hideAlipayLoading()
                }

                override fun onFailure(status: Int, msg: String?) {
                    view.showAlipayError("status:$status $msg")
                }

            })
    }
}
