/*
 * Splash contract whose presenter adds nothing to BasePresenter; the view reports load success or
 * failure.
 */
package com.eltetra.duowanenvelope.contract

import com.eltetra.duowanenvelope.presenter.BasePresenter
import com.eltetra.duowanenvelope.view.BaseView

interface SplashContract {

    interface Presenter : BasePresenter {
    }


    interface View : BaseView<Presenter> {
        fun loadSuccese()
        fun loadFial()
    }
}
