package com.eltetra.duowanenvelope.view.wallet

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.aso.task.adapter.AmountAdapter
import app.ui.dialog.WithdrawSuccessDialog
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.BindAlipayctivity
import com.eltetra.duowanenvelope.view.WithdrawActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class WithdrawTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            StubServer.shared()
        }
    }

    @Before
    fun resetServer() {
        Wallet.state().reset()
    }

    /** Binds Alipay at the server, pays [yuan] and returns the balance in cents. */
    private fun bindAndPay(yuan: String): Long {
        Wallet.state().user(Wallet.USER_ID).apply { alipayAccount = "13800138000"; alipayName = "张三" }
        Wallet.state().pay(Wallet.USER_ID, 1, "每日任务", BigDecimal(yuan), "test")
        return Wallet.state().user(Wallet.USER_ID).balanceCents
    }

    private fun openWithdraw(): WithdrawActivity {
        Wallet.login()
        val activity = Wallet.start(WithdrawActivity::class.java, Wallet.clickInUserCenter(R.id.tv_withdraw))
        Wallet.idleUntil { activity.selectedItem != null }
        return activity
    }

    private fun choose(activity: WithdrawActivity, position: Int) {
        val rv = activity.findViewById<RecyclerView>(R.id.rvAllowNumber)
        rv.measure(0, 0); rv.layout(0, 0, 1000, 1000)
        (rv.findViewHolderForAdapterPosition(position) as AmountAdapter.AmountViewHolder).container.performClick()
    }

    private fun confirm(activity: WithdrawActivity) {
        activity.findViewById<View>(R.id.tvWithdraw).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun message() = (ShadowDialog.getLatestDialog() as? AlertDialog)
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun withdrawTenYuanLowersTheBalanceAndShowsSuccess() {
        val before = bindAndPay("20")
        val activity = openWithdraw()
        choose(activity, 1)
        assertEquals("10.00元", activity.findViewById<TextView>(R.id.tvNeedMoney).text.toString())
        confirm(activity)
        Wallet.idleUntil { activity.supportFragmentManager.fragments.any { it is WithdrawSuccessDialog } }

        assertTrue(activity.supportFragmentManager.fragments.any { it is WithdrawSuccessDialog })
        assertEquals(before - 1000, Wallet.state().user(Wallet.USER_ID).balanceCents)
        assertEquals(1, Wallet.state().user(Wallet.USER_ID).withdrawals.size)
        assertEquals(String.format("¥ %.2f", (before - 1000) / 100.0), activity.findViewById<TextView>(R.id.tvPendingBalance).text.toString())
    }

    @Test
    fun withoutAlipayTheButtonIsOffAndTheLinkOpensBinding() {
        Wallet.state().pay(Wallet.USER_ID, 1, "每日任务", BigDecimal("20"), "test")
        val activity = openWithdraw()
        assertFalse(activity.findViewById<View>(R.id.tvWithdraw).isEnabled)
        activity.findViewById<View>(R.id.tvBindAliPay).performClick()
        assertEquals(BindAlipayctivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun tooLittleBalanceAndASecondNewcomerWithdrawalAreRefused() {
        val before = bindAndPay("2")
        val activity = openWithdraw()
        choose(activity, 1) // 10 yuan with about 5 in the balance
        assertFalse(activity.findViewById<View>(R.id.tvWithdraw).isEnabled)

        choose(activity, 0) // the newcomer yuan, once
        confirm(activity)
        Wallet.idleUntil { activity.supportFragmentManager.fragments.any { it is WithdrawSuccessDialog } }
        activity.findViewById<View>(R.id.tvWithdraw).isEnabled = true
        confirm(activity)
        Wallet.idleUntil { message() == "该提现项仅限新用户" }
        assertEquals("该提现项仅限新用户", message())
        assertEquals(before - 100, Wallet.state().user(Wallet.USER_ID).balanceCents)
    }
}
