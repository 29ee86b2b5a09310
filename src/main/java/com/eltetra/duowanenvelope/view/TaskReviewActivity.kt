/*
 * Lists task reviews with pull-to-refresh and no load-more, plus an optional banner taken from the
 * stored app config. initViews sets up the list and shows the banner, clickable, only when the
 * config has a banner image, then starts an automatic refresh. requestData hides the tip view and
 * asks the presenter for a page, and the presenter answers through showReviews, showEmptyView or
 * showReviewError. A single tvErrorTip view carries the loading, empty and error texts, so each
 * call overwrites the text left by the one before.
 */
package com.eltetra.duowanenvelope.view

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.BaseRefreshActivity
import com.eltetra.duowanenvelope.bean.response.RspAppConfig
import com.eltetra.duowanenvelope.bean.tasks.TaskReviewBean
import com.eltetra.duowanenvelope.view.adapter.TaskReviewAdapter
import com.makeramen.roundedimageview.RoundedImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.mvp.contract.RangeCallback
import app.mvp.contract.TaskReviewView
import app.presenter.TaskReviewPresenter
import app.manager.StatManager
import app.manager.JumpManager
import app.util.AppUtils

class TaskReviewActivity : BaseRefreshActivity(), TaskReviewView {

    /**
     * Built as TaskReviewPresenter in initViews before autoRefresh runs, so requestData always
     * finds it set.
     */
    override lateinit var presenter: RangeCallback
    private lateinit var taskReviewAdapter: TaskReviewAdapter


    override fun getLayoutId(): Int {
        return R.layout.activity_task_review
    }

    override fun initViews() {
        refreshLayout = findViewById(R.id.mRefreshLayout)
        recyclerView = findViewById(R.id.mRecyclerView)
        // The !! assumes the layout contains mRefreshLayout; load-more is disabled right after.
        refreshLayout!!.setOnRefreshListener(this@TaskReviewActivity)
        refreshLayout!!.setEnableLoadMore(false)
        presenter = TaskReviewPresenter(this)
        val layoutManager = LinearLayoutManager(this)
        taskReviewAdapter = TaskReviewAdapter()
        val rvList = findViewById<RecyclerView>(R.id.mRecyclerView)
        rvList.setHasFixedSize(true)
        rvList.layoutManager = layoutManager
        rvList.adapter = taskReviewAdapter
        /*
        设置广告图
         */
        val config: RspAppConfig = AppUtils.loadAppConfig()
        // TextUtils.isEmpty is true for null or empty text, so the banner then keeps its layout
        // visibility and gets no click handling.
        if (!TextUtils.isEmpty(config.taskReviewBannerImg)) {
            findViewById<RoundedImageView>(R.id.ivBanner).visibility = View.VISIBLE
            AppUtils.loadImage(findViewById<RoundedImageView>(R.id.ivBanner), config.taskReviewBannerImg)
            findViewById<RoundedImageView>(R.id.ivBanner).setOnClickListener {
                // The task_review label tells this banner's clicks apart from other banner_click
                // events.
                StatManager.getInstance().trackEventWithLabel("banner_click_pv", "task_review")
                StatManager.getInstance().trackDailyEvent("banner_click_uv", "task_review")
                JumpManager.openUrl(this@TaskReviewActivity, config.taskReviewBannerUrl)
            }
        }
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
        // requestData hides tvErrorTip again, and later results overwrite this loading text.
        findViewById<TextView>(R.id.tvErrorTip).text = "加载中，请稍候..."
    }

    override fun requestData() {
        // Hides any earlier empty or error text before each page request.
        findViewById<TextView>(R.id.tvErrorTip).visibility = View.GONE
        presenter.loadReviews(pageNum, pageSize)
    }

    override fun showReviews(list: List<TaskReviewBean>) {
        showListData(taskReviewAdapter, list)
    }

    override fun showEmptyView(showEmpty: Boolean) {
        findViewById<TextView>(R.id.tvErrorTip).text = "暂无数据，快去完成任务吧~"
        findViewById<TextView>(R.id.tvErrorTip).visibility = if (showEmpty) View.VISIBLE else View.GONE
    }

    /**
     * Stops any running refresh or load-more animation, then shows the message both as a toast and
     * inline in tvErrorTip.
     */
    override fun showReviewError(msg: String) {
        if (refreshLayout != null) {
            refreshLayout!!.finishRefresh()
            refreshLayout!!.finishLoadMore()
        }
        AppUtils.showErrorToast(msg)
        findViewById<TextView>(R.id.tvErrorTip).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvErrorTip).text = msg
    }

    companion object {
        fun start(context: Context) {
            // The page-view events are counted on each call, before the activity is started.
            StatManager.getInstance().trackEvent("event_page_task_review_pv")
            StatManager.getInstance().trackDailyEvent("event_page_task_review_uv")
            val intent = Intent(context, TaskReviewActivity::class.java)
            context.startActivity(intent)
        }
    }
}
