package com.eltetra.duowanenvelope.view.wallet

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.aso.task.adapter.WithdrawRecordAdapter
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.BaseRVHolder
import com.eltetra.duowanenvelope.view.AccountDetailActivity
import com.eltetra.duowanenvelope.view.ExtractionProgressActivity
import com.eltetra.duowanenvelope.view.MessageActivity
import com.eltetra.duowanenvelope.view.adapter.WithdrawProgressAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class RecordsTest {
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

    private fun entries(rv: RecyclerView) = (rv.adapter as WithdrawRecordAdapter).records.count { it.type == 3 }

    @Test
    fun accountDetailPagesToTheLastPage() {
        repeat(12) { Wallet.state().pay(Wallet.USER_ID, 1, "每日任务", BigDecimal("0.50"), "任务 $it") }
        Wallet.login()
        val detail = Wallet.start(AccountDetailActivity::class.java, Wallet.clickInUserCenter(R.id.llAccountDetail))
        val rv = detail.findViewById<RecyclerView>(R.id.rv_mission)
        Wallet.idleUntil { entries(rv) == 10 }
        assertEquals(10, entries(rv))

        rv.measure(0, 0); rv.layout(0, 0, 1000, 300)
        rv.scrollBy(0, 100_000)
        val all = Wallet.state().user(Wallet.USER_ID).ledger.size // 12 payments + the seed's
        Wallet.idleUntil { entries(rv) == all }
        assertEquals(all, entries(rv))
        assertEquals("已经到最后一页了", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aWithdrawalShowsInTheWithdrawRecords() {
        Wallet.state().user(Wallet.USER_ID).apply { alipayAccount = Wallet.PHONE; alipayName = "张三" }
        Wallet.state().pay(Wallet.USER_ID, 1, "每日任务", BigDecimal("20"), "test")
        Wallet.login()
        Wallet.post("api/app/v2/withdraw", "item_id" to "2", "payment_type" to "1", "alipay_account" to Wallet.PHONE)

        val records = Wallet.start(ExtractionProgressActivity::class.java, Wallet.clickInUserCenter(R.id.llExtractionProgress))
        val rv = records.findViewById<RecyclerView>(R.id.rvWithdrawRecords)
        Wallet.idleUntil { (rv.adapter?.itemCount ?: 0) > 1 }
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        val amounts = (0 until rv.adapter!!.itemCount).mapNotNull {
            rv.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tv_actual_amount)?.text?.toString()
        }
        assertEquals(1, amounts.size)
        assert(amounts[0].contains("10")) { amounts[0] }
    }

    @Test
    fun pullToRefreshKeepsTheFirstMonthHeaderOfTheWithdrawRecords() {
        Wallet.state().user(Wallet.USER_ID).apply { alipayAccount = Wallet.PHONE; alipayName = "张三" }
        Wallet.state().pay(Wallet.USER_ID, 1, "每日任务", BigDecimal("20"), "test")
        Wallet.login()
        Wallet.post("api/app/v2/withdraw", "item_id" to "2", "payment_type" to "1", "alipay_account" to Wallet.PHONE)

        val records = Wallet.start(ExtractionProgressActivity::class.java, Wallet.clickInUserCenter(R.id.llExtractionProgress))
        val adapter = records.findViewById<RecyclerView>(R.id.rvWithdrawRecords).adapter as WithdrawRecordAdapter
        Wallet.idleUntil { adapter.records.size == 2 }
        assertEquals(listOf(1, 2), adapter.records.map { it.type })

        val loaded = adapter.records
        records.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
        Wallet.idleUntil { adapter.records !== loaded }
        assertEquals(listOf(1, 2), adapter.records.map { it.type })
    }

    @Test
    fun aWithdrawalMessageReboundAfterTheOneBelowKeepsItsYearHeader() {
        Wallet.state().user(Wallet.USER_ID).apply { alipayAccount = Wallet.PHONE; alipayName = "张三" }
        Wallet.state().pay(Wallet.USER_ID, 1, "每日任务", BigDecimal("20"), "test")
        Wallet.login()
        repeat(2) { Wallet.post("api/app/v2/withdraw", "item_id" to "2", "payment_type" to "1", "alipay_account" to Wallet.PHONE) }

        val app = RuntimeEnvironment.getApplication()
        val messages = Wallet.start(MessageActivity::class.java, Intent(app, MessageActivity::class.java))
        val rv = messages.findViewById<RecyclerView>(R.id.mRecyclerView)
        Wallet.idleUntil { (rv.adapter?.itemCount ?: 0) == 2 }
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        // Row 0 bound again after row 1, as when the list is scrolled back up.
        (rv.adapter as WithdrawProgressAdapter).bindViewHolder(rv.findViewHolderForAdapterPosition(0) as BaseRVHolder, 0)
        val year = { row: Int -> rv.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.tvYear).visibility }
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(year(0), year(1)))
    }
}
