/*
 * Shows the user's withdrawal records in a pull-to-refresh list and routes taps on each record's
 * child views by the record's status. initialize sets up the presenter, the refresh layout and the
 * list, then starts a refresh. loadData asks the presenter for the page given by currentPage and
 * pageSize, and results come back through loadDataSuccess or loadDataFail. tvErrorTips is shared
 * by the loading text, the failure message and the empty tip that showError sets. onNewIntent
 * reloads the list when the running activity receives a new intent.
 */
package com.eltetra.duowanenvelope.view

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.BaseRefreshActivity
import com.eltetra.duowanenvelope.bean.response.WithdrawInfo
import com.eltetra.duowanenvelope.view.adapter.WithdrawProgressAdapter
import com.eltetra.duowanenvelope.view.customView.SpaceLinearDecoration
import app.ui.dialog.AuthHintDialog
import app.ui.dialog.CommonDialog

import app.storage.LogUtils
import app.util.AppUtils
import app.manager.Router
import app.core.main.data.ShareDefaults
import app.core.main.data.StatKeys
import app.manager.StatManager
import app.core.main.mvp.contract.WithdrawProgressPresenter
import app.core.main.mvp.contract.WithdrawProgressView
import app.ui.dialog.ConfirmCallback
import app.core.main.mvp.presenter.WithdrawProgressPresenterImpl

import kotlinx.android.synthetic.main.activity_withdraw_progress.*

import kotlin.jvm.JvmStatic

class WithdrawProgressActivity : BaseRefreshActivity(), WithdrawProgressView {

    /**
     * Assigned in initialize; reading it before then throws UninitializedPropertyAccessException,
     * and loadData depends on it.
     */
    override lateinit var presenter: WithdrawProgressPresenter
    private lateinit var viewManager: LinearLayoutManager
    private lateinit var withdrawProgressAdapter: WithdrawProgressAdapter

    companion object {
        /**
         * Lets Java callers write WithdrawProgressActivity.start(context) without going through
         * Companion.
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, WithdrawProgressActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * When show is true, an empty msg is swapped for a default empty-list tip, so callers can pass
     * an empty string when there are simply no records.
     */
    override fun showError(show: Boolean, msg: String) {
        if (show) {
            llError.visibility = View.VISIBLE
            tvErrorTips.text = if (TextUtils.isEmpty(msg)) "你还没有提现信息哦～" else msg
        } else {
            llError.visibility = View.GONE
        }
    }

    override fun initialize() {
        StatManager.getInstance().trackEvent(StatKeys.withdrawProgressEvent())
        StatManager.getInstance().trackDailyEvent(StatKeys.withdrawProgressEventExtra())
        setStatusBarLightMode(this)
        mToolbar.setBlackTitleBack("提现进度")
        // The presenter receives this activity as its view, which is how its results reach
        // loadDataSuccess and loadDataFail.
        presenter = WithdrawProgressPresenterImpl(this)
        initRefresh(mRefreshLayout, mRecyclerView)
        viewManager = LinearLayoutManager(this)
        withdrawProgressAdapter = WithdrawProgressAdapter()

        with(mRecyclerView) {
            setHasFixedSize(true)
            layoutManager = viewManager
            SpaceLinearDecoration(context).apply {
                itemSpacing(13f)
                endSpacing(13f)
                addItemDecoration(this)
            }
            adapter = withdrawProgressAdapter
        }
        // plain item clicks do nothing; only child views react
        withdrawProgressAdapter.setOnItemClickListener { _, _, _ -> }
        // The position comes from the adapter callback, and getItem's nullable result is guarded
        // below, so a click with no item behind it is ignored.
        withdrawProgressAdapter.setOnItemChildClickListener { _, _, position ->
            val item = withdrawProgressAdapter.getItem(position)
            item?.let {
                when (item.status) {
                    // failed: show the fix page or the service help page
                    30 -> {
                        // When the reason matches but paymentType is not 1, nothing opens.
                        if (withdrawProgressAdapter.isNotFoundOrMismatch(item.failReason)) {
                            if (item.paymentType == 1) {
                                ProtocolActivity.start(
                                    this,
                                    "解决办法",
                                    "http://support.example/"
                                )
                            }
                        } else {
                            ServiceHelpActivity.start(this)
                        }
                    }
                    // verification required
                    40 -> {
                        showAuthDialog(it.paymentType)
                    }
                    // verification rejected: show the reason
                    41 -> {
                        val appealDialog = CommonDialog().apply {
                            setTitle("认证不通过原因")
                            messageGravity = Gravity.LEFT
                            // The text comes from ShareDefaults rather than from the clicked item,
                            // so every rejected record shows the same stored reason.
                            setMessage(ShareDefaults.appealFailReason())
                            setBtnText("知道了")
                            setShowClose(false)
                            setOutsideCancelable(true)
                        }
                        appealDialog.showDialog(supportFragmentManager)
                    }
                    42 -> {
                        AppUtils.showToast("每个用户只能认证一次")
                    }
                    20 -> {
                        BalanceActivity.open(this)
                    }
                }
            }
        }
        // The loading text is set alongside the first refresh, so the shared tips view reads as
        // loading until a result or error replaces it.
        mRefreshLayout.autoRefresh()
        tvErrorTips.text = "加载中，请稍候"
        tvWithdraw.setOnClickListener {
            WithdrawActivity.start(this)
        }
        Router.showPageDialog(this)
    }

    fun showAuthDialog(authType: Int) {
        StatManager.getInstance().trackEvent(StatKeys.authHintEvent())
        StatManager.getInstance().trackDailyEvent(StatKeys.authHintEventExtra())
        AuthHintDialog.showFragment(supportFragmentManager, object : ConfirmCallback {
            override fun onConfirm() {
                // The qualified this is needed because plain this here is the ConfirmCallback
                // object, not a Context.
                SecurityAuthActivity.lunch(this@WithdrawProgressActivity)
            }
        })
    }

    override fun loadData() {
        presenter.queryWithdrawRecords(currentPage, pageSize)
    }

    /**
     * Only the tip text changes here; the error panel's visibility is left to showError.
     */
    override fun loadDataFail(errorMessage: String) {
        finishLoad()
        tvErrorTips.text = errorMessage
    }

    override fun loadDataSuccess(list: List<WithdrawInfo>) {
        // The received page and the adapter are passed to the base helper setLoadMore.
        setLoadMore(withdrawProgressAdapter, list)
    }

    override fun getLayoutId() = R.layout.activity_withdraw_progress

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtils.logInfo("onNewIntent")
        // Reloads the list so that reopening this activity with a new intent shows current
        // records.
        mRefreshLayout.autoRefresh()
    }
}
