/*
 * Contract for loading common questions, whose result reaches the view as a list.
 */
package com.eltetra.duowanenvelope.contract

import com.eltetra.duowanenvelope.bean.response.CommonQues
import com.eltetra.duowanenvelope.presenter.BasePresenter
import com.eltetra.duowanenvelope.view.BaseView

interface CommonQuesContract {

    interface View: BaseView<Presenter>{

        fun getSucces(quesList: MutableList<CommonQues>)

        /**
         * The failure callback also receives a question list, not an error message.
         */
        fun getFial(quesList: MutableList<CommonQues>)
    }

    interface Presenter : BasePresenter {

        fun getQuestion()

    }
}
