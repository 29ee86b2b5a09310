/*
 * Pairs a view and a presenter for fetching about-us data; the view receives either an AboutUs
 * result or an error message.
 */
package com.eltetra.duowanenvelope.contract

import com.eltetra.duowanenvelope.bean.response.AboutUs
import com.eltetra.duowanenvelope.presenter.BasePresenter
import com.eltetra.duowanenvelope.view.BaseView

interface AboutUsContract {

    interface View : BaseView<Presenter> {

        fun getSucces(us: AboutUs)

        fun getFial(errorMessage: String)
    }

    interface Presenter : BasePresenter {
        fun getAboutUs()
    }
}
