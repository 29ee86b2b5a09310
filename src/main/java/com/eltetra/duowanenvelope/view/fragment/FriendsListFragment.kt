/*
 * Shows a paged friend list in one adapter, and lets a row's rule button load activity details and
 * show them in a dialog. initLazyViews creates the presenter and adapter before any request is
 * made. loadPage asks the presenter for students of a type derived from fragmentFlag, and the
 * success or failure callback fills the adapter or shows the error tip. The fragment also serves
 * as the adapter's rule-click listener.
 */
package com.eltetra.duowanenvelope.view.fragment

import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.BaseRefreshFragment
import com.eltetra.duowanenvelope.bean.response.ActivityInfoBean
import com.eltetra.duowanenvelope.bean.response.FriendBean
import com.eltetra.duowanenvelope.bean.response.FriendCountBean
import com.eltetra.duowanenvelope.view.adapter.FriendsListAdapter
import com.eltetra.duowanenvelope.view.customView.SpaceLinearDecoration
import com.eltetra.duowanenvelope.view.dialog.ActivityInfoDialog

import kotlinx.android.synthetic.main.layout_recyclerview_refresh.*

import app.util.AppUtils
import lib.app.main.mvp.contract.IFriendsListPresenter
import lib.app.main.mvp.contract.IFriendsListView
import lib.app.main.mvp.presenter.FriendsListPresenter

class FriendsListFragment : BaseRefreshFragment(), IFriendsListView, FriendsListAdapter.OnRuleClickListener {

    override lateinit var presenter: IFriendsListPresenter
    private lateinit var friendsListAdapter: FriendsListAdapter

    override fun initLazyViews() {
        presenter = FriendsListPresenter(this)
        bindViews(mRefreshLayout, mRecyclerView)

        // Passing this registers the fragment as the rule-click listener, so onRuleClick receives
        // the row position.
        friendsListAdapter = FriendsListAdapter(this)

        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.addItemDecoration(SpaceLinearDecoration(context).apply {
            itemSpacing(0.5f)
            setPaintColor(ContextCompat.getColor(context, R.color.color_bg))
        })
        mRecyclerView.adapter = friendsListAdapter
    }

    override fun loadData() {
        scrollToTop()
    }

    override fun loadPage() {
        // Flags 1 and 2 are swapped into types 2 and 1, and every other flag, including 0, asks
        // for type 0. For example, fragmentFlag 2 requests type 1.
        val type = when (fragmentFlag) {
            1 -> {
                2
            }
            2 -> {
                1
            }
            else -> {
                0
            }
        }
        presenter.getStudentList(currentPage,pageSize, type )
    }

    /**
     * The adapter position is passed to the presenter unchanged.
     */
    override fun onRuleClick(position: Int) {
        presenter.getActivityInfo(position)
    }

    override fun getActivityInfoFailure(errorMessage: String) {
        // The toast shows fixed text, and errorMessage is not used.
        AppUtils.showToast("获取失败，请稍后重试")
    }

    override fun getActivityInfoSuccess(bean: ActivityInfoBean?) {
        // No dialog is shown when the bean is null or the fragment has no fragment manager.
        bean?.let {
            fragmentManager?.let { fm ->
                ActivityInfoDialog.showDialog(fm, it)
            }
        }
    }

    /**
     * The tip text is set here and the tip is made visible.
     */
    override fun getStudentListFial(errorMessage: String) {
        friendsListAdapter.setNewData(null)
        finishRefreshAndLoad()
        tvErrorTip.text = errorMessage
        tvErrorTip.visibility = View.VISIBLE
    }

    override fun getStudentListSucces(data: MutableList<FriendBean>?) {
        bindListData(friendsListAdapter, data)
    }

    override fun getLayoutId(): Int =
        R.layout.layout_recyclerview_refresh

    override fun showEmpty(isShowEmpty: Boolean, message: String?) {
        tvErrorTip.visibility = if (isShowEmpty) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The fixed invite text is set even when the tip is being hidden, and it replaces any
        // error text left by getStudentListFial.
        tvErrorTip.text = "你还没有好友哦~\n赶紧去邀请，一起赚钱吧～"
    }

    /**
     * This screen does not use the count results, so both count callbacks are left empty.
     */
    override fun getStudentCountFial(errorMessage: String) {
    }

    override fun getStudentCountSucces(bean: FriendCountBean) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
