/*
 * Contract for a sharing screen: the presenter loads a share link and a share configuration, each
 * with a Context.
 */
package com.eltetra.duowanenvelope.contract

import android.content.Context
import com.eltetra.duowanenvelope.bean.response.RspShareConfig
import com.eltetra.duowanenvelope.presenter.BasePresenter
import com.eltetra.duowanenvelope.view.BaseView

interface EarnContract {

    interface View : BaseView<Presenter> {

        fun onLoadShareLink(link: String)

        /**
         * No argument carries the failure reason, and share config loading has no failure
         * callback.
         */
        fun onLoadShareLinkFailure()

        fun onLoadShareConfig(data: RspShareConfig)
    }

    interface Presenter : BasePresenter {

        fun loadShareLink(context: Context)

        fun loadShareConfig(context: Context)
    }

}
