/*
 * Contract for binding an Alipay account: the presenter requests an SMS code for a phone and
 * submits the bind details, and the view reports each outcome.
 */
package com.eltetra.duowanenvelope.contract

import android.content.Context
import com.eltetra.duowanenvelope.bean.request.ReqAlipayMessBean
import com.eltetra.duowanenvelope.presenter.BasePresenter
import com.eltetra.duowanenvelope.view.BaseView

interface BindAlipayContract {

    interface View : BaseView<Presenter> {

        fun getSmsSucc()

        fun getSmsError(string: String)

        fun bindSeccuse()

        fun bindFail(errorMess: String)

        /**
         * Lets the presenter obtain a Context through the view.
         */
        fun getContext(): Context

    }

    interface Presenter : BasePresenter {

        fun getCaptCode(phone: String)

        fun bind(bindMessage: ReqAlipayMessBean)

    }
}
