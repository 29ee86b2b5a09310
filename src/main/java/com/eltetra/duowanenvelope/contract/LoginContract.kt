/*
 * Contract for SMS login: the presenter sends a code to a phone, then logs in with that phone and
 * the code.
 */
package com.eltetra.duowanenvelope.contract

import com.eltetra.duowanenvelope.presenter.BasePresenter
import com.eltetra.duowanenvelope.view.BaseView

interface LoginContract {
    interface View : BaseView<Presenter> {
        fun onSendSmsCodeSuccess()
        /**
         * Failures carry a status code and a message that may be null.
         */
        fun onSendSmsCodeFailed(statusCode: Int, msg: String?)
        fun onLoginSuccess()
        fun onLoginFailed(statusCode: Int, msg: String?)
    }

    interface Presenter : BasePresenter {
        fun sendSmsCode(phone: String)
        fun login(phone: String, smsCode: String)
    }
}
