/*
 * Pages through withdrawal records and turns each page into one flat list of month headers and
 * record rows for the view. Two pieces of state last across calls. The first is page, the next
 * page to request, which is advanced from each response. The second is mLastPageDateLabel, the
 * last month header emitted, so a month that spans two pages gets only one header. A refresh
 * always requests page 1 and clears the label. Results go to loadFirstPageSucces or
 * loadMoreSucces, with a flag saying whether no further pages remain.
 */
package com.eltetra.duowanenvelope.presenter

import com.eltetra.duowanenvelope.bean.adapter.RecordItem
import com.eltetra.duowanenvelope.bean.response.WithdrawInfo
import com.eltetra.duowanenvelope.bean.response.WithdrawRecord
import com.eltetra.duowanenvelope.contract.ExtractionProgressContract
import com.eltetra.duowanenvelope.net.DwHttpClient
import com.eltetra.duowanenvelope.net.DwRequestListener
import com.eltetra.duowanenvelope.util.LogUtil
import org.json.JSONObject
import java.text.SimpleDateFormat

class ExtraceProgressPresenter(private val view: ExtractionProgressContract.View) : ExtractionProgressContract.Presenter {
    override fun start() {

    }

    // 队列数据中页码
    var page = 1
    val perPage = 10

    init {
        view.presenter = this
    }

    private var mLastPageDateLabel = ""

    override fun getProgressList(isRefresh: Boolean) {
        getProgressList(page, perPage, isRefresh)
    }

    /**
     * Inside the listener below, page and perPage mean these parameters, not the properties of the
     * same name.
     */
    override fun getProgressList(page: Int, perPage: Int, isRefresh: Boolean) {
        var contentParam = JSONObject()
        contentParam.put("page", if (isRefresh) 1 else page)
        contentParam.put("per_page", perPage)
        LogUtil.log("per page is ${perPage}")
        var dwRequest = DwHttpClient(view.getApplicationContext(), 11, contentParam, WithdrawRecord::class.java,
                object : DwRequestListener<WithdrawRecord> {
                    override fun onSuccessLoadData(api: Int, withdrawRecord: WithdrawRecord?) {
                        var dataToAdapt = ArrayList<RecordItem>()
                        // A null body is treated as an empty last page: the view gets an empty
                        // list with the no-more flag set.
                        if (null == withdrawRecord) {
                            LogUtil.log("not records")
                            if (isRefresh) {
                                view?.loadFirstPageSucces(dataToAdapt, true)
                            } else {
                                view?.loadMoreSucces(dataToAdapt, true)
                            }
                        } else {
                            // For example, lastPage 3 with currentPage 2 gives false and stores
                            // page 3 for the next load, while currentPage 3 gives true.
                            var isEmpty = withdrawRecord!!.lastPage <= withdrawRecord!!.currentPage
                            withdrawRecord!!.currentPage++
                            this@ExtraceProgressPresenter.page = withdrawRecord.currentPage

                            val fmDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            val fmRecDate = SimpleDateFormat("yyyy年MM月")
                            val fmRecTime = SimpleDateFormat("dd日 HH:mm")
                            // Each createdAt string must match the yyyy-MM-dd HH:mm:ss pattern,
                            // since SimpleDateFormat.parse throws on text it cannot read.
                            withdrawRecord.data.forEach { item -> item!!.date = fmDate.parse(item.createdAt) }
                            if (withdrawRecord.data.size > 1) {
                                // Sorting newest first keeps each month's records together, so
                                // each month gets one header.
                                withdrawRecord.data.sortByDescending { it.date }
                            }

                            if (isRefresh) {
                                mLastPageDateLabel = ""
                            }
                            for (item in withdrawRecord.data) {
                                // yyyy年MM月
                                var date = fmRecDate.format(item.date)
                                // dd日 HH:mm
                                var time = fmRecTime.format(item.date)

                                // Insert a month header whenever the month changes
                                if (mLastPageDateLabel != date) {
                                    // Kind 1 items carry a month label and kind 2 items carry a
                                    // record whose showTime has been filled in.
                                    dataToAdapt.add(RecordItem(1, date))
                                    mLastPageDateLabel = date
                                }
                                item.showTime = time
                                dataToAdapt.add(RecordItem(2, item))
                            }
                            if (isRefresh) {
                                view?.loadFirstPageSucces(dataToAdapt, isEmpty)
                            } else {
                                view?.loadMoreSucces(dataToAdapt, isEmpty)
                            }
                        }
                    }

                    override fun onFailure(api: Int, statusCode: Int, msg: String?) {
                        // A failure on a refresh or on page 1 goes to the first-page error, and
                        // any other failure goes to the load-more error. Both get a default
                        // message when msg is null.
                        if (isRefresh || page == 1) {
                            view?.loadFirstPageFial(msg ?: "加载失败，请稍候重试")
                        } else {
                            view?.loadMoreFial(msg ?: "加载失败，请稍候重试")
                        }
                    }

                    override fun onLoginRequire(api: Int) {
                        view?.toLoginActivity()
                    }
                })
        dwRequest.request()
    }
}
