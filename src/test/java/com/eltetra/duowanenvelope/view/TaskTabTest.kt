package com.eltetra.duowanenvelope.view

import android.content.Context
import android.content.pm.PackageManager
import app.storage.PermissionHelper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.invite.TaskFragment
import app.invite.TaskListFragment
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.aso.AsoBean
import com.eltetra.duowanenvelope.bean.tasks.TaskConsBean
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import com.eltetra.duowanenvelope.view.MainActivityTest.Companion.idleUntil

/** The task tab of the main screen, its server tabs and lists, and a row opening its screen. */
@RunWith(RobolectricTestRunner::class)
class TaskTabTest {
    companion object {
        /** MainActivity as the splash screen starts it (MainActivity.goHome), logged in first unless [login] is false. */
        fun startMain(login: Boolean = true): MainActivity {
            if (login) TasksLogin.login() else app.manager.AccountManager.getInstance().clearLoginToken()
            RuntimeEnvironment.getApplication().getSharedPreferences("ce31242b342j34kj4218s2f2", Context.MODE_PRIVATE)
                .edit().putBoolean("is_agree_policy", true).commit()
            // With the base permissions granted the splash runs its device and signature checks, which send this
            // build (not signed with the app's key) away 800 ms later (SplashActivityTest). The tests begin behind
            // them: the splash is built while it still asks for the permissions, which are given back after.
            val app = RuntimeEnvironment.getApplication()
            val granted = PermissionHelper.basePermissions.filter { app.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
            shadowOf(app).denyPermissions(*PermissionHelper.basePermissions)
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            shadowOf(app).grantPermissions(*granted.toTypedArray())
            MainActivity.goHome(splash)
            return Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        }

        /** Shows the main tab of [type], once the server's tabs are in the pager (switchTab does nothing before). */
        fun showTab(main: MainActivity, type: Int) {
            idleUntil { (main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.mViewPager).adapter?.count ?: 0) > 0 }
            main.switchTab(type)
        }

        /** The task tab's five server tabs, once the tab's fragment is attached and has them. */
        fun serverTabs(main: MainActivity): TabLayout {
            idleUntil { main.findViewById<TabLayout>(R.id.tlTaskTabs)?.tabCount == 5 }
            return main.findViewById(R.id.tlTaskTabs)
        }
    }

    @get:Rule
    val server = StubServerRule()

    private fun taskLists(main: MainActivity): List<TaskListFragment> =
        main.supportFragmentManager.fragments.filterIsInstance<TaskFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<TaskListFragment>()

    private fun recommendAndAso(main: MainActivity) = taskLists(main).filter { it.taskType == 1 || it.taskType == 4 }.sortedBy { it.taskType }

    private fun click(list: RecyclerView, position: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun theServersTabsListTheirTasksAndTheSignRowOpensSignIn() {
        val main = startMain()
        val tabs = serverTabs(main)
        assertEquals(listOf("推荐", "搜索任务", "高额任务", "追加任务", "每日任务"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The server's banner shows, with no warning toast, and a tap opens its page.
        val banner = main.findViewById<ImageView>(R.id.ivTaskBanner)
        idleUntil { banner.visibility == View.VISIBLE }
        assertEquals(0, ShadowToast.shownToastCount())
        banner.performClick()
        val page = shadowOf(main).nextStartedActivity
        assertEquals(CommonWebActivity::class.java.name, page.component!!.className)
        assertEquals(StubServer.shared().baseUrl() + "web/news/1", page.getStringExtra(CommonWebActivity.EXTRA_URL))

        idleUntil { taskLists(main).any { it.taskAdapter.data.isNotEmpty() } }
        // The search tab loads when it is shown.
        tabs.getTabAt(1)!!.select()
        idleUntil { recommendAndAso(main).all { it.taskAdapter.data.isNotEmpty() } }
        val (recommend, aso) = recommendAndAso(main)
        idleUntil { aso.taskAdapter.data.any { it is AsoBean } && recommend.taskAdapter.data.any { it is TaskConsBean && it.contentType == 4 } }
        // The search tab lists the server's search tasks; the recommended tab adds the built-in rows.
        assertEquals(listOf("aso-1001", "aso-1002"), aso.taskAdapter.data.filterIsInstance<AsoBean>().map { it.adkey })
        val sign = recommend.taskAdapter.data.indexOfFirst { it is TaskConsBean && it.contentType == 4 }
        click(recommend.recyclerView, sign)
        assertEquals(SignActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun loggedOutTheSearchTabHasNoSearchTasksAndARowLeadsToLogin() {
        val main = startMain(login = false)
        val tabs = serverTabs(main)
        idleUntil { taskLists(main).minByOrNull { it.taskType }!!.taskAdapter.data.isNotEmpty() }
        tabs.getTabAt(1)!!.select()
        val (recommend, aso) = recommendAndAso(main)
        // No search tasks are asked for: under its title the tab shows only the task wall's row of the recommended list.
        idleUntil { aso.taskAdapter.data.any { it is TaskConsBean } }
        assertTrue(aso.taskAdapter.data.none { it is AsoBean })
        assertTrue(recommend.taskAdapter.data.none { it is AsoBean })
        click(recommend.recyclerView, 0)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /**
     * The task wall's row (content type 6, "魔方搜索任务") starts the SDK that DuowanApp installed: its entry
     * chain initialises with the server's flags (this app key: ASO only) and opens the ASO list.
     */
    @Test
    fun theTaskWallRowRunsTheSdkEntryAndOpensTheAsoList() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        com.yj.mcsdk.manager.ActivityTracker.activityStack.clear()
        app.task.core.AppConfig.Holder.instance.asoEnabled = null
        val main = startMain()
        serverTabs(main)
        idleUntil { taskLists(main).any { list -> list.taskAdapter.data.any { it is TaskConsBean && it.contentType == 6 } } }
        val recommend = taskLists(main).minByOrNull { it.taskType }!!
        click(recommend.recyclerView, recommend.taskAdapter.data.indexOfFirst { it is TaskConsBean && it.contentType == 6 })
        var opened = false
        idleUntil {
            while (true) {
                val next = shadowOf(main).nextStartedActivity ?: break
                opened = opened || next.component?.className == com.yj.mcsdk.module.aso.list.AsoTaskListActivity::class.java.name
            }
            opened
        }
        assertTrue(app.task.core.AppConfig.Holder.instance.ready)
        assertEquals("true", app.task.core.AppConfig.Holder.instance.asoEnabled)
        assertEquals("false", app.task.core.AppConfig.Holder.instance.cpaEnabled)
    }
}
