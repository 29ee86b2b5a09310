/*
 * Shows a student list with pull-to-refresh only and no load-more. initViews wires the refresh
 * layout and the adapter, asks the presenter for the total and today counts, then starts an
 * automatic refresh. requestData passes the inherited pageNum and pageSize to the presenter, which
 * answers through showStudentCount, showStudents, showEmptyView or showStudentWarning.
 */
package com.eltetra.duowanenvelope.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.BaseRefreshActivity
import com.eltetra.duowanenvelope.bean.response.StudentBean
import com.eltetra.duowanenvelope.bean.response.StudentCountBean
import com.eltetra.duowanenvelope.view.adapter.StudentListAdapter
import com.eltetra.duowanenvelope.view.customView.TitleLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.mvp.contract.ProgressCallback
import app.mvp.contract.StudentView
import app.presenter.StudentCountPresenter

class StudentActivity : BaseRefreshActivity(), StudentView {

    /**
     * Built as StudentCountPresenter at the start of initViews, before any refresh can call
     * requestData.
     */
    override lateinit var presenter: ProgressCallback
    private lateinit var listAdapter: StudentListAdapter


    override fun getLayoutId(): Int {
        return R.layout.activity_student
    }

    override fun initViews() {
        this.presenter = StudentCountPresenter(this)
        findViewById<TitleLayout>(R.id.tlBack).setOnClickListener { finish() }
        // Stored in the inherited refreshLayout; the !! calls below assume the layout contains
        // this id.
        refreshLayout = findViewById(R.id.mRefreshLayout)
        refreshLayout!!.setOnRefreshListener(this@StudentActivity)
        refreshLayout!!.setEnableLoadMore(false)
        listAdapter = StudentListAdapter()
        val layoutManager = LinearLayoutManager(this)
        val rvList = findViewById<RecyclerView>(R.id.mRecyclerView)
        rvList.layoutManager = layoutManager
        rvList.adapter = listAdapter
        presenter.loadStudentCount()
        // This is the same view as refreshLayout; autoRefresh starts a refresh that notifies the
        // listener set above, which is this activity.
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
    }

    override fun requestData() {
        presenter.loadStudents(pageNum, pageSize)
    }

    override fun showStudentCount(bean: StudentCountBean) {
        findViewById<TextView>(R.id.tvTotalStudent).text = bean.totalCount
        findViewById<TextView>(R.id.tvTodayStudent).text = bean.todayCount
    }

    override fun showStudents(students: List<StudentBean>?) {
        // The list may be null and is passed as is to the inherited showListData.
        showListData(listAdapter, students)
    }

    override fun showEmptyView(showEmpty: Boolean) {
        findViewById<TextView>(R.id.tvEmptyTips).visibility = if (showEmpty) View.VISIBLE else View.GONE
        // The empty text is rewritten on every call, even when the view is being hidden.
        findViewById<TextView>(R.id.tvEmptyTips).text = "暂无数据，快去邀请吧～"
    }

    /**
     * Stops any running refresh or load-more animation, then puts the message in the empty-tip
     * view, replacing the empty text.
     */
    override fun showStudentWarning(errorMessage: String) {
        if (refreshLayout != null) {
            refreshLayout!!.finishRefresh()
            refreshLayout!!.finishLoadMore()
        }
        findViewById<TextView>(R.id.tvEmptyTips).text = errorMessage
        findViewById<TextView>(R.id.tvEmptyTips).visibility = View.VISIBLE
    }

    /**
     * Errors routed here leave the screen unchanged; showStudentWarning is the path that displays
     * a message.
     */
    override fun showStudentError(errorMessage: String) {}

    companion object

}
