/*
 * Turns one page of mission records into a flat list of date separators and record rows and hands
 * it to the presenter's view as a fresh list or an appended page. It writes paging state back into
 * the presenter and reads and updates its showDate, so pages must be handled in order for
 * separators to line up.
 */
package app.presenter

import app.net2.BaseObserver
import app.storage.LogUtils
import com.eltetra.duowanenvelope.bean.adapter.MissionItem
import com.eltetra.duowanenvelope.bean.adapter.RecordItem
import com.eltetra.duowanenvelope.bean.response.Mission
import java.text.SimpleDateFormat

/**
 * @Description: callback for load records
 */
class RecordLoadCallback(
    private val presenter: RecordPresenter,
    private val isRefresh: Boolean,
    private val loadType: Int
) : BaseObserver<Mission>() {
    override fun onSuccess(mission: Mission?) {
        val recordItems = ArrayList<RecordItem>()
        // A null body still reaches the view as an empty list marked as having no more pages.
        if (null == mission) {
            LogUtils.logInfo("not records")
            if (isRefresh) {
                presenter.view.showRecords(recordItems, true)
            } else {
                presenter.view.showMoreRecords(recordItems, true)
            }
        } else {
            // Example: currentPage 3 with lastPage 3 gives noMore true, while page 2 of 3 gives
            // false.
            val noMore = mission.lastPage <= mission.currentPage
            presenter.perPage = mission.perPage
            // current page plus 1 for next load
            mission.currentPage += 1
            // With currentPage 3, presenter.page becomes 4, the page the next non-refresh load
            // asks for.
            presenter.page = mission.currentPage
            val sdfTime =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val sdfDate =
                SimpleDateFormat("yyyy年MM月dd日")
            val sdfDateOnly = SimpleDateFormat("HH:mm")
            // Parsing uses the default locale and time zone, and a finishedAt not shaped like the
            // pattern makes parse throw.
            for (item in mission.data) {
                //format time for sort
                val recordDate = sdfTime.parse(item.finishedAt)
                item.date = recordDate
            }
            val missionItems = mission.data
            //sort by date
            if (missionItems.size > 1) {
                // This sorts mission.data itself, since missionItems is the same list, so the next
                // loop walks it newest first.
                missionItems.sortWith(MissionDateComparator<MissionItem>())
            }
            for (item in mission.data) {
                val recordDate = sdfDate.format(item.date)
                val recordTime = sdfDateOnly.format(item.date)
                //if is new day,add separator,otherwise just add record item
                if (presenter.showDate != recordDate) {
                    val recordDateItem =
                        RecordItem(1, recordDate)
                    recordItems.add(recordDateItem)
                    //set new date
                    presenter.showDate = recordDate
                }
                //format show time
                item.timeLabel = recordTime
                val recordItem =
                    RecordItem(3, item)
                recordItems.add(recordItem)
            }
            //refresh
            if (isRefresh) {
                presenter.view.showRecords(recordItems, noMore)
            } else {
                presenter.view.showMoreRecords(recordItems, noMore)
            }
        }
    }

    override fun onFailure(code: Int, msg: String?) {
        // A loadType of 1 puts the view into its load-error state; any other value only shows a
        // message.
        if (loadType == 1) {
            presenter.view.showLoadError(msg?:"加载失败，请稍候重试")
        } else {
            presenter.view.showMessage(msg?:"加载失败，请稍候重试")
        }
    }


}
