/*
 * Shows withdrawal records in a paged list with pull-to-refresh and load-more, and reports each
 * load's outcome in one tip text. initViews builds the presenter with this activity as its
 * RecordHistoryView, wires the list, the refresh layout and an optional banner, then starts the
 * first load with autoRefresh. The presenter answers through showHistory, showMoreHistory,
 * showHistoryError or showHistoryWarning, and each of these ends in updateState. The lateinit
 * fields are set only in initViews, so it must run before any callback or click arrives.
 */
package com.eltetra.duowanenvelope.view

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.manager.JumpManager
import app.manager.Router
import app.manager.StatManager
import app.storage.LogUtils
import app.listener.ExtractionCloseListener
import app.listener.ExtractionLoadMoreListener
import app.listener.ExtractionRefreshListener
import app.aso.task.adapter.WithdrawRecordAdapter
import app.mvp.contract.WithdrawRecordLoader
import app.mvp.contract.RecordHistoryView
import app.ui.dialog.AuthHintDialog
import app.ui.dialog.ConfirmCallback
import app.presenter.WithdrawRecordPresenter
import app.util.AppUtils
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.adapter.RecordItem
import com.eltetra.duowanenvelope.bean.response.WithdrawInfo
import kotlinx.android.synthetic.main.activity_extraction_progress.*

class ExtractionProgressActivity : DuowanBaseActivity(), RecordHistoryView {
    override lateinit var presenter: WithdrawRecordLoader
    lateinit var viewListAdapter: WithdrawRecordAdapter
    // The three state codes (1, 2, 3) are used only as updateState arguments, which picks the tip
    // text and its visibility.
    val stateSuccess = 1
    val stateEmpty = 2
    val stateError = 3
    lateinit var viewManager: LinearLayoutManager

    override fun getLayoutId(): Int {
        return R.layout.activity_extraction_progress
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        LogUtils.logInfo("onNewIntent")
        // When an existing instance is reused, this refresh reloads the list instead of keeping
        // the old records.
        mRefreshLayout.autoRefresh()
    }

    override fun initViews() {
        presenter = WithdrawRecordPresenter(this)
        viewManager = LinearLayoutManager(this)
        viewListAdapter = WithdrawRecordAdapter()
        viewListAdapter.listener = object : WithdrawRecordAdapter.OnReasonClickListener {
            override fun onReasonClick(item: WithdrawInfo) {
                // 40 asks for security verification, 30 opens the help page
                when (item.status) {
                    // The dialog opens SecurityAuthActivity only if the user confirms; both a
                    // per-click event and a daily event are tracked first.
                    40 -> {
                        StatManager.getInstance().trackEvent("need_auth_click_pv")
                        StatManager.getInstance().trackDailyEvent("need_auth_click_uv")
                        AuthHintDialog.showFragment(
                            this@ExtractionProgressActivity.supportFragmentManager,
                            object : ConfirmCallback {
                                override fun onConfirm() {
                                    SecurityAuthActivity.lunch(this@ExtractionProgressActivity)
                                }
                            }
                        )
                    }
                    30 -> {
                        ProtocolActivity.start(
                            this@ExtractionProgressActivity,
                            "解决办法", "http://help.example/"
                        )
                    }
                }
            }
        }
        // Rows are drawn by WithdrawRecordAdapter from its records list, which showHistory
        // replaces and showMoreHistory extends.
        rvWithdrawRecords.setHasFixedSize(true)
        rvWithdrawRecords.layoutManager = viewManager
        rvWithdrawRecords.adapter = viewListAdapter

        tlBack.setOnClickListener(ExtractionCloseListener(this@ExtractionProgressActivity))
        mRefreshLayout.setOnRefreshListener(ExtractionRefreshListener(this))
        mRefreshLayout.setOnLoadMoreListener(ExtractionLoadMoreListener(this))
        val config = AppUtils.loadAppConfig()
        // The banner is shown only when the config has a non-empty image; otherwise ivBanner keeps
        // its layout visibility and gets no click handler.
        if (!TextUtils.isEmpty(config.bannerImg)) {
            ivBanner.visibility = View.VISIBLE
            AppUtils.loadImageWithRecPlaceholder(ivBanner, config.bannerImg)
            ivBanner.setOnClickListener {
                StatManager.getInstance().trackEventWithLabel("banner_click_pv", "withdraw")
                StatManager.getInstance().trackDailyEventWithLabel("banner_click_uv", "withdraw")
                JumpManager.jump(this, config.bannerUrl)
            }
        }

        mRefreshLayout.autoRefresh()

        // 加载中
        tvErrorTip.text = "加载中，请稍候"
        Router.showPageDialog(this)
    }

    override fun showHistory(mutableList: MutableList<RecordItem>, isLastPage: Boolean) {
        // An empty first page shows the empty tip and leaves load-more as it was, so only a
        // non-empty page updates the adapter and the load-more flag.
        if (mutableList.size > 0) {
            viewListAdapter.records.clear()
            viewListAdapter.records = mutableList
            viewListAdapter.notifyDataSetChanged()
            updateState(stateSuccess)
            if (isLastPage) {
                AppUtils.showShortToast("已经到最后一页了")
            }
            // Load-more is turned off on the last page, so the footer stops asking for more pages;
            // a refresh that is not the last page turns it back on.
            mRefreshLayout.setEnableLoadMore(!isLastPage)
        } else {
            updateState(stateEmpty)
        }
    }

    override fun showMoreHistory(mutableList: MutableList<RecordItem>, isLastPage: Boolean) {
        // New rows are appended without an empty check, so an empty extra page still counts as
        // success.
        viewListAdapter.records.addAll(mutableList)
        viewListAdapter.notifyDataSetChanged()
        updateState(stateSuccess)
        if (isLastPage) {
            AppUtils.showShortToast("已经到最后一页了")
        }
        mRefreshLayout.setEnableLoadMore(!isLastPage)
    }

    override fun showHistoryError(errorMessage: String) {
        AppUtils.showErrorToast(errorMessage)
        updateState(stateError)
    }

    // Warnings are handled exactly like errors: a toast and the error tip.
    override fun showHistoryWarning(errorMessage: String) {
        AppUtils.showErrorToast(errorMessage)
        updateState(stateError)
    }

    fun updateState(state: Int) {
        // The header or footer is closed for every state, so the refresh or load-more spinner
        // stops even when state matches no branch.
        mRefreshLayout.closeHeaderOrFooter()
        when (state) {
            stateSuccess -> {
                tvErrorTip.text = "加载成功"
                tvErrorTip.visibility = View.GONE
            }
            stateEmpty -> {
                tvErrorTip.text = "暂无数据，快去完成任务吧~"
                tvErrorTip.visibility = View.VISIBLE
            }
            stateError -> {
                tvErrorTip.text = "加载失败，请稍候重试"
                tvErrorTip.visibility = View.VISIBLE
            }
        }
    }

    companion object
}
