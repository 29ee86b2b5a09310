package com.eltetra.moguapi_lib

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.dialog.LoadingDialog
import com.eltetra.duowanenvelope.view.MainActivityTest.Companion.idleUntil
import com.eltetra.moguapi_lib.ui.activity.MainActivity
import com.eltetra.moguapi_lib.ui.activity.MokuMainActivity
import com.eltetra.moguapi_lib.ui.activity.TaskDetailActivity
import com.fendasz.moku.planet.helper.MokuHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class MokuDemoTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            StubServer.shared()
        }
    }

    @Before
    fun resetServer() {
        StubServer.shared().state().reset()
    }

    /** Starts the demo from its launcher and taps "open" with the user id typed in the field. */
    private fun open(userId: String? = null): ActivityController<MokuMainActivity> {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        if (userId != null) launcher.findViewById<EditText>(R.id.et_userid).setText(userId)
        launcher.findViewById<Button>(R.id.btn_open_sdk).performClick()
        val intent = shadowOf(launcher).nextStartedActivity
        assertEquals(MokuMainActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(MokuMainActivity::class.java, intent).setup()
    }

    private fun names(list: ListView) = (0 until list.adapter.count).map {
        (list.adapter.getView(it, null, list).findViewById<TextView>(R.id.moku_task_name)).text.toString()
    }

    @Test
    fun openShowsTheUsersTasksAndARowOpensItsDetail() {
        val controller = open()
        val activity = controller.get()
        assertEquals("123456", activity.userId)
        val list = activity.findViewById<ListView>(R.id.lv_task)
        idleUntil { list.adapter.count > 0 }
        // Task 103 has no stock left and the seed user has done 104.
        assertEquals(listOf("搜索下载 星河阅读", "注册 小象记账"), names(list))
        assertFalse((ShadowDialog.getLatestDialog() as LoadingDialog).isShowing)

        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(TaskDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(102, intent.getIntExtra("taskDataId", 0))
        assertEquals("123456", intent.getStringExtra("userId"))
        val detail = Robolectric.buildActivity(TaskDetailActivity::class.java, intent).setup().get()
        val description = detail.findViewById<TextView>(R.id.moku_detail_description)
        idleUntil { description.text.isNotEmpty() }
        assertEquals("注册 小象记账", detail.findViewById<TextView>(R.id.moku_detail_name).text.toString())
        assertEquals("+3.00元", detail.findViewById<TextView>(R.id.moku_detail_reward).text.toString())
    }

    @Test
    fun theListReloadsOnReturnAndOnPull() {
        val controller = open()
        val list = controller.get().findViewById<ListView>(R.id.lv_task)
        idleUntil { list.adapter.count == 2 }

        StubServer.shared().state().moku.complete("123456", 101)
        controller.pause().stop().restart().start().resume()
        idleUntil { list.adapter.count == 1 }
        assertEquals(listOf("注册 小象记账"), names(list))

        StubServer.shared().state().moku.complete("123456", 102)
        val refresh = controller.get().findViewById<SwipeRefreshLayout>(R.id.moku_refresh_layout)
        refresh.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idleUntil { !refresh.isRefreshing }
        assertEquals(0, list.adapter.count)
        assertEquals(View.VISIBLE, controller.get().findViewById<ImageView>(R.id.iv_empty).visibility)
    }

    @Test
    fun anEmptyUserIdIsRefusedWithTheErrorToast() {
        val activity = open("").get()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("获取任务列表失败userId不能为空", ShadowToast.getTextOfLatestToast())
        assertEquals(0, activity.findViewById<ListView>(R.id.lv_task).adapter.count)
    }

    /** Opened when the SDK was set up but not yet started, the screen starts it and shows the tasks. */
    @Test
    fun openedBeforeTheSdkStartedTheScreenStartsItAndLoads() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        ReflectionHelpers.setStaticField(MokuHelper::class.java, "appId", null)
        val intent = Intent(RuntimeEnvironment.getApplication(), MokuMainActivity::class.java).putExtra("userId", "123456")
        val list = Robolectric.buildActivity(MokuMainActivity::class.java, intent).setup().get().findViewById<ListView>(R.id.lv_task)
        idleUntil { list.adapter.count == 2 }
        assertEquals(listOf("搜索下载 星河阅读", "注册 小象记账"), names(list))
    }

    /** Recreated (a rotation, or the process restored), the screen shows the user's tasks again. */
    @Test
    fun aRecreatedScreenShowsTheTasksAgain() {
        val controller = open()
        idleUntil { controller.get().findViewById<ListView>(R.id.lv_task).adapter.count == 2 }
        controller.recreate()
        val list = controller.get().findViewById<ListView>(R.id.lv_task)
        idleUntil { list.adapter != null && list.adapter.count == 2 }
        assertEquals(listOf("搜索下载 星河阅读", "注册 小象记账"), names(list))
    }
}
