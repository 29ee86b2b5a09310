/*
 * Contract for a paged record list: the presenter loads pages, and the view gets separate success
 * and failure callbacks for the first page and for later pages.
 */
package com.eltetra.duowanenvelope.contract

import com.eltetra.duowanenvelope.bean.adapter.RecordItem
import com.eltetra.duowanenvelope.presenter.BasePresenter
import com.eltetra.duowanenvelope.view.BaseView

interface AccountDetialContract {


    interface Presenter : BasePresenter {

        fun getProgressList(page: Int, perPage: Int, isRefresh: Boolean)

        /**
         * This overload takes no page numbers, so tracking the current page is left to the
         * presenter.
         */
        fun getProgressList(isRefresh: Boolean)
    }


    interface View : BaseView<AccountDetialContract.Presenter> {
        /**
         * isLastPage lets the view stop asking for more pages.
         */
        fun loadFirstPageSucces(mutableList: MutableList<RecordItem>, isLastPage: Boolean)
        fun loadMoreSucces(mutableList: MutableList<RecordItem>, isLastPage: Boolean)
        fun loadFirstPageFial(errorMessage: String)
        fun loadMoreFial(errorMessage: String)
    }
}
