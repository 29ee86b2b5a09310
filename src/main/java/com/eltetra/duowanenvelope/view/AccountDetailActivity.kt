/*
 * Shows a paged list of records with pull-to-refresh and load-more in a SmartRefreshLayout.
 * initViews builds the presenter, adapter and listeners, then calls autoRefresh to start the first
 * load. Results come back through showRecords, which replaces the list, or showMoreRecords, which
 * appends a page; both then set the tip view through updateState and switch load-more through
 * updateLoadMore. Errors from either path show a toast and the error tip.
 */
package com.eltetra.duowanenvelope.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.aso.task.adapter.WithdrawRecordAdapter
import app.listener.AccountBackClickListener
import app.listener.AccountLoadMoreListener
import app.listener.AccountRefreshListener
import app.manager.Router
import app.mvp.contract.RecordListView
import app.mvp.contract.RecordLoader
import app.presenter.RecordPresenter
import app.util.AppUtils
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.adapter.RecordItem
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class AccountDetailActivity : DuowanBaseActivity(), RecordListView {

    override lateinit var presenter: RecordLoader
    lateinit var llTitle: LinearLayout
    lateinit var rvMission: RecyclerView
    lateinit var viewListAdapter: WithdrawRecordAdapter
    lateinit var viewManager: RecyclerView.LayoutManager
    lateinit var srlLayout: SmartRefreshLayout
    lateinit var tvErrorTip: TextView

    /**
     * Only these three values change the tip view; any other value passed to updateState just
     * closes the header or footer.
     */
    val STATE_SUCCESS = 1
    val STATE_EMPTY = 2 // empty
    val STATE_ERROR = 3 // error


    override fun showRecords(mutableList: MutableList<RecordItem>, isLastPage: Boolean) {
        // An empty result does not clear the adapter's old records; it only shows the empty tip
        // over them.
        if (mutableList.size > 0) {
            viewListAdapter.records.clear()
            // The adapter keeps the caller's list itself, so later appends in showMoreRecords go
            // into that same list.
            viewListAdapter.records = mutableList
            viewListAdapter.notifyDataSetChanged()
            updateState(STATE_SUCCESS)
        } else {
            updateState(STATE_EMPTY)
        }
        // Runs even for an empty result, so an empty last page still disables load-more.
        updateLoadMore(isLastPage)
    }

    override fun showMoreRecords(mutableList: MutableList<RecordItem>, isLastPage: Boolean) {
        // An empty page still counts as success here, unlike in showRecords.
        viewListAdapter.records.addAll(mutableList)
        viewListAdapter.notifyDataSetChanged()
        updateState(STATE_SUCCESS)
        updateLoadMore(isLastPage)
    }

    fun updateLoadMore(isLastPage: Boolean) {
        if (isLastPage) {
            AppUtils.showShortToast("已经到最后一页了")
        }
        // With isLastPage false load-more is enabled again, so a refresh after reaching the end
        // allows paging anew.
        srlLayout.setEnableLoadMore(!isLastPage)
    }


    override fun showLoadError(errorMessage: String) {
        AppUtils.showErrorToast(errorMessage)
        updateState(STATE_ERROR)
    }

    /**
     * Handled the same way as a load error: a toast and the error tip.
     */
    override fun showMessage(errorMessage: String) {
        AppUtils.showErrorToast(errorMessage)
        updateState(STATE_ERROR)
    }

    fun updateState(state: Int) {
        // Called first for every state, so the refresh or load-more animation stops on success,
        // empty and error alike.
        srlLayout.closeHeaderOrFooter()
        if (state == STATE_SUCCESS) {
            tvErrorTip.text = "加载成功"
            tvErrorTip.visibility = View.GONE
        } else {
            if (state == STATE_EMPTY) {
                tvErrorTip.text = "暂无数据，快去完成任务吧~"
                tvErrorTip.visibility = View.VISIBLE
            } else if (state == STATE_ERROR) {
                tvErrorTip.text = "加载失败，请稍候重试"
                tvErrorTip.visibility = View.VISIBLE
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_detial
    }

    override fun initViews() {
        presenter = RecordPresenter(this)
        srlLayout = findViewById(R.id.srl_records)
        viewManager = LinearLayoutManager(this)
        viewListAdapter = WithdrawRecordAdapter()
        llTitle = findViewById(R.id.llTitle)
        rvMission = findViewById(R.id.rv_mission)
        rvMission.setHasFixedSize(true)
        rvMission.layoutManager = viewManager
        rvMission.adapter = viewListAdapter
        tvErrorTip = findViewById(R.id.tv_load_error)
        llTitle.setOnClickListener(AccountBackClickListener(this))
        srlLayout.setOnRefreshListener(AccountRefreshListener(this))
        srlLayout.setOnLoadMoreListener(AccountLoadMoreListener(this))
        // Setting the tip text after autoRefresh means it reads as loading until updateState
        // changes it.
        srlLayout.autoRefresh()
        tvErrorTip.text = "加载中，请稍候"
        Router.showPageDialog(this)
    }
}
