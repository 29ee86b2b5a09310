/*
 * Contract for checking updates from the user center; the view gets update info or a
 * latest-version notice.
 */
package com.eltetra.duowanenvelope.contract

import com.eltetra.duowanenvelope.bean.response.UpdateInfo
import com.eltetra.duowanenvelope.presenter.BasePresenter
import com.eltetra.duowanenvelope.view.BaseView

interface UserCenterContract {
    interface Presenter : BasePresenter {
        fun checkUpdata()
    }

    interface View : BaseView<Presenter> {
        /**
         * The update info may be null.
         */
        fun havaUpdata(data: UpdateInfo?)
        fun latest()
    }
}
