/*
 * Shows the user's withdrawal-progress messages in a pull-to-refresh list and reacts to taps on
 * each row according to the record's status. initialize builds the list and a
 * MessagePresenterImpl, then starts a refresh. loadData, an override of the base refresh activity,
 * asks the presenter for the page and pageSize the base class holds. The presenter answers through
 * loadDataSuccess, loadDataFail or showEmptyState. A new intent to a running instance triggers
 * another refresh instead of rebuilding the screen.
 */
package com.eltetra.duowanenvelope.view

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eltetra.commonlib.widget.Toolbar
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.BaseRefreshActivity
import com.eltetra.duowanenvelope.bean.response.WithdrawInfo
import com.eltetra.duowanenvelope.view.adapter.WithdrawProgressAdapter
import com.eltetra.duowanenvelope.view.customView.SpaceLinearDecoration
import app.ui.dialog.AuthHintDialog
import app.ui.dialog.CommonDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.storage.LogUtils
import app.util.AppUtils
import app.manager.Router
import app.manager.StatManager
import app.core.main.data.ShareDefaults
import app.core.main.data.StatKeys
import lib.core.app.mvp.contract.MessagePresenter
import lib.core.app.mvp.contract.MessageView
import app.ui.dialog.ConfirmCallback
import lib.core.app.mvp.presenter.MessagePresenterImpl

class MessageActivity : BaseRefreshActivity(), MessageView {

    /**
     * Assigned in initialize, so loadData must not run before initialize has set it.
     */
    override lateinit var presenter: MessagePresenter
    private lateinit var viewManager: LinearLayoutManager
    private lateinit var withdrawProgressAdapter: WithdrawProgressAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_message
    }

    override fun initialize() {
        // Records a page-view event and a daily event each time the screen is initialized.
        StatManager.getInstance().trackEvent(StatKeys.messagePageKey())
        StatManager.getInstance().trackDailyEvent(StatKeys.messagePageDetailKey())
        setStatusBarLightMode(this)

        val toolbar: Toolbar = findViewById(R.id.mToolbar)
        toolbar.setBlackTitleBack("我的消息")
        presenter = MessagePresenterImpl(this)

        val mRefreshLayout: SmartRefreshLayout = findViewById(R.id.mRefreshLayout)
        val mRecyclerView: RecyclerView = findViewById(R.id.mRecyclerView)
        // Hands the refresh layout and list to the base class, which keeps the page and pageSize
        // used by loadData.
        initRefresh(mRefreshLayout, mRecyclerView)
        viewManager = LinearLayoutManager(this)
        withdrawProgressAdapter = WithdrawProgressAdapter()
        mRecyclerView.apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            // Adds 13 between items and 13 after the last item, in whatever units
            // SpaceLinearDecoration uses.
            val spaceLinearDecoration = SpaceLinearDecoration(context).apply {
                itemSpacing(13f)
                endSpacing(13f)
            }
            addItemDecoration(spaceLinearDecoration)
            adapter = withdrawProgressAdapter
        }

        // Whole-row taps go to a no-op, so only clicks on child views reach the handler below.
        withdrawProgressAdapter.setOnItemClickListener(EmptyItemClickListener)
        withdrawProgressAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = withdrawProgressAdapter.getItem(position) as WithdrawInfo?
            if (item != null) {
                when (item.status) {
                    20//提现成功
                    -> BalanceActivity.start(this)
                    41//认证失败
                    -> {
                        CommonDialog().apply {
                            setTitle("认证不通过原因")
                            messageGravity = Gravity.LEFT
                            // The reason shown comes from stored shared defaults, not from the
                            // tapped item.
                            setMessage(ShareDefaults.authFailReason())
                            setBtnText("知道了")
                            setShowClose(false)
                            setOutsideCancelable(true)
                        }.showDialog(supportFragmentManager)
                    }
                    42//认证超过次数
                    -> {
                        AppUtils.showToast("每个用户只能认证一次")
                    }
                    30//提现失败
                    -> {
                        // When the adapter classifies the failure reason as not-found-or-mismatch,
                        // the help page opens only for paymentType 1, and any other payment type
                        // does nothing. Any other failure reason opens the service help screen.
                        if (withdrawProgressAdapter.isNotFoundOrMismatch(item.failReason)) {
                            if (item.paymentType == 1) {
                                ProtocolActivity.start(this, "解决办法", "http://faq.example/")
                            }
                        } else {
                            ServiceHelpActivity.start(this)
                        }
                    }
                    40//待认证
                    -> showAuthDialog(item.paymentType)
                }
            }
        }
        // Starts the first load with the refresh animation, and the tips text set below serves as
        // the placeholder until a result arrives.
        mRefreshLayout.autoRefresh()
        val mTvErrorTips: TextView = findViewById(R.id.tvErrorTips)
        mTvErrorTips.text = "加载中，请稍候"
        Router.showPageDialog(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtils.logInfo("onNewIntent")
        val mRefreshLayout: SmartRefreshLayout = findViewById(R.id.mRefreshLayout)
        // Forces a fresh load so the existing list is refreshed when the activity is brought back
        // with a new intent.
        mRefreshLayout.autoRefresh()
    }

    override fun loadData() {
        presenter.loadMessages(page, pageSize)
    }

    override fun loadDataSuccess(list: List<WithdrawInfo>) {
        // Passes the page to the base class's setLoadMore together with the adapter that displays
        // it.
        setLoadMore(withdrawProgressAdapter, list)
    }

    override fun loadDataFail(errorMessage: String) {
        // Stops the loading indicator, then reuses the tips view that also shows the loading and
        // empty texts.
        finishLoad()
        val mTvErrorTips: TextView = findViewById(R.id.tvErrorTips)
        mTvErrorTips.text = "$errorMessage"
    }

    /**
     * Showing llError sets a fixed empty-list message. Hiding it leaves the tips text unchanged.
     */
    override fun showEmptyState(show: Boolean, msg: String) {
        if (show) {
            val mLLErrorView: LinearLayout = findViewById(R.id.llError)
            mLLErrorView.visibility = View.VISIBLE
            val mTvErrorTips: TextView = findViewById(R.id.tvErrorTips)
            mTvErrorTips.text = "你还没有消息哦~"
        } else {
            val mLLErrorView: LinearLayout = findViewById(R.id.llError)
            mLLErrorView.visibility = View.GONE
        }
    }

    /**
     * A stateless singleton, so it holds no reference to the activity.
     */
    object EmptyItemClickListener : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
        }

    }

    /**
     * Logs two tracking events, then shows the auth hint, and confirming it launches
     * SecurityAuthActivity.
     */
    private fun showAuthDialog(type: Int) {
        StatManager.getInstance().trackEvent(StatKeys.messageAuthHintKey())
        StatManager.getInstance().trackDailyEvent(StatKeys.messageAuthHintDetailKey())
        AuthHintDialog.showFragment(supportFragmentManager, object : ConfirmCallback {
            override fun onConfirm() {
                SecurityAuthActivity.lunch(this@MessageActivity)
            }
        })
    }

    companion object {

        /**
         * JvmStatic lets Java callers write MessageActivity.start(context) without the Companion
         * qualifier.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MessageActivity::class.java))
        }

    }
}
