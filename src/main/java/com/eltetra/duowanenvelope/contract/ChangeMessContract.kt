/*
 * Contract for editing a user's profile: the presenter loads the user info, sends changed fields
 * as a JSONObject and uploads a cover file.
 */
package com.eltetra.duowanenvelope.contract

import com.eltetra.duowanenvelope.presenter.BasePresenter
import com.eltetra.duowanenvelope.view.BaseView
import java.io.File
import org.json.JSONObject

interface ChangeMessContract {

    interface View : BaseView<Presenter> {

        /**
         * Success carries no data.
         */
        fun getUserInfoSeccuse()

        fun getUserInfoFail(errorMess: String)

        /**
         * The change callbacks take no argument that says whether a field change or a cover upload
         * produced them.
         */
        fun changeError(string: String)

        fun changeSucc()

    }

    interface Presenter : BasePresenter {

        fun getUserInfo()

        fun changeInfo(parameMap: JSONObject)

        fun changeCover(file: File)

    }
}
