/*
 * Withdrawal screen that shows the balance, the bound Alipay account and a two-column grid of
 * amount options. WithdrawPresenter2 is created in initViews and reports back through the
 * WithdrawView methods: showWithdrawItems fills the grid and preselects the first entry, the error
 * and warning methods notify the user, and hideWithdrawLoading refreshes after a withdrawal
 * succeeds. updateView recomputes the total and button state from amount, fee and the current
 * account info. It runs on resume and after each of these callbacks except showWithdrawError. The
 * activity registers on the event bus in initViews and unregisters in onDestroy.
 */
package com.eltetra.duowanenvelope.view

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.EventBusHolder
import app.manager.AccountManager
import app.manager.Router
import app.listener.WithdrawConfirmListener
import app.listener.WithdrawItemClickListener
import app.aso.task.adapter.AmountAdapter
import app.mvp.contract.WithdrawCallback
import app.mvp.contract.WithdrawView
import app.ui.dialog.WithdrawSuccessDialog
import app.presenter.WithdrawPresenter2
import app.util.AppUtils
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.event.SexCommitEvent
import com.eltetra.duowanenvelope.bean.response.RspWithdrawItem
import com.eltetra.duowanenvelope.bean.user.UserInfo
import com.eltetra.duowanenvelope.view.customView.TitleLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.WithdrawClickListener

class WithdrawActivity : DuowanBaseActivity(), WithdrawView {

    override lateinit var presenter: WithdrawCallback

    /**
     * Taken from AccountManager once in initViews; updateView rereads the current user info for
     * its checks.
     */
    lateinit var userInfo: UserInfo

    lateinit var viewAdapter: AmountAdapter

    /**
     * Set from the first item in showWithdrawItems; the withdraw button stays disabled while this
     * is null.
     */
    var selectedItem: RspWithdrawItem? = null

    var amount: Float = 0f

    /**
     * Fee used in the total until items arrive, when the first item's fee replaces it.
     */
    var fee: Float = 0.5f


    override fun showWithdrawError(errorMessage: String) {
        AppUtils.showShortToast(errorMessage)
    }

    /**
     * Called after a successful withdrawal: refreshes the view, clears the saved withdraw list by
     * passing null, then shows the success dialog.
     */
    override fun hideWithdrawLoading() {
        updateView()
        AppUtils.saveWithdrawList(null)
        WithdrawSuccessDialog().showFragment(supportFragmentManager, "WithdrawSuccessDialog")
    }

    override fun getLayoutId(): Int = R.layout.activity_withdraw

    override fun onDestroy() {
        super.onDestroy()
        EventBusHolder.getInstance().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commitSex(event: SexCommitEvent) {

    }

    /**
     * Replaces the grid contents and selects the first entry, copying its amount and fee: an entry
     * of amount 10 and fee 0.5 shows 10.50元 at once.
     */
    override fun showWithdrawItems(list: MutableList<RspWithdrawItem>) {
        viewAdapter.items.clear()
        viewAdapter.items.addAll(list)
        viewAdapter.notifyDataSetChanged()
        val rspWithdrawItem = list[0]
        selectedItem = rspWithdrawItem
        amount = rspWithdrawItem.amount.toFloat()
        fee = rspWithdrawItem.fee
        updateView()
    }

    override fun onResume() {
        super.onResume()
        // updateView rereads AccountManager, so balance or binding changes made while the screen
        // was hidden appear here.
        updateView()
    }

    override fun initViews() {
        EventBusHolder.getInstance().register(this)
        presenter = WithdrawPresenter2(this)
        userInfo = AccountManager.getInstance().userInfo
        viewAdapter = AmountAdapter()
        val rvAllowNumber = findViewById<RecyclerView>(R.id.rvAllowNumber)
        rvAllowNumber.setHasFixedSize(true)
        rvAllowNumber.layoutManager = GridLayoutManager(this, 2)
        rvAllowNumber.adapter = viewAdapter
        val balance = userInfo.balance
        viewAdapter.notifyDataSetChanged()
        findViewById<TitleLayout>(R.id.llTitle)
            .setOnClickListener(WithdrawClickListener(0, this))
        findViewById<View>(R.id.tvBindAliPay)
            .setOnClickListener(WithdrawClickListener(1, this))
        findViewById<View>(R.id.tvWithdraw)
            .setOnClickListener(
                WithdrawConfirmListener(
                    this
                )
            )
        viewAdapter.listener = WithdrawItemClickListener(this)
        presenter.onWithdrawCancel()
        Router.showPageDialog(this)
    }

    override fun showWithdrawWarning(errorMessage: String) {
        // Warnings can arrive after the activity is destroyed, and no dialog is built then.
        if (isDestroyed) {
            return
        }
        updateView()
        AlertDialog.Builder(this)
            .setTitle("提示")
            .setMessage(errorMessage)
            .setPositiveButton("知道了", DismissClickListener.DISMISS_LISTENER)
            .create().show()
    }

    /**
     * Withdrawing needs amount plus fee within the balance: amount 20 and fee 0.5 need 20.50, so a
     * balance of 20.30 leaves tvWithdraw disabled.
     */
    fun updateView() {
        val needMoney = amount + fee
        var tvNeedMoney = findViewById<TextView>(R.id.tvNeedMoney)
        tvNeedMoney.text = String.format("%.2f元", needMoney)
        val userInfo = AccountManager.getInstance().userInfo
        val pendingBalance = userInfo.balance
        findViewById<TextView>(R.id.tvPendingBalance)
            .text = String.format("¥ %.2f", pendingBalance)
        // Both the Alipay account and name must be non-empty before the bind prompt is hidden and
        // withdrawing can be enabled.
        if (!TextUtils.isEmpty(userInfo.alipayAccount)
            && !TextUtils.isEmpty(userInfo.alipayName)
        ) {
            findViewById<View>(R.id.tvBindAliPay).apply {
                visibility = View.INVISIBLE
                isClickable = false
            }
            findViewById<TextView>(R.id.tvAlipayId).text = this.userInfo.alipayAccount
            findViewById<View>(R.id.tvWithdraw).isEnabled =
                selectedItem != null && needMoney <= pendingBalance
        } else {
            findViewById<View>(R.id.tvBindAliPay).apply {
                visibility = View.VISIBLE
                isClickable = true
            }
            findViewById<TextView>(R.id.tvAlipayId).text =
                getText(R.string.withdraw_need_bind_alipay_tips)
            // Without a bound account the button stays disabled whatever the balance.
            findViewById<View>(R.id.tvWithdraw).isEnabled = false
        }
    }

    /**
     * Stateless, so one shared instance serves every warning dialog.
     */
    private class DismissClickListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        companion object {
            val DISMISS_LISTENER = DismissClickListener()
        }
    }

    companion object {
        // The launchers the older screens call (WithdrawProgressActivity, BalanceActivity).
        fun start(context: Context) {
            context.startActivity(Intent(context, WithdrawActivity::class.java))
        }

        /**
         * Same as start.
         */
        fun launch(context: Context) = start(context)
    }

}
