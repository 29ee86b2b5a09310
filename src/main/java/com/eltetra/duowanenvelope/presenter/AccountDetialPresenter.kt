/*
 * Loads the user's records page by page and turns them into one flat list, with a date header
 * before each run of records from the same day. The presenter keeps the next page number and the
 * page size from the last response. mLastPageDateLabel carries the last header across pages, so a
 * day split over two pages gets only one header. A refresh asks for page 1 and clears that label.
 * Results and failures go to either the view's first-page callbacks or its load-more callbacks.
 */
package com.eltetra.duowanenvelope.presenter

import com.eltetra.duowanenvelope.bean.adapter.RecordItem
import com.eltetra.duowanenvelope.bean.response.Mission
import com.eltetra.duowanenvelope.contract.AccountDetialContract
import com.eltetra.duowanenvelope.net.DwHttpClient
import com.eltetra.duowanenvelope.net.DwRequestListener
import com.eltetra.duowanenvelope.util.LogUtil

import java.text.SimpleDateFormat

import org.json.JSONObject

class AccountDetialPresenter(private val view: AccountDetialContract.View) : AccountDetialContract.Presenter {
    var page = 1
    var perPage = 10

    init {
        view.presenter = this
    }

    override fun start() {

    }

    /**
     * Uses the page and perPage stored from the previous response.
     */
    override fun getProgressList(isRefresh: Boolean) {
        getProgressList(page, perPage, isRefresh)
    }


    // date header of the last loaded item, so a new header is only added when the day changes
    private var mLastPageDateLabel = ""
    override fun getProgressList(page: Int, perPage: Int, isRefresh: Boolean) {
        val obj = JSONObject()
        obj.put("page", if (isRefresh) 1 else page)
        obj.put("per_page", perPage)

        DwHttpClient(view.getApplicationContext(), 10, obj, Mission::class.java, object : DwRequestListener<Mission> {
            override fun onLoginRequire(api: Int) {
                view.toLoginActivity()
            }

            override fun onFailure(api: Int, statusCode: Int, msg: String?) {
                // Here page is the argument, so a failed load of page 1 is reported as a
                // first-page failure even without a refresh.
                if (isRefresh || page == 1) {
                    this@AccountDetialPresenter.view.loadFirstPageFial(msg ?: "加载失败，请稍候重试")
                } else {
                    view.loadMoreFial(msg ?: "加载失败，请稍候重试")
                }
            }

            override fun onSuccessLoadData(api: Int, mission: Mission?) {
                val list: MutableList<RecordItem> = mutableListOf()
                val isLast: Boolean
                // A null body is treated as an empty last page, and the stored page is not
                // advanced.
                if (mission == null) {
                    LogUtil.log("not records")
                    if (isRefresh) {
                        view.loadFirstPageSucces(list, true)
                    } else {
                        view.loadMoreSucces(list, true)
                    }
                    return
                }
                this@AccountDetialPresenter.perPage = mission.perPage
                // Example: currentPage 2 with lastPage 3 stores page 3 and gives isLast false;
                // currentPage 3 stores page 4 and gives isLast true.
                this@AccountDetialPresenter.page = ++mission.currentPage
                isLast = mission.lastPage < mission.currentPage
                if (isRefresh) {
                    mLastPageDateLabel = ""
                }
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val dateFormatPage = SimpleDateFormat("yyyy年MM月dd日")
                val timeFormatPage = SimpleDateFormat("HH:mm")
                // parse throws ParseException when finishedAt does not match the yyyy-MM-dd
                // HH:mm:ss pattern.
                mission.data.forEach { it.date = dateFormat.parse(it.finishedAt) }
                // Sorting newest first within the page makes the headers come out in descending
                // day order.
                if (mission.data.size > 1) {
                    mission.data.sortByDescending { it.date }
                }
                mission.data.forEach {
                    val dateStr = dateFormatPage.format(it.date)
                    val timeStr = timeFormatPage.format(it.date)
                    if (mLastPageDateLabel != dateStr) {
                        // Header items use type 1 and record items use type 3; each record also
                        // gets its HH:mm label.
                        list.add(RecordItem(1, dateStr))
                        mLastPageDateLabel = dateStr
                    }
                    it.timeLabel = timeStr
                    list.add(RecordItem(3, it))
                }
                if (isRefresh) {
                    view.loadFirstPageSucces(list, isLast)
                } else {
                    view.loadMoreSucces(list, isLast)
                }
            }

        }).request()
    }
}
