/*
 * Contract for a paged record list, with the same presenter and view methods as the account-detail
 * contract, for a different screen.
 */
package com.eltetra.duowanenvelope.contract

import com.eltetra.duowanenvelope.bean.adapter.RecordItem
import com.eltetra.duowanenvelope.presenter.BasePresenter
import com.eltetra.duowanenvelope.view.BaseView

interface ExtractionProgressContract {

    interface Presenter : BasePresenter {

        /**
         * isRefresh tells whether the first-page or the load-more callbacks should answer this
         * request.
         */
        fun getProgressList(page: Int, perPage: Int, isRefresh: Boolean)

        /**
         * The page and page-size are left to the presenter here.
         */
        fun getProgressList(isRefresh: Boolean)
    }


    interface View : BaseView<Presenter> {
        fun loadFirstPageSucces(mutableList: MutableList<RecordItem>, isLastPage: Boolean)
        fun loadMoreSucces(mutableList: MutableList<RecordItem>, isLastPage: Boolean)
        fun loadFirstPageFial(errorMessage: String)
        fun loadMoreFial(errorMessage: String)
    }
}
