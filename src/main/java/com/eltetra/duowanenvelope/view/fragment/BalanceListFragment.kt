/*
 * Shows one paged list picked by fragmentFlag. Flags 0 and 2 show balance items, and any other
 * flag shows withdrawal records. initLazyViews must run first, because it creates the presenter
 * and both adapters that every later callback uses. loadPage sends the request for the current
 * page to the presenter. The success and failure callbacks then fill the matching adapter or show
 * the error tip.
 */
package com.eltetra.duowanenvelope.view.fragment

import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.BaseRefreshFragment
import com.eltetra.duowanenvelope.bean.adapter.MissionItem
import com.eltetra.duowanenvelope.bean.response.WithdrawInfo
import com.eltetra.duowanenvelope.view.WithdrawProgressActivity
import com.eltetra.duowanenvelope.view.adapter.BalanceAdapter
import com.eltetra.duowanenvelope.view.adapter.WithdrawRecordAdapter
import com.eltetra.duowanenvelope.view.customView.SpaceLinearDecoration

import kotlinx.android.synthetic.main.layout_recyclerview_refresh.*

import lib.app.main.mvp.contract.IBalanceListPresenter
import lib.app.main.mvp.contract.IBalanceListView
import lib.app.main.mvp.presenter.BalanceListPresenter

// 余额列表
class BalanceListFragment : BaseRefreshFragment(), IBalanceListView {

    /**
     * Both adapters are always built, but only the one chosen by fragmentFlag is attached to the
     * list.
     */
    private lateinit var balanceAdapter:BalanceAdapter
    private lateinit var withdrawRecordAdapter:WithdrawRecordAdapter
    override lateinit var presenter: IBalanceListPresenter

    override fun initLazyViews() {
        presenter = BalanceListPresenter(this)

        bindViews(mRefreshLayout, mRecyclerView)

        balanceAdapter = BalanceAdapter()
        withdrawRecordAdapter = WithdrawRecordAdapter()

        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)

        mRecyclerView.addItemDecoration(SpaceLinearDecoration(context).apply {
            itemSpacing(0.5f)
            setPaintColor(ContextCompat.getColor(context, R.color.color_bg))
        })

        // 0 和 2 显示余额列表，其余显示提现记录
        when (fragmentFlag) {
            0, 2 -> {
                mRecyclerView.adapter = balanceAdapter
            }
            else -> {
                mRecyclerView.adapter = withdrawRecordAdapter
                // Every row opens the same withdrawal progress screen, and the clicked position is
                // not used.
                withdrawRecordAdapter.setOnItemClickListener { adapter, view, position ->
                    // 进入提现流程页面
                    WithdrawProgressActivity.start(context)
                }
            }
        }
    }

    /**
     * Only resets the scroll position; the list request itself is made in loadPage.
     */
    override fun loadData() {
       scrollToTop()
    }

    override fun loadPage() {
        // Flags 0, 1 and 2 each call a different presenter request with the current page and size.
        // Any other flag sends no request, so a flag of 3 attaches the record adapter but never
        // fills it.
        when(fragmentFlag) {
            0 -> {
                presenter.getBalanceList(currentPage, pageSize)
            }
            1 -> {
                presenter.getWithdrawList(currentPage, pageSize)
            }
            2 -> {
                presenter.getRelatedBalanceList(currentPage, pageSize)
            }
        }
    }

    /**
     * Clears the balance adapter and ends the refresh and load-more states. It then shows
     * errorMessage in the tip, or the flag's default text when the message is empty.
     */
    override fun showError(errorMessage: String) {
        balanceAdapter.setNewData(null)
        finishRefreshAndLoad()
        showEmpty(true, errorMessage)
    }

    /**
     * Withdrawal failures come here instead of showError, so the record adapter is the one
     * cleared.
     */
    override fun getWithdrawListFailed(errorMessage: String) {
        withdrawRecordAdapter.setNewData(null)
        finishRefreshAndLoad()
        showEmpty(true, errorMessage)
    }

    // 提现记录
    override fun getWithdrawListSuccess(data: MutableList<WithdrawInfo>) {
        bindListData(withdrawRecordAdapter, data)
    }

    /**
     * Balance rows reach the list only through this callback, which fills the adapter used for
     * flags 0 and 2.
     */
    override fun getMissionListSuccess(data: MutableList<MissionItem>) {
        bindListData(balanceAdapter, data)
    }

    override fun getLayoutId(): Int =
        R.layout.layout_recyclerview_refresh

    override fun showEmpty(isShowEmpty: Boolean, message: String?) {

        if (isShowEmpty) {
            // An empty or null message falls back to a default for each flag. For example, flag 1
            // with a null message shows the no-withdrawal text, while a flag outside 0 to 2 leaves
            // the tip blank.
            tvErrorTip.text = if (TextUtils.isEmpty(message)) {
                when(fragmentFlag) {
                    0 ->{
                        "你还没有赚钱信息哦～"
                    }
                    1 -> {
                        "你还没有提现信息哦～"
                    }
                    2 -> {
                        "你还没有相关信息哦～"
                    }
                    else ->{""}
                }
            } else {
                message
            }
            tvErrorTip.visibility = View.VISIBLE
        } else {
            tvErrorTip.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
