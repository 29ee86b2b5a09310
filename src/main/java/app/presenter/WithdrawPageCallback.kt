/*
 * Receives one page of withdrawal records, turns it into RecordItem rows and sends them to the
 * presenter's view, replacing the list on refresh and appending otherwise. It moves the
 * presenter's page forward. presenter.showDate holds the last month header added, so a month that
 * spans two appended pages gets only one header. Rows of type 1 are month headers, and rows of
 * type 2 wrap a WithdrawInfo.
 */
package app.presenter

import app.net2.BaseObserver
import app.storage.LogUtils
import com.eltetra.duowanenvelope.bean.adapter.RecordItem
import com.eltetra.duowanenvelope.bean.response.WithdrawInfo
import com.eltetra.duowanenvelope.bean.response.WithdrawRecord
import unnamed.CommonUtils

class WithdrawPageCallback(private val presenter: WithdrawRecordPresenter, private val isRefresh: Boolean, private val loadType: Int) : BaseObserver<WithdrawRecord>() {
    override fun onSuccess(data: WithdrawRecord?) {
        val records = ArrayList<RecordItem>()
        if (data == null) {
            LogUtils.logInfo("not records")
            if (isRefresh) {
                presenter.view.showHistory(records, true)
            } else {
                presenter.view.showMoreHistory(records, true)
            }
        } else {
            // Example: lastPage 3 and currentPage 3 give last = true, so the view is told that no
            // more pages remain.
            val last = data.lastPage <= data.currentPage
            // The presenter's next request asks for currentPage + 1.
            data.currentPage++
            presenter.page = data.currentPage
            val parser = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val headFormat = java.text.SimpleDateFormat("yyyy年MM月")
            val bodyFormat = java.text.SimpleDateFormat("dd日 HH:mm")
            // Each record's createdAt text is parsed into date, which both sorting and the header
            // and time formats below need.
            for (`in` in data.data) {
                `in`.date = parser.parse(`in`.createdAt)
            }
            // Sorting puts the newest records first, so the header loop meets months in descending
            // order.
            if (data.data.size > 1) {
                CommonUtils.sortList(data.data, WithdrawDateComparator<WithdrawInfo>())
            }

            // 每个新的月份前先插入一个月份标题
            for (`in` in data.data) {
                val headerTxt = headFormat.format(`in`.date)
                val bodyText = bodyFormat.format(`in`.date)
                // Example: records from May, May and April produce a May header, two rows, an
                // April header and one row.
                if (presenter.showDate != headerTxt) {
                    records.add(RecordItem(1, headerTxt))
                    presenter.showDate = headerTxt
                }
                `in`.showTime = bodyText
                records.add(RecordItem(2, `in`))
            }
            if (isRefresh) {
                presenter.view.showHistory(records, last)
            } else {
                presenter.view.showMoreHistory(records, last)
            }
        }
    }

    override fun onFailure(code: Int, msg: String?) {
        // loadType is the page number the presenter passed: a failure on page 1 shows as an error,
        // while later pages show a warning.
        if (loadType == 1) {
            presenter.view.showHistoryError(if (msg == null) "加载失败，请稍候重试" else msg)
        } else {
            presenter.view.showHistoryWarning(if (msg == null) "加载失败，请稍候重试" else msg)
        }
    }
}
