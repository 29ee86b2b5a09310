package com.eltetra.duowanenvelope.view.wallet

import android.view.View
import android.widget.EditText
import android.widget.TextView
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
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class BindAlipayTest {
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

    /** Opens the binding the way the withdraw screen's link does; returns both screens. */
    private fun openFromWithdraw(): Pair<WithdrawActivity, BindAlipayctivity> {
        Wallet.login()
        val withdraw = Wallet.start(WithdrawActivity::class.java, Wallet.clickInUserCenter(R.id.tv_withdraw))
        withdraw.findViewById<View>(R.id.tvBindAliPay).performClick()
        return withdraw to Wallet.start(BindAlipayctivity::class.java, shadowOf(withdraw).nextStartedActivity)
    }

    private fun type(activity: BindAlipayctivity, id: Int, text: String) =
        activity.findViewById<EditText>(id).setText(text)

    @Test
    fun bindingThePhoneAccountShowsOnTheWithdrawScreen() {
        val (withdraw, bind) = openFromWithdraw()
        assertEquals(Wallet.PHONE, bind.findViewById<EditText>(R.id.etAlipayAccount).text.toString())
        type(bind, R.id.etAlipayName, "张三")
        bind.findViewById<View>(R.id.btnBind).performClick()
        Wallet.idleUntil { bind.isFinishing }

        assertTrue(bind.isFinishing)
        assertEquals("张三", Wallet.state().user(Wallet.USER_ID).alipayName)
        withdraw.updateView() // what its onResume does when the binding closes
        assertEquals(Wallet.PHONE, withdraw.findViewById<TextView>(R.id.tvAlipayId).text.toString())
        assertEquals(View.INVISIBLE, withdraw.findViewById<View>(R.id.tvBindAliPay).visibility)
    }

    @Test
    fun aClearedAccountNeedsAllFieldsAndTheRightCode() {
        Wallet.state().user(Wallet.USER_ID).alipayIsClear = 1
        val bind = openFromWithdraw().second
        type(bind, R.id.etAlipayAccount, Wallet.PHONE)
        bind.findViewById<View>(R.id.btnGetCode).performClick()
        Wallet.idleUntil { Wallet.state().lastSmsCode("alipay", Wallet.PHONE) != null }
        val code = Wallet.state().lastSmsCode("alipay", Wallet.PHONE)

        type(bind, R.id.etVerificationCode, code)
        bind.findViewById<View>(R.id.btnBind).performClick() // no name
        Wallet.idleUntil { ShadowToast.getTextOfLatestToast() == "输入信息不能有空" }
        assertEquals("输入信息不能有空", ShadowToast.getTextOfLatestToast())
        assertFalse(bind.findViewById<View>(R.id.btnBind).isEnabled)

        type(bind, R.id.etAlipayName, "张三")
        type(bind, R.id.etVerificationCode, if (code == "000000") "111111" else "000000")
        bind.findViewById<View>(R.id.btnBind).performClick()
        Wallet.idleUntil { ShadowToast.getTextOfLatestToast()?.contains("验证码错误") == true }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("验证码错误"))
        assertEquals("", Wallet.state().user(Wallet.USER_ID).alipayAccount)

        type(bind, R.id.etVerificationCode, code)
        bind.findViewById<View>(R.id.btnBind).performClick()
        Wallet.idleUntil { bind.isFinishing }
        assertEquals(Wallet.PHONE, Wallet.state().user(Wallet.USER_ID).alipayAccount)
    }
}
