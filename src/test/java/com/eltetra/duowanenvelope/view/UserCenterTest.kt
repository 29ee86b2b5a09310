package com.eltetra.duowanenvelope.view

import android.content.Context
import android.os.Looper
import android.app.Activity
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.invite.UserCenterFragment
import app.manager.AccountManager
import app.ui.dialog.CommonDialog
import app.ui.dialog.SexChooseDialog
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.MainActivityTest.Companion.idleUntil
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class UserCenterTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            StubServer.shared()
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

    /** Opens the "我的" tab of the main screen, reached from the splash screen as MainActivityTest does. */
    private fun userCenter(): Pair<MainActivity, UserCenterFragment> {
        RuntimeEnvironment.getApplication().getSharedPreferences("ce31242b342j34kj4218s2f2", Context.MODE_PRIVATE)
            .edit().putBoolean("is_agree_policy", true).commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        MainActivity.goHome(splash)
        val activity = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.mViewPager)
        idleUntil { (pager.adapter?.count ?: 0) == 5 }
        pager.currentItem = 4
        shadowOf(Looper.getMainLooper()).idle()
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<UserCenterFragment>().single()
    }

    /** Logged out, the avatar tries the one-key login (switched on by the server); it fails on the stand-in and the SMS login opens. */
    @Test
    fun loggedOutTheAvatarTriesOneKeyLoginThenOpensLogin() {
        val (activity, fragment) = userCenter()
        assertEquals("未登录", fragment.requireView().findViewById<TextView>(R.id.tvNickname).text.toString())
        ShadowLog.clear()
        shadowOf(activity).clearNextStartedActivities() // the start's own requests may already have asked for a login
        fragment.img_user_cover.performClick()
        assertTrue(ShadowLog.getLogsForTag("LoginManager").any { it.msg.startsWith("getOpenLoginAuthStatus code=1023") })
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /** The one-key login stops at a tip, without the SMS screen, when there is no SIM card or no network. */
    @Test
    fun oneKeyLoginWithoutSimOrNetworkShowsATip() {
        val (activity, fragment) = userCenter()
        val telephony = shadowOf(activity.getSystemService(TelephonyManager::class.java))
        telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT)
        shadowOf(activity).clearNextStartedActivities()
        fragment.img_user_cover.performClick()
        assertEquals("手机需插入sim卡才能登录", dialogMessages(activity).single())
        telephony.setSimState(TelephonyManager.SIM_STATE_READY)
        dismissDialogs(activity)
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        fragment.img_user_cover.performClick()
        assertTrue(dialogMessages(activity).single().endsWith("请开启手机移动网络登录"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    private fun dialogMessages(activity: MainActivity): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.fragments.filterIsInstance<CommonDialog>()
            .map { it.requireView().findViewById<TextView>(R.id.tvMessage).text.toString() }
    }

    private fun dismissDialogs(activity: MainActivity) {
        activity.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().forEach { it.dismiss() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsTheServersAccountAndEditsTheProfile() {
        LoginActivityTest.logIn()
        val userId = AccountManager.getInstance().getLoginToken()!!.userID
        StubServer.shared().state().pay(userId, 1, "任务奖励", BigDecimal("3.5"), "test")
        val (activity, fragment) = userCenter()
        val balance = String.format("¥ %.2f", StubServer.shared().state().user(userId).balanceCents / 100.0)
        idleUntil { fragment.tv_money.text.toString() == balance }
        assertEquals(balance, fragment.tv_money.text.toString())
        val promo = StubServer.shared().state().user(userId).promoCode
        assertEquals("ID: $promo", fragment.requireView().findViewById<TextView>(R.id.tvUserId).text.toString())

        // The avatar opens the profile; a new nickname is saved on the server, an empty one refused.
        fragment.img_user_cover.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ChangeMessageActivity::class.java.name, intent.component!!.className)
        val profile = Robolectric.buildActivity(ChangeMessageActivity::class.java, intent).setup().get()
        profile.findViewById<View>(R.id.ll_sex).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sexDialog = profile.supportFragmentManager.findFragmentByTag("sexdialog") as SexChooseDialog
        sexDialog.requireView().findViewById<View>(R.id.tv_male).performClick()
        sexDialog.requireView().findViewById<View>(R.id.btn_commit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("男", profile.findViewById<TextView>(R.id.tv_has_sex).text.toString())
        profile.findViewById<EditText>(R.id.et_nike_name).setText("小明")
        profile.findViewById<TextView>(R.id.tv_bind).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "修改成功" }
        assertEquals("小明", StubServer.shared().state().user(userId).username)
        assertEquals(1, StubServer.shared().state().user(userId).sex)
        assertEquals("小明", AccountManager.getInstance().userInfo.username)

        profile.findViewById<EditText>(R.id.et_nike_name).setText("")
        profile.findViewById<TextView>(R.id.tv_bind).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast().startsWith("修改失败") }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("修改失败"))
        assertEquals("小明", StubServer.shared().state().user(userId).username)
    }

    @Test
    fun theNicknameScreenRefusesAnEmptyName() {
        val caller = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        ChangeUserInfoActivity.launchForResult(caller, "小明", 4)
        val screen = Robolectric.buildActivity(ChangeUserInfoActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val name = screen.findViewById<EditText>(R.id.etContent)
        assertEquals("小明", name.text.toString())
        name.setText("  ")
        screen.findViewById<View>(R.id.tvSave).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast())
        assertTrue(!screen.isFinishing)
        name.setText("小红")
        screen.findViewById<View>(R.id.tvSave).performClick()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("小红", shadowOf(screen).resultIntent.getStringExtra(ChangeUserInfoActivity.KEY_NICKNAME))
    }
}
