package com.eltetra.duowanenvelope.view.wallet

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.invite.InviteFragment
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.StudentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class InviteTest {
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

    private fun inviteTab(): InviteFragment {
        Wallet.login()
        val main = Wallet.mainAtTab(1)
        val tab = main.supportFragmentManager.fragments.filterIsInstance<InviteFragment>().single()
        Wallet.idleUntil { tab.view?.findViewById<TextView>(R.id.tv_cum_income_num)?.text?.toString() == "1" }
        return tab
    }

    @Test
    fun theInviteTabShowsShareEarningsAndSavesTheQrPoster() {
        Wallet.state().pay(10002, 1, "每日任务", BigDecimal("5"), "徒弟的任务") // the master gets 20%
        val tab = inviteTab()
        assertEquals("¥ 1.00", tab.requireView().findViewById<TextView>(R.id.tv_earn_today_by_share).text.toString())
        assertEquals("我的邀请人：o****ial", tab.requireView().findViewById<TextView>(R.id.tvSource).text.toString())

        tab.requireView().findViewById<TextView>(R.id.btn_start_share).performClick()
        Wallet.idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertNotNull(tab.shareBitmap)
        val panel = ShadowAlertDialog.getLatestAlertDialog().listView
        assertEquals(listOf("微信", "微信收藏", "保存二维码"), (0 until panel.adapter.count).map { panel.adapter.getItem(it).toString() })
        shadowOf(panel).performItemClick(0)
        Wallet.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theDisciplesListOpensFromTheInviteTab() {
        val tab = inviteTab()
        tab.requireView().findViewById<android.view.View>(R.id.llCumulativeIncome).performClick()
        val students = Wallet.start(StudentActivity::class.java, shadowOf(tab.requireActivity()).nextStartedActivity)
        val rv = students.findViewById<RecyclerView>(R.id.mRecyclerView)
        val total = students.findViewById<TextView>(R.id.tvTotalStudent)
        // The list and the count arrive by two requests.
        Wallet.idleUntil { (rv.adapter?.itemCount ?: 0) > 0 && total.text.isNotEmpty() }
        assertEquals(1, rv.adapter!!.itemCount)
        assertEquals("1", total.text.toString())
    }
}
