/*
 * Contract for withdrawals: the presenter fetches allowed amounts and submits a withdrawal to an
 * Alipay account.
 */
package com.eltetra.duowanenvelope.contract

import com.eltetra.duowanenvelope.presenter.BasePresenter
import com.eltetra.duowanenvelope.view.BaseView

interface WithdrawContract {

    interface Presenter : BasePresenter {
        fun getAllowNumber()
        fun getWithdraw(amount: Float, alipayAccount: String)
    }

    interface View : BaseView<Presenter> {
        fun getAllowNumberSucces(numberList: MutableList<Int>)
        /**
         * Failure still delivers a list of numbers.
         */
        fun getAllowNumberFial(numberList: MutableList<Int>)
        fun withdrawSucces()
        fun withdrawFial(errorMessage: String)
        /**
         * Reports the fee separately from the amount list.
         */
        fun feeNumber(fee: Float)
    }
}
