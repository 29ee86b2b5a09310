/*
 * Contract for the main screen: the presenter loads the current user's info and checks for an app
 * update with an Activity.
 */
package com.eltetra.duowanenvelope.contract

import android.app.Activity
import com.eltetra.duowanenvelope.bean.response.UpdateInfo
import com.eltetra.duowanenvelope.bean.user.UserInfo
import com.eltetra.duowanenvelope.presenter.BasePresenter
import com.eltetra.duowanenvelope.view.BaseView

interface MainContract {

    interface Presenter : BasePresenter {
        fun loadCurrentUserInfo()
        fun checkVersionUpdate(activity: Activity)
    }


    interface View : BaseView<Presenter> {
        /**
         * Called when loading needs the user to log in first.
         */
        fun onLoginRequire()
        fun loadSuccese(userInfo: UserInfo)
        fun loadFial()
        /**
         * Receives details of an available update.
         */
        fun haveUpdate(data: UpdateInfo)

    }
}
