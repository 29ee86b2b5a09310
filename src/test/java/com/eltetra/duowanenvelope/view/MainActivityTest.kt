package com.eltetra.duowanenvelope.view

import android.content.Context
import android.os.Looper
import android.view.KeyEvent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import app.invite.BookStoreFragment
import app.invite.InviteFragment
import app.invite.TaskFragment
import app.invite.UserCenterFragment
import app.invite.WebFragment
import app.ui.dialog.CommonHintDialog
import app.ui.dialog.UpdateDialog
import app.util.AppUtils
import com.eltetra.duowanenvelope.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            StubServer.shared()
        }

        /** Runs the main looper until [done] holds; the app's requests answer on OkHttp's threads. */
        fun idleUntil(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!done() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Before
    fun resetServer() {
        StubServer.shared().state().reset()
    }

    /** Starts MainActivity the way the splash screen does, through MainActivity.goHome. */
    private fun startFromSplash(): MainActivity {
        RuntimeEnvironment.getApplication().getSharedPreferences("ce31242b342j34kj4218s2f2", Context.MODE_PRIVATE)
            .edit().putBoolean("is_agree_policy", true).commit()
        AppUtils.saveMainTabs(null)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash's tab preload lands while it shows, so the main screen sets its tabs before its first layout.
        idleUntil { AppUtils.getStringPref("key_main_tabs", "").isNotEmpty() }
        MainActivity.goHome(splash)
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // What was started before (the splash, earlier tests' late answers) is not the main screen's doing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    private fun dialogs(activity: FragmentActivity) = activity.supportFragmentManager.fragments

    @Test
    fun showsTheServersTabs() {
        val activity = startFromSplash()
        val tabLayout = activity.findViewById<TabLayout>(R.id.mTabLayout)
        idleUntil { tabLayout.tabCount == 5 }

        val titles = (0 until tabLayout.tabCount).map {
            tabLayout.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tvTitle).text.toString()
        }
        assertEquals(listOf("任务", "收徒", "资讯", "书城", "我的"), titles)
        val adapter = activity.findViewById<ViewPager>(R.id.mViewPager).adapter!!
        val pages = (0 until adapter.count).map { (adapter as androidx.fragment.app.FragmentStatePagerAdapter).getItem(it).javaClass }
        assertEquals(listOf(TaskFragment::class.java, InviteFragment::class.java, WebFragment::class.java,
            BookStoreFragment::class.java, UserCenterFragment::class.java), pages)
    }

    @Test
    fun loggedOutTheTaskTabIsSelectedWhereverTheServerListsIt() {
        StubServer.shared().state().moveBottomTab(1, 1)
        app.manager.AccountManager.getInstance().clearLoginToken()
        val activity = startFromSplash()
        val tabLayout = activity.findViewById<TabLayout>(R.id.mTabLayout)
        idleUntil { tabLayout.tabCount == 5 }

        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(started.toString(), LoginActivity::class.java.name !in started)
        val selected = tabLayout.getTabAt(tabLayout.selectedTabPosition)!!
        assertEquals("任务", selected.customView!!.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(1, activity.findViewById<ViewPager>(R.id.mViewPager).currentItem)
    }

    @Test
    fun aNewerVersionOnTheServerShowsTheUpdateDialog() {
        StubServer.shared().state().publishVersion(113, "1.1.3", 0, "发现新版本", "修复问题", "files/duowanenvelope-latest.apk")
        val activity = startFromSplash()
        idleUntil { dialogs(activity).any { it is UpdateDialog } }
        assertTrue(dialogs(activity).any { it is UpdateDialog })
    }

    @Test
    fun backShowsTheExitDialog() {
        val activity = startFromSplash()
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = dialogs(activity).filterIsInstance<CommonHintDialog>().single()
        assertEquals("继续赚钱", dialog.requireView().findViewById<TextView>(R.id.tvPositive).text.toString())
        assertTrue(!activity.isFinishing)
    }
}
