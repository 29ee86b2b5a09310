/*
 * Shows a pull-to-refresh, paged list of task review entries and opens a result dialog when an
 * entry is tapped. Lazy view setup creates the presenter, adapter and divider decoration, then
 * starts an automatic refresh. Each load goes through loadPage, which passes a status code chosen
 * by the tab flag plus the current paging values to the presenter. The presenter answers through
 * showTaskList, showError or showEmpty.
 */
package com.eltetra.duowanenvelope.view.fragment

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.BaseRefreshFragment
import com.eltetra.duowanenvelope.bean.tasks.TaskReviewBean
import com.eltetra.duowanenvelope.view.adapter.TaskReviewAdapter
import com.eltetra.duowanenvelope.view.customView.SpaceLinearDecoration
import com.eltetra.duowanenvelope.view.dialog.TaskReviewResultDialog
import kotlinx.android.synthetic.main.layout_recyclerview_refresh.*
import lib.core.common.util.ToastUtil
import lib.core.app.mvp.contract.TaskReviewPresenter
import lib.core.app.mvp.contract.TaskReviewView
import lib.core.app.mvp.presenter.TaskReviewPresenterImpl

class TaskReviewFragment : BaseRefreshFragment(), TaskReviewView {
    private lateinit var taskReviewAdapter: TaskReviewAdapter
    override lateinit var presenter: TaskReviewPresenter

    override fun getLayoutId() = R.layout.layout_recyclerview_refresh

    override fun initLazyViews() {
        bindViews(mRefreshLayout, mRecyclerView)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // The presenter is assigned before autoRefresh below, because loadPage reads this lateinit
        // property and would throw if a load ran first.
        presenter = TaskReviewPresenterImpl(this)
        val mLayoutManager = LinearLayoutManager(context)
        taskReviewAdapter = TaskReviewAdapter()
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.layoutManager = mLayoutManager

        val space = SpaceLinearDecoration(mRecyclerView.context).apply {
            itemSpacing(0.3f)
            endSpacing(0.3f)
            setPaintColor(ContextCompat.getColor(mRecyclerView.context, R.color.gray_line))
        }
        mRecyclerView.addItemDecoration(space)

        mRecyclerView.adapter = taskReviewAdapter
        taskReviewAdapter.setOnItemClickListener { _, _, position ->
            (taskReviewAdapter.getItem(position) as TaskReviewBean?)?.let {
                TaskReviewResultDialog.show(childFragmentManager, it)
            }
        }
        mRefreshLayout.autoRefresh()
        tvErrorTip.text = "加载中，请稍候..."
    }

    /**
     * Both load entry points go through loadPage, so every load sends the same status and page
     * arguments.
     */
    override fun loadData() = loadPage()

    override fun loadPage() {
        tvErrorTip.visibility = View.GONE

        // Tab flag selects the review status requested from the server
        presenter.loadTaskReviewList(
            when (fragmentFlag) {
                // For example, fragmentFlag 2 requests status 30, and any flag other than 1, 2 or
                // 3 requests 0.
                1 -> 20
                2 -> 30
                3 -> 50
                else -> 0
            },
            currentPage,
            pageSize
        )
    }

    override fun showTaskList(list: MutableList<TaskReviewBean>) = bindListData(taskReviewAdapter, list)

    override fun showError(msg: String) {
        // Ends the refresh and load-more indicators so they do not stay visible after a failure.
        finishRefreshAndLoad()
        ToastUtil.show(msg)
        tvErrorTip.visibility = View.VISIBLE
        tvErrorTip.text = msg.toString()
    }

    override fun showEmpty(show: Boolean, message: String?) {
        // The tip always gets this fixed text, whatever message is passed in.
        tvErrorTip.text = "暂无数据，快去完成任务吧~"
        tvErrorTip.visibility = if (show) View.VISIBLE else View.GONE
    }
}
