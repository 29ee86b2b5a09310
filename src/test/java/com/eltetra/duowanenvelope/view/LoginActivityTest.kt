package com.eltetra.duowanenvelope.view

import android.Manifest
import android.os.Looper
import android.widget.TextView
import app.manager.AccountManager
import app.net2.ApiFactory
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.network.ApiException
import com.eltetra.duowanenvelope.view.MainActivityTest.Companion.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            StubServer.shared()
        }

        const val PHONE = "13800138000"

        /** Logs in through the login screen the way a user does: number, code request, code, login. */
        fun logIn(): LoginActivity {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            activity.mEtPhone.setText(PHONE)
            activity.mBtnGetSmsCode.performClick()
            idleUntil { StubServer.shared().state().lastSmsCode("login", PHONE) != null && activity.countingDown }
            activity.mEtSmsCode.setText(StubServer.shared().state().lastSmsCode("login", PHONE))
            activity.mBtnLogin.performClick()
            idleUntil { activity.isFinishing }
            return activity
        }
    }

    @Before
    fun reset() {
        StubServer.shared().state().reset()
        AccountManager.getInstance().clearLoginToken()
    }

    /** The session lives in a singleton: later test classes start logged out. */
    @After
    fun logOut() {
        AccountManager.getInstance().clearLoginToken()
    }

    @Test
    fun smsCodeLoginStoresTheSessionAndReturnsToMain() {
        val activity = logIn()
        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val token = AccountManager.getInstance().getLoginToken()!!
        assertTrue(token.isTokenValid)
        assertEquals(PHONE, StubServer.shared().state().user(token.userID).phone)
    }

    @Test
    fun refusedInputs() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // A malformed number asks for no code.
        activity.mEtPhone.setText("1380013")
        activity.mBtnGetSmsCode.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast())
        assertNull(StubServer.shared().state().lastSmsCode("login", "1380013"))
        // A code the server did not issue is refused; the button can be pressed again.
        activity.mEtPhone.setText(PHONE)
        activity.mBtnGetSmsCode.performClick()
        idleUntil { activity.countingDown }
        assertTrue(!activity.mBtnGetSmsCode.isEnabled)
        val issued = StubServer.shared().state().lastSmsCode("login", PHONE)
        activity.mEtSmsCode.setText(if (issued == "000000") "111111" else "000000")
        activity.mBtnLogin.performClick()
        val tips = activity.findViewById<TextView>(R.id.tv_login_status_tips)
        idleUntil { tips.text.startsWith("登录失败") }
        assertTrue(tips.text.toString(), tips.text.startsWith("登录失败"))
        assertTrue(activity.mBtnLogin.isEnabled)
        assertNull(AccountManager.getInstance().getLoginToken())
    }

    @Test
    fun anExpiredTokenIsRefreshedOnceAndARefusedRefreshLogsOut() {
        logIn()
        val first = AccountManager.getInstance().getLoginToken()!!
        first.expiresTimeStamp = 0
        AccountManager.getInstance().saveLoginToken(first)
        val user = ApiFactory.createUserService().getCurrentUser().blockingFirst()
        assertEquals(0, user.StatusCode)
        val second = AccountManager.getInstance().getLoginToken()!!
        assertNotEquals(first.refreshToken, second.refreshToken)
        assertTrue(!second.isExpires)

        // The server ends the session: the next refresh is refused and the session is cleared.
        StubServer.shared().state().revokeSessions(first.userID)
        second.expiresTimeStamp = 0
        AccountManager.getInstance().saveLoginToken(second)
        val error = runCatching { ApiFactory.createUserService().getCurrentUser().blockingFirst() }.exceptionOrNull()
        assertTrue(error.toString(), error is ApiException && error.status == 401)
        assertNull(AccountManager.getInstance().getLoginToken())
        assertTrue(!AccountManager.getInstance().isLoggedIn())
    }
}
